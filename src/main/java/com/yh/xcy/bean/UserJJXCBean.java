/*
 * Mirrors a response whose data object holds a code, a message and a list of bid entries, one
 * ListsBean per entry. The outer class and DataBean have no defaults, so data, code, message and
 * lists are null until set, while most ListsBean fields start as empty strings. Every value,
 * including prices, times and ids, is kept as a String.
 */
package com.yh.xcy.bean;

import java.util.List;

public class UserJJXCBean {

    /**
     * data : {"lists":[...],"message":"","code":"200"}
     */

    private DataBean data;

    /**
     * Returns null when no data object was set, so callers must check before reaching getLists().
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * lists : [...]
         * message :
         * code : 200
         */

        private String code;
        private String message;

        /**
         * No initializer: without a lists value this stays null, unlike the empty lists in
         * SearchLableInfo, so check it before iterating.
         */
        private List<ListsBean> lists;


        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        public static class ListsBean {
            /**
             * id : 1
             * car_address : 广东广州市白云区aa
             * freight : 50.00
             * my_price :
             * status : 0
             * price : 1.00
             * my_status : 0
             * car_address_id : 44,440,440111
             * car_version : 保时捷 Macan 2014款
             * type_pic : 图片地址
             * buyinfo_id : 145
             * closing_time : 10:50小时 42分钟
             * low_price : 3.00
             * low_buyinfo_log : 54
             * is_low : 0
             */

            String buyinfo_id;
            /**
             * This field, car_address_id and buyinfo_id above are package-private with no
             * initializer, so they are null when absent, while the private fields below default to
             * "".
             */
            String car_address;
            /**
             * Per the sample it is one comma-separated string of three codes, not a list;
             * splitting on ',' gives three parts.
             */
            String car_address_id;
            private String id = "";
            private String my_price = "";
            private String status = "";
            private String car_version = "";
            private String type_pic = "";
            /**
             * Already formatted text for display, an hours-and-minutes phrase, not a timestamp, so
             * it cannot be compared or counted down without parsing.
             */
            private String closing_time = "";
            private String low_price = "";
            private String low_buyinfo_log = "";
            private String is_low = "";
            private String my_status = "";
            private String freight = "";
            /**
             * price, low_price, my_price and freight are decimal text like "50.00"; arithmetic
             * needs new BigDecimal(text) or similar, and the empty default makes that throw
             * NumberFormatException.
             */
            private String price = "";

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getFreight() {
                return freight;
            }

            public void setFreight(String freight) {
                this.freight = freight;
            }

            /**
             * status and my_status are separate codes; this class does not relate them.
             */
            public String getMy_status() {
                return my_status;
            }

            public void setMy_status(String my_status) {
                this.my_status = my_status;
            }

            /**
             * Can return null, unlike getId(), because buyinfo_id has no default.
             */
            public String getBuyinfo_id() {
                return buyinfo_id;
            }

            public void setBuyinfo_id(String buyinfo_id) {
                this.buyinfo_id = buyinfo_id;
            }

            public String getCar_address() {
                return car_address;
            }

            public void setCar_address(String car_address) {
                this.car_address = car_address;
            }

            public String getCar_address_id() {
                return car_address_id;
            }

            public void setCar_address_id(String car_address_id) {
                this.car_address_id = car_address_id;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getMy_price() {
                return my_price;
            }

            public void setMy_price(String my_price) {
                this.my_price = my_price;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getCar_version() {
                return car_version;
            }

            public void setCar_version(String car_version) {
                this.car_version = car_version;
            }

            public String getType_pic() {
                return type_pic;
            }

            public void setType_pic(String type_pic) {
                this.type_pic = type_pic;
            }

            public String getClosing_time() {
                return closing_time;
            }

            public void setClosing_time(String closing_time) {
                this.closing_time = closing_time;
            }

            public String getLow_price() {
                return low_price;
            }

            public void setLow_price(String low_price) {
                this.low_price = low_price;
            }

            /**
             * A number held as text, e.g. "54"; Integer.parseInt handles it, but not the empty
             * default.
             */
            public String getLow_buyinfo_log() {
                return low_buyinfo_log;
            }

            public void setLow_buyinfo_log(String low_buyinfo_log) {
                this.low_buyinfo_log = low_buyinfo_log;
            }

            /**
             * A string flag like "0" from the sample, not a boolean; the default is empty text,
             * which matches neither "0" nor any other code.
             */
            public String getIs_low() {
                return is_low;
            }

            public void setIs_low(String is_low) {
                this.is_low = is_low;
            }
        }
    }


}
