/*
 * Holds the drive/login reply: status and info, then a DataBean with the user and the mid, time
 * and sign strings that LoginUserBean also keeps for the session.
 */
package com.sollerio.greencar.bean;

/**
 * Reply of drive/login: the user and the session that signs later requests.
 */
public class LoginBaseBean {

    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The user object and the mid, time and sign strings arrive as siblings in data.
         */
        private LoginUserBean user;
        private String mid;
        private String time;
        private String sign;

        public LoginUserBean getUser() {
            return user;
        }

        public String getMid() {
            return mid;
        }

        public String getTime() {
            return time;
        }

        public String getSign() {
            return sign;
        }
    }
}
