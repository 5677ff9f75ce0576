/*
 * Represents a listing reply: data.lists holds ListsBean rows with id, type, youhui_type and
 * youhui, vip, car names and status, colours, pic1, areas, a type picture and a text price, plus
 * three numeric price fields. The numeric fields use different units per their field notes, so
 * combining them needs conversion first.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 最新车源列表
 */
public class IndexZXZYBean {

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
            private String type = "";
            private String youhui_type = "";
            private String youhui = "";
            private String vip = "";
            private String car_brand = "";
            private String car_version = "";
            private String car_status = "";
            private String car_color = "";
            private String nei_color = "";
            private String pic1 = "";
            private String areas = "";
            private String type_pic = "";
            /**
             * This text price sits beside the numeric final_price; the two are not linked here, so
             * either may be blank or zero on its own.
             */
            private String price = "";

            /**
             * 商家报价（万），数字
             */
            private double final_price;

            /**
             * 官方加配金额（元），数字
             */
            private double jiapei_price;

            /**
             * 经销商加配金额（元），数字
             */
            private double b_jiapei_price;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getYouhui_type() {
                return youhui_type;
            }

            public String getYouhui() {
                return youhui;
            }

            public String getVip() {
                return vip;
            }

            public String getCar_brand() {
                return car_brand;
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

            public String getPic1() {
                return pic1;
            }

            public String getAreas() {
                return areas;
            }

            public String getType_pic() {
                return type_pic;
            }

            public String getPrice() {
                return price;
            }

            /**
             * By the unit noted on the field, a value of 12.5 equals 12.5 × 10000 = 125000 in the
             * unit of the two jiapei fields, so multiply before adding those.
             */
            public double getFinal_price() {
                return final_price;
            }

            /**
             * Primitive double, so a missing key reads as 0.0 rather than null and cannot be told
             * apart from no extra amount.
             */
            public double getJiapei_price() {
                return jiapei_price;
            }

            /**
             * Kept separate from jiapei_price; nothing here sums the two.
             */
            public double getB_jiapei_price() {
                return b_jiapei_price;
            }
        }
    }
}
