/*
 * Wraps the reply to a send-code request: whether the user exists and a message.
 */
package cn.com.telvotix.beans;

public class SendCodeBean extends BaseJsonBean {
	private SendCodeDataBean data;

	public SendCodeDataBean getData() {
		return data;
	}

	public void setData(SendCodeDataBean data) {
		this.data = data;
	}

	public class SendCodeDataBean {
		private boolean user_exist;
		private String message;

		/**
		 * Returns false when never set, since the field is a primitive boolean.
		 */
		public boolean getUser_exist() {
			return user_exist;
		}

		public void setUser_exist(boolean user_exist) {
			this.user_exist = user_exist;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

	}

}
