/*
 * Mirrors the response for one bid detail: an outer object holds a DataBean with a code, a message
 * and one BuyinfoDetailsBean describing the car, the listing and the bidder. Only
 * BuyinfoDetailsBean is Serializable, so it alone can be put into a Bundle or Intent extra as a
 * Serializable, while the wrappers cannot. Every detail field is a String that starts empty; each
 * has a getter, and all but member_id have a setter.
 */
package com.yh.xcy.bean;

import java.io.Serializable;

/**
 * 文件描述：个人竞价详情实体类
 */

public class UserJJXQBean {

    /**
     * data : {"buyinfo_details":{...},"message":"","code":"200"}
     */

    private DataBean data;

    /**
     * Null until setData is called, so getData().getBuyinfo_details() needs a null check at each
     * level.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * code and message have no defaults and stay null when absent, unlike the detail fields,
         * which default to "".
         */
        private String code;
        private String message;
        /**
         * The field is named info but its accessors are named buyinfo_details, so a mapper that
         * fills fields directly sees the key info while one that goes through getters and setters
         * sees buyinfo_details.
         */
        private BuyinfoDetailsBean info;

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

        public BuyinfoDetailsBean getBuyinfo_details() {
            return info;
        }

        public void setBuyinfo_details(BuyinfoDetailsBean info) {
            this.info = info;
        }

        /**
         * Static nested and Serializable on its own; its enclosing DataBean and UserJJXQBean are
         * not, and serializing this object does not need them.
         */
        public static class BuyinfoDetailsBean implements Serializable{
            /**
             * car_version : 保时捷 Macan 2014款 Macan
             * closing_time : 0天0时36分
             * car_type : 跑车
             * car_brand : 保时捷
             * nei_color : 黑
             * car_color : 灰
             * price : 166.000
             * low_price : 6.000
             * count : 1
             * get_address : 11
             * license_address : 1
             * get_time : 11111
             * production_date : 2016-04-23
             * notes : 无
             * low_buyinfo_log : 3
             * headimage : 头像地址
             * truename : 真实姓名
             * address : 广东 广州市 番禺区
             * invoice : 是/否
             * invoice_time : 2016-04-23
             * asking : vx
             */
            private String car_version = "";
            private String status = "";
            /**
             * Preformatted days-hours-minutes text per the sample, not a number; nothing here
             * converts it.
             */
            private String closing_time = "";
            private String car_type = "";
            private String car_brand = "";
            private String nei_color = "";
            private String car_color = "";
            /**
             * price, low_price and original_price are decimal text such as "166.000" with three
             * places; they need parsing before any comparison, and the empty default fails to
             * parse.
             */
            private String price = "";
            private String low_price = "";
            /**
             * A quantity held as text, so "1" and "01" differ as strings; Integer.parseInt gives
             * the number.
             */
            private String count = "";
            private String get_address = "";
            private String license_address = "";
            private String get_time = "";
            private String production_date = "";
            private String notes = "";
            private String low_buyinfo_log = "";
            /**
             * Has a getter below but no setter, so code that builds this bean through setters
             * leaves it ""; only direct field assignment, e.g. by a field-based mapper, fills it.
             */
            private String member_id = "";
            private String headimage = "";
            private String truename = "";
            private String address = "";
            private String my_price = "";
            private String is_low = "";
            /**
             * A yes/no answer held as text rather than a boolean; the default empty string is
             * neither.
             */
            private String invoice = "";
            private String store_ticket = "";
            private String invoice_time = "";
            private String asking = "";
            private String original_price = "";

            public String getOriginal_price() {
                return original_price;
            }

            public void setOriginal_price(String original_price) {
                this.original_price = original_price;
            }

            public String getInvoice() {
                return invoice;
            }

            public void setInvoice(String invoice) {
                this.invoice = invoice;
            }

            public String getStore_ticket() {
                return store_ticket;
            }

            public void setStore_ticket(String store_ticket) {
                this.store_ticket = store_ticket;
            }

            public String getInvoice_time() {
                return invoice_time;
            }

            public void setInvoice_time(String invoice_time) {
                this.invoice_time = invoice_time;
            }

            public String getAsking() {
                return asking;
            }

            public void setAsking(String asking) {
                this.asking = asking;
            }

            /**
             * Status text is returned unchanged; this class defines no status codes of its own.
             */
            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getClosing_time() {
                return closing_time;
            }

            public void setClosing_time(String closing_time) {
                this.closing_time = closing_time;
            }

            public String getCar_type() {
                return car_type;
            }

            public void setCar_type(String car_type) {
                this.car_type = car_type;
            }

            public String getCar_brand() {
                return car_brand;
            }

            public void setCar_brand(String car_brand) {
                this.car_brand = car_brand;
            }

            public String getCar_version() {
                return car_version;
            }

            public void setCar_version(String car_version) {
                this.car_version = car_version;
            }

            public String getNei_color() {
                return nei_color;
            }

            public void setNei_color(String nei_color) {
                this.nei_color = nei_color;
            }

            public String getCar_color() {
                return car_color;
            }

            public void setCar_color(String car_color) {
                this.car_color = car_color;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getLow_price() {
                return low_price;
            }

            public void setLow_price(String low_price) {
                this.low_price = low_price;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getGet_address() {
                return get_address;
            }

            public void setGet_address(String get_address) {
                this.get_address = get_address;
            }

            public String getLicense_address() {
                return license_address;
            }

            public void setLicense_address(String license_address) {
                this.license_address = license_address;
            }

            public String getGet_time() {
                return get_time;
            }

            public void setGet_time(String get_time) {
                this.get_time = get_time;
            }

            public String getProduction_date() {
                return production_date;
            }

            public void setProduction_date(String production_date) {
                this.production_date = production_date;
            }

            public String getNotes() {
                return notes;
            }

            public void setNotes(String notes) {
                this.notes = notes;
            }

            public String getLow_buyinfo_log() {
                return low_buyinfo_log;
            }

            /** The bidder's user id. */
            public String getMember_id() {
                return member_id;
            }

            /**
             * setLow_buyinfo_log sits after getMember_id, away from its getter above; the pair
             * still reads and writes the same low_buyinfo_log field.
             */
            public void setLow_buyinfo_log(String low_buyinfo_log) {
                this.low_buyinfo_log = low_buyinfo_log;
            }

            /**
             * Returns the image reference as text; loading the picture is left to the caller, e.g.
             * through the FinalBitmap or ImageLoader set up in the base classes.
             */
            public String getHeadimage() {
                return headimage;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public String getTruename() {
                return truename;
            }

            public void setTruename(String truename) {
                this.truename = truename;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            /**
             * my_price is separate from price and low_price; nothing here fills it from them, so
             * it is empty until set.
             */
            public String getMy_price() {
                return my_price;
            }

            public void setMy_price(String my_price) {
                this.my_price = my_price;
            }

            /**
             * Flag text, not a boolean; the default empty string matches no specific flag value.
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
