/*
 * Holds the user's car-seeking posts under data.lists; each entry has id and status, car
 * description, pickup address, quantity, closing time, a picture and four price-related fields.
 * data and lists may be null until assigned, while every entry field starts as an empty string.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 我的寻车列表
 */
public class UserXCBean {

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
            private String status = "";
            private String car_brand = "";
            private String car_version = "";
            private String car_color = "";
            private String get_address = "";
            /**
             * count and closing_time are strings and are not parsed here.
             */
            private String count = "";
            private String closing_time = "";
            private String type_pic = "";
            /**
             * final_price, low_price, original_price and freight are all strings; to compare or
             * add them, parse each first, so "12.5" and "0.3" give 12.8, and an unset one reads as
             * "", which does not parse as a number.
             */
            private String final_price = "";
            private String low_price = "";
            private String original_price = "";
            private String freight = "";

            public String getId() {
                return id;
            }

            public String getStatus() {
                return status;
            }

            public String getCar_brand() {
                return car_brand;
            }

            public String getCar_version() {
                return car_version;
            }

            public String getCar_color() {
                return car_color;
            }

            public String getGet_address() {
                return get_address;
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

            public String getFinal_price() {
                return final_price;
            }

            public String getLow_price() {
                return low_price;
            }

            public String getOriginal_price() {
                return original_price;
            }

            public String getFreight() {
                return freight;
            }
        }
    }
}
