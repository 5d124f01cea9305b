/*
 * Wraps a reply whose data holds one status flag and a text, under BaseJsonBean's result and error
 * fields.
 */
package cn.com.telvotix.beans;

public class CheckMethodBean extends BaseJsonBean {

    private CheckMethodDataBean data;

    public CheckMethodDataBean getData() {
        return data;
    }

    public class CheckMethodDataBean {

        private boolean status;
        private String text;

        public boolean isStatus() {
            return status;
        }

        public String getText() {
            return text;
        }
    }
}
