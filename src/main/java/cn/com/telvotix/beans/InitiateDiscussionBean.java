/*
 * Wraps a response whose data carries only a string id, which can be read but not set through
 * these methods.
 */
package cn.com.telvotix.beans;

public class InitiateDiscussionBean extends BaseJsonBean {

    private DiscussionBean data;

    public DiscussionBean getData() {
        return data;
    }

    public class DiscussionBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
