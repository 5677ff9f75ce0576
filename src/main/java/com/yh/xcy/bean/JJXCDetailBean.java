/*
 * Models a detail reply: data.buyinfo_details is one Serializable record with member id and type,
 * status, info_type, car and colour choices, count, several price fields, freight, reclaims,
 * closing date and time, address and date fields, invoice and ticket fields, notes, and contact
 * fields such as nickname, headimage, mobile, kefu_tel and hx_name. Every field is a string
 * defaulting to "". final_price is the only field with a setter, so it is the one value that can
 * change after parsing.
 */
package com.yh.xcy.bean;

import java.io.Serializable;

/**
 * 寻车（普通/竞价）详情
 */
public class JJXCDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the key is absent, so callers must check it before reading any field.
         */
        private BuyinfoDetailsBean buyinfo_details;

        public BuyinfoDetailsBean getBuyinfo_details() {
            return buyinfo_details;
        }

        /**
         * Serializable, so the whole detail can be passed through Java serialization; every field
         * is a String, so no field stops that.
         */
        public static class BuyinfoDetailsBean implements Serializable {

            private String member_id = "";
            private String member_type = "";
            /**
             * status and info_type are opaque codes here; the class does no mapping, so callers
             * compare the raw strings.
             */
            private String status = "";
            private String info_type = "";
            private String car_version = "";
            private String car_color = "";
            private String nei_color = "";
            private String count = "";
            private String price = "";
            private String low_price = "";
            /**
             * Both price and final_price exist; final_price may be overwritten through its setter
             * while price keeps the parsed value.
             */
            private String final_price = "";
            private String original_price = "";
            private String freight = "";
            private String reclaims = "";
            /**
             * closing_date and closing_time are separate keys; nothing here derives one from the
             * other.
             */
            private String closing_date = "";

            /**
             * 剩余秒数（数字字符串），竞价中和未开始时按 long 解析
             */
            private String closing_time = "";
            private String license_address = "";
            private String get_address = "";
            private String get_time = "";
            private String production_date = "";
            private String invoice = "";
            private String store_ticket = "";
            private String invoice_time = "";
            private String jiapei_info = "";
            private String asking = "";
            private String notes = "";
            private String nickname = "";
            private String address = "";
            private String headimage = "";
            private String mobile = "";
            private String kefu_tel = "";
            /**
             * hx_name sits with mobile and kefu_tel as contact data and is passed through
             * unchanged.
             */
            private String hx_name = "";

            public String getMember_id() {
                return member_id;
            }

            public String getMember_type() {
                return member_type;
            }

            public String getStatus() {
                return status;
            }

            public String getInfo_type() {
                return info_type;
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

            public String getCount() {
                return count;
            }

            public String getPrice() {
                return price;
            }

            public String getLow_price() {
                return low_price;
            }

            public String getFinal_price() {
                return final_price;
            }

            /**
             * Replaces the parsed value in place; since the class is Serializable, a copy
             * serialized afterwards carries the new value.
             */
            public void setFinal_price(String final_price) {
                this.final_price = final_price;
            }

            public String getOriginal_price() {
                return original_price;
            }

            public String getFreight() {
                return freight;
            }

            public String getReclaims() {
                return reclaims;
            }

            public String getClosing_date() {
                return closing_date;
            }

            /**
             * Returns "" when the key is missing, and Long.parseLong("") throws
             * NumberFormatException, so check isEmpty first; a value such as "3600" parses to
             * 3600L seconds.
             */
            public String getClosing_time() {
                return closing_time;
            }

            public String getLicense_address() {
                return license_address;
            }

            public String getGet_address() {
                return get_address;
            }

            public String getGet_time() {
                return get_time;
            }

            public String getProduction_date() {
                return production_date;
            }

            public String getInvoice() {
                return invoice;
            }

            public String getStore_ticket() {
                return store_ticket;
            }

            public String getInvoice_time() {
                return invoice_time;
            }

            public String getJiapei_info() {
                return jiapei_info;
            }

            public String getAsking() {
                return asking;
            }

            public String getNotes() {
                return notes;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAddress() {
                return address;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getMobile() {
                return mobile;
            }

            public String getKefu_tel() {
                return kefu_tel;
            }

            public String getHx_name() {
                return hx_name;
            }
        }
    }
}
