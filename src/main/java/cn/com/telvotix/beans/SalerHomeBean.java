/*
 * Wraps a seller home payload holding the seller's user record and brand list. SalerBean is a
 * non-static inner class, so each instance needs an enclosing SalerHomeBean.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class SalerHomeBean extends BaseJsonBean {
	private SalerBean data;

	public SalerBean getData() {
		return data;
	}

	public void setData(SalerBean data) {
		this.data = data;
	}

	public class SalerBean {
		private SaleUserBean user;
		private List<BrandsBean> brands;

		public List<BrandsBean> getBrands() {
			return brands;
		}

		public void setBrands(List<BrandsBean> brands) {
			this.brands = brands;
		}

		public SaleUserBean getUser() {
			return user;
		}

		public void setUser(SaleUserBean user) {
			this.user = user;
		}

	}

}
