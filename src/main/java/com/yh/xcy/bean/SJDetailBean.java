/*
 * Holds a merchant profile under data.user_info: company name, nature, type, address, ID number
 * and licence with its picture. Reading any field goes through getData().getUser_info(), and
 * either step can return null.
 */
package com.yh.xcy.bean;

/**
 * 商家资料
 */
public class SJDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private UserInfoBean user_info;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public static class UserInfoBean {

            /**
             * Each field starts as an empty string, so a getter returns "" rather than null unless
             * a value was written; nothing is parsed here.
             */
            private String company = "";
            private String company_nature = "";
            private String company_type = "";
            private String address = "";
            private String idcard = "";
            private String licence = "";
            private String licence_pic = "";

            public String getCompany() {
                return company;
            }

            public String getCompany_nature() {
                return company_nature;
            }

            public String getCompany_type() {
                return company_type;
            }

            public String getAddress() {
                return address;
            }

            public String getIdcard() {
                return idcard;
            }

            public String getLicence() {
                return licence;
            }

            public String getLicence_pic() {
                return licence_pic;
            }
        }
    }
}
