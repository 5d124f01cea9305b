/*
 * Holds one page of discussions for a car series as an ArrayList of RelatedDiscussionBean, each
 * with an id, a paging cursor, a title, the author's nickname, a creation time and a reply count.
 */
package cn.com.telvotix.beans;

import java.util.ArrayList;

/**
 * 车系相关讨论的一页
 */
public class RelatedDiscussionBaseBean extends BaseJsonBean {

    private ArrayList<RelatedDiscussionBean> data;

    public ArrayList<RelatedDiscussionBean> getData() {
        return data;
    }

    /**
     * time is the paging cursor (the next page is what came before it).
     */
    public class RelatedDiscussionBean {

        private String id;
        /**
         * time is kept apart from created_at, and only time is the cursor, so the next page
         * request should read time, not created_at.
         */
        private String time;
        private String title;
        private String nickname;
        private String created_at;
        private int reply_cnt;

        public String getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getReply_cnt() {
            return reply_cnt;
        }
    }

}
