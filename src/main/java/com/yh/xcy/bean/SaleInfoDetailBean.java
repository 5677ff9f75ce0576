/*
 * Holds the full detail of one car-source post under data.details: seller contact and chat fields,
 * car description, prices, add-on equipment text and amounts, notes and pictures. Most fields are
 * strings that start empty, but the three amount fields are doubles defaulting to 0.0, and pics
 * has no initializer. Only DetailsBean is serializable, so it is the part that can be passed on by
 * itself.
 */
package com.yh.xcy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车源详情
 */
public class SaleInfoDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private DetailsBean details;

        public DetailsBean getDetails() {
            return details;
        }

        /**
         * Serializing a DetailsBean also serializes pics, which works only when the list object
         * assigned to it is itself serializable.
         */
        public static class DetailsBean implements Serializable {

            private String shop_id = "";
            private String mobile = "";
            private String hx_name = "";
            private String nickname = "";
            private String headimage = "";
            private String car_brand = "";
            private String car_status = "";
            private String car_version = "";
            private String car_color = "";
            private String nei_color = "";
            /**
             * price is a string while final_price below is a double, so the two are read and
             * formatted differently.
             */
            private String price = "";
            private String closing_time = "";
            private String areas = "";
            private String jiapei_info = "";
            private String b_jiapei_info = "";
            private String notes = "";
            /**
             * pic1 is a single picture string kept apart from the pics list; this class does not
             * require one to appear in the other.
             */
            private String pic1 = "";
            private String deposit = "";
            /**
             * pics stays null until assigned, so check it before iterating.
             */
            private List<String> pics;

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

            public String getShop_id() {
                return shop_id;
            }

            public String getMobile() {
                return mobile;
            }

            public String getHx_name() {
                return hx_name;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getCar_brand() {
                return car_brand;
            }

            public String getCar_status() {
                return car_status;
            }

            public String getCar_version() {
                return car_version;
            }

            public String getCar_color() {
                return car_color;
            }

            public String getNei_color() {
                return nei_color;
            }

            public String getPrice() {
                return price;
            }

            public String getClosing_time() {
                return closing_time;
            }

            public String getAreas() {
                return areas;
            }

            public String getJiapei_info() {
                return jiapei_info;
            }

            public String getB_jiapei_info() {
                return b_jiapei_info;
            }

            public String getNotes() {
                return notes;
            }

            public String getPic1() {
                return pic1;
            }

            public String getDeposit() {
                return deposit;
            }

            public List<String> getPics() {
                return pics;
            }

            public double getFinal_price() {
                return final_price;
            }

            public double getJiapei_price() {
                return jiapei_price;
            }

            public double getB_jiapei_price() {
                return b_jiapei_price;
            }
        }
    }
}
