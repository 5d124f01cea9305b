package cn.com.telvotix.beans;

/**
 * Holds the login reply: data pairs the signed-in user's profile (UserBean) with a TokenBean whose
 * only value is access_token, and every type is getter-only, so values come only from the parsed
 * reply.
 */
public class LoginBean extends BaseJsonBean {

    private LoginDataBean data;

    public LoginDataBean getData() {
        return data;
    }

    public class LoginDataBean {

        private UserBean user;
        /**
         * user and token are read independently, and either is null if the reply lacks it, since
         * the getters return the fields as they are.
         */
        private TokenBean token;

        public UserBean getUser() {
            return user;
        }

        public TokenBean getToken() {
            return token;
        }
    }

    public class UserBean {

        /**
         * id is a string, not a number, so compare ids with equals.
         */
        private String id;
        private String name;
        private String nickname;
        private String avatar;
        private String phone;
        private String device_name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhone() {
            return phone;
        }

        public String getDevice_name() {
            return device_name;
        }
    }

    public class TokenBean {

        private String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }

}
