/*
 * Wraps a response whose data part is KeepCarAddDataBean: a first flag, two lists of
 * KeepCarItemBean and a string array of types.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class KeepCarAddBaseBean extends BaseJsonBean {

	private KeepCarAddDataBean data;

	public KeepCarAddDataBean getData() {
		return data;
	}

	public void setData(KeepCarAddDataBean data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so it can only be created through an enclosing KeepCarAddBaseBean.
	 */
	public class KeepCarAddDataBean {

		private boolean first;
		private List<KeepCarItemBean> mandatory;
		private List<KeepCarItemBean> parts;
		private String[] types;

		public boolean isFirst() {
			return first;
		}

		public void setFirst(boolean first) {
			this.first = first;
		}

		public List<KeepCarItemBean> getMandatory() {
			return mandatory;
		}

		public void setMandatory(List<KeepCarItemBean> mandatory) {
			this.mandatory = mandatory;
		}

		public List<KeepCarItemBean> getParts() {
			return parts;
		}

		public void setParts(List<KeepCarItemBean> parts) {
			this.parts = parts;
		}

		/**
		 * Returns the stored array itself, so writes into it change this bean's contents.
		 */
		public String[] getTypes() {
			return types;
		}

		public void setTypes(String[] types) {
			this.types = types;
		}

	}

}
