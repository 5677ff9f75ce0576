/*
 * Holds followed merchants under data.lists, each with an id, company name, address and head image
 * as strings starting empty.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 我关注的商家
 */
public class UserWDGZBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * lists has no initializer, so it stays null until assigned and must be checked before
         * iterating.
         */
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {

            private String id = "";
            private String company = "";
            private String address = "";
            private String headimage = "";

            public String getId() {
                return id;
            }

            public String getCompany() {
                return company;
            }

            public String getAddress() {
                return address;
            }

            public String getHeadimage() {
                return headimage;
            }
        }
    }
}
