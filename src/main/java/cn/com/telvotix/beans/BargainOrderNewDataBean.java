/*
 * Reply model whose only field is data.state_changed, a boolean that reads false when absent.
 */
package cn.com.telvotix.beans;

public class BargainOrderNewDataBean extends BaseJsonBean {

    private BargainOrderNewBean data;

    public BargainOrderNewBean getData() {
        return data;
    }

    public class BargainOrderNewBean {

        private boolean state_changed;

        public boolean isState_changed() {
            return state_changed;
        }
    }
}
