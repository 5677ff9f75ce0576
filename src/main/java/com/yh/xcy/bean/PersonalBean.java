/*
 * Models a profile reply: data.userinfo is a flat record of member_type, nickname, headimage,
 * mobile, address, truename, idcard, two id_picture paths, company fields, licence_pic, money,
 * freeze_money and kefu_tel, all strings defaulting to "". No field is derived or validated here,
 * and only getters exist.
 */
package com.yh.xcy.bean;

/**
 * 个人信息
 */
public class PersonalBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the key is missing, so read fields only after a null check.
         */
        private UserinfoBean userinfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public static class UserinfoBean {

            private String member_type = "";
            private String nickname = "";
            private String headimage = "";
            private String mobile = "";
            private String address = "";
            private String truename = "";
            private String idcard = "";
            /**
             * id_picture and id_picture2 are two separate strings, not a list, so there is no slot
             * for a third image.
             */
            private String id_picture = "";
            private String id_picture2 = "";
            private String company = "";
            /**
             * company_type and company_nature are opaque values; no mapping is done here.
             */
            private String company_type = "";
            private String company_nature = "";
            private String licence_pic = "";
            /**
             * money and freeze_money are separate text amounts that nothing here combines; parsing
             * "" throws NumberFormatException, so blanks need handling first.
             */
            private String money = "";
            private String freeze_money = "";
            private String kefu_tel = "";

            public String getMember_type() {
                return member_type;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }

            public String getTruename() {
                return truename;
            }

            public String getIdcard() {
                return idcard;
            }

            public String getId_picture() {
                return id_picture;
            }

            public String getId_picture2() {
                return id_picture2;
            }

            public String getCompany() {
                return company;
            }

            public String getCompany_type() {
                return company_type;
            }

            public String getCompany_nature() {
                return company_nature;
            }

            public String getLicence_pic() {
                return licence_pic;
            }

            public String getMoney() {
                return money;
            }

            public String getFreeze_money() {
                return freeze_money;
            }

            public String getKefu_tel() {
                return kefu_tel;
            }
        }
    }
}
