/*
 * Holds car-source entries under data.lists, each with id, type, version, status, outer and inner
 * colour, two prices and a picture, all strings starting empty; data and lists may be null until
 * assigned.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 我发布 / 收藏的车源
 */
public class UserZYFBBean {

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

            private String id = "";
            /**
             * type is a string, so it is compared as text unless a caller parses it.
             */
            private String type = "";
            private String car_version = "";
            private String car_status = "";
            private String car_color = "";
            private String nei_color = "";
            /**
             * final_price and price are both strings here, unlike SaleInfoDetailBean where
             * final_price is a double, so moving a value between the two needs parsing.
             */
            private String final_price = "";
            private String price = "";
            private String pic1 = "";

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getCar_version() {
                return car_version;
            }

            public String getCar_status() {
                return car_status;
            }

            public String getCar_color() {
                return car_color;
            }

            public String getNei_color() {
                return nei_color;
            }

            public String getFinal_price() {
                return final_price;
            }

            public String getPrice() {
                return price;
            }

            public String getPic1() {
                return pic1;
            }
        }
    }
}
