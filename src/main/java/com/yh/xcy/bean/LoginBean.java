/*
 * Maps a login reply: data.user_info is a flat record of id, username, password, nickname, hx_name
 * and hx_password, mobile, headimage, sex, age, status, money, member_type, address, hx_kefu and
 * kefu_tel, all strings that default to "". Nothing here converts or checks them, so number-like
 * values such as age and money need parsing by callers.
 */
package com.yh.xcy.bean;

/**
 * 登录返回
 */
public class LoginBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null if the key is missing, so read it only after a null check.
         */
        private UserInfoBean user_info;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public static class UserInfoBean {

            private String id = "";
            private String username = "";
            /**
             * password and hx_password are held as plain strings for the life of this object, and
             * getters expose both.
             */
            private String password = "";
            private String nickname = "";
            private String hx_name = "";
            private String hx_password = "";
            private String mobile = "";
            private String headimage = "";
            private String sex = "";
            private String age = "";
            private String status = "";
            /**
             * money is text; parsing "" throws NumberFormatException, so a blank value must be
             * handled before converting.
             */
            private String money = "";
            /**
             * member_type is an opaque code; this bean does no mapping of its values.
             */
            private String member_type = "";
            private String address = "";
            private String hx_kefu = "";
            private String kefu_tel = "";

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getPassword() {
                return password;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHx_name() {
                return hx_name;
            }

            public String getHx_password() {
                return hx_password;
            }

            public String getMobile() {
                return mobile;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getSex() {
                return sex;
            }

            public String getAge() {
                return age;
            }

            public String getStatus() {
                return status;
            }

            public String getMoney() {
                return money;
            }

            public String getMember_type() {
                return member_type;
            }

            public String getAddress() {
                return address;
            }

            public String getHx_kefu() {
                return hx_kefu;
            }

            public String getKefu_tel() {
                return kefu_tel;
            }
        }
    }
}
