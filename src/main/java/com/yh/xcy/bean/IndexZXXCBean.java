/*
 * Carries a listing reply: data.lists holds ListsBean rows, each a flat record of id, type,
 * status, vip, car names, province and city, count, closing time, several price fields, freight
 * and a type picture path. Almost everything is a string defaulting to "", so absent keys show as
 * blank text; deposit alone is numeric.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 最新寻车列表
 */
public class IndexZXXCBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the key is absent, so iterate only after a null check.
         */
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {

            private String id = "";
            private String type = "";
            private String status = "";
            private String vip = "";
            private String car_brand = "";
            private String car_version = "";
            private String province = "";
            private String city = "";
            /**
             * count, closing_time and the price fields are text; a caller doing maths must handle
             * "" first, because parsing "" throws NumberFormatException.
             */
            private String count = "";
            private String closing_time = "";
            /**
             * price, low_price and original_price are kept as separate strings; none is derived
             * from another here.
             */
            private String price = "";
            private String low_price = "";
            private String original_price = "";
            private String freight = "";
            private String type_pic = "";

            /**
             * 已冻结定金（元），数字
             */
            private int deposit;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getStatus() {
                return status;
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

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getCount() {
                return count;
            }

            public String getClosing_time() {
                return closing_time;
            }

            public String getPrice() {
                return price;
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

            public String getType_pic() {
                return type_pic;
            }

            /**
             * Returns 0 both for a missing key and for a real zero deposit, since an int has no
             * empty state.
             */
            public int getDeposit() {
                return deposit;
            }
        }
    }
}
