/*
 * Holds the version check reply: data says whether an app upgrade exists and whether it is forced,
 * gives a title, description and download URL, an uninstall flag, and separately whether a
 * database update exists with its own download URL; the boolean getters use the get prefix.
 */
package cn.com.telvotix.beans;

public class VersionBean extends BaseJsonBean {

    private VersionDataBean data;

    public VersionDataBean getData() {
        return data;
    }

    public class VersionDataBean {

        private boolean upgrade;
        /**
         * force, uninstall and db_update are independent flags; nothing here makes force imply
         * upgrade or ties db_update to it.
         */
        private boolean force;
        private String title;
        private String desc;
        private String download_url;
        private boolean uninstall;
        private boolean db_update;
        private String db_download_url;

        public boolean getUpgrade() {
            return upgrade;
        }

        public boolean getForce() {
            return force;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getDownload_url() {
            return download_url;
        }

        public boolean getUninstall() {
            return uninstall;
        }

        public boolean getDb_update() {
            return db_update;
        }

        public String getDb_download_url() {
            return db_download_url;
        }
    }
}
