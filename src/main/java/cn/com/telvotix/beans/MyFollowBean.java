/*
 * Carries a response whose data holds a follow count, a MyFollowType with a selected value and its
 * list of MyFollowTypeItem options, and a list of MyFollowItem flows. Each flow has an id, a type,
 * a read marker and a MyFollowDetail of display strings. Only is_read has a setter, so it is the
 * one field callers can change after the object is built.
 */
package cn.com.telvotix.beans;

import java.util.List;

public class MyFollowBean extends BaseJsonBean {

    private MyFollowDataBean data;

    public MyFollowDataBean getData() {
        return data;
    }

    public class MyFollowDataBean {

        /**
         * follow_cnt is stored separately from flows, and nothing here makes it match the list
         * size.
         */
        private int follow_cnt;
        private MyFollowType types;

        private List<MyFollowItem> flows;

        public int getFollow_cnt() {
            return follow_cnt;
        }

        public MyFollowType getTypes() {
            return types;
        }

        public List<MyFollowItem> getFlows() {
            return flows;
        }
    }

    public class MyFollowType {

        /**
         * selected is an int kept separately from select_list, and nothing here checks it against
         * the items' type values or their positions.
         */
        private int selected;
        private List<MyFollowTypeItem> select_list;

        public int getSelected() {
            return selected;
        }

        public List<MyFollowTypeItem> getSelect_list() {
            return select_list;
        }
    }

    public class MyFollowTypeItem {
        private String name;
        private int type;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    public class MyFollowItem {
        private String id;
        private int type;
        /**
         * is_read is an int, not a boolean, so callers compare it against the values they expect.
         */
        private int is_read;
        private MyFollowDetail detail;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getIs_read() {
            return is_read;
        }

        /**
         * The only setter in this file, letting a caller update the read marker in place on an
         * existing item.
         */
        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public MyFollowDetail getDetail() {
            return detail;
        }
    }

    /**
     * Every field is a plain string, and all are null until filled from outside, since no setters
     * exist.
     */
    public class MyFollowDetail {
        private String pic;
        private String title;
        private String left_sub_title;
        private String left_colored_sub_title;
        private String right_sub_title;
        private String detail_id;
        private String detail_url;

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getLeft_sub_title() {
            return left_sub_title;
        }

        public String getRight_sub_title() {
            return right_sub_title;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public String getLeft_colored_sub_title() {
            return left_colored_sub_title;
        }
    }
}
