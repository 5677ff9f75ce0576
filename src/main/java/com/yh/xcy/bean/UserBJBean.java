/*
 * Holds the user's quotes under data.lists; every entry field is a string that starts empty, and
 * data and lists may be null until assigned.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 我的报价列表
 */
public class UserBJBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {

            /**
             * Status, price and count are strings; a caller that compares or sums them must
             * convert them first, and an unset value reads as "".
             */
            private String status = "";
            private String car_version = "";
            private String price = "";
            private String count = "";
            private String closing_time = "";
            private String type_pic = "";

            public String getStatus() {
                return status;
            }

            public String getCar_version() {
                return car_version;
            }

            public String getPrice() {
                return price;
            }

            public String getCount() {
                return count;
            }

            public String getClosing_time() {
                return closing_time;
            }

            public String getType_pic() {
                return type_pic;
            }
        }
    }
}
