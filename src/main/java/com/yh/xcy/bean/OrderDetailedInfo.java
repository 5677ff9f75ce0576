/*
 * Describes one order's details directly, with no data wrapper: order_details is a single
 * Order_details record. Its scalar fields, such as order_no, status, car, address, invoice, price,
 * fee, money and the getcar contact fields, are strings defaulting to "", while the image sets and
 * money1 are List<String> fields with no default. A missing scalar therefore reads as blank text
 * but a missing list reads as null, and each needs a different check.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 订单详情（从 data 对象解析）
 */
public class OrderDetailedInfo {

    /**
     * Null when the key is absent, and every read goes through this field first.
     */
    private Order_details order_details;

    public Order_details getOrder_details() {
        return order_details;
    }

    public static class Order_details {

        private String order_no = "";
        private String status = "";
        /**
         * pic and pic1 are single strings, while pic2 and pic3 further down are lists, so the
         * numbered names do not share a type.
         */
        private String pic = "";
        private String pic1 = "";
        private String other_pic = "";
        private String other_name = "";
        private String other_address = "";
        private String car_type = "";
        private String car_version = "";
        private String car_color = "";
        private String get_address = "";
        private String license_address = "";
        /**
         * get_time and production_date are plain strings; no date parsing happens here, so their
         * format is whatever the response holds.
         */
        private String get_time = "";
        private String production_date = "";
        private String notes = "";
        private String invoice = "";
        private String tel = "";
        private String invoice_address = "";
        private String store_ticket = "";
        private String jiapei_info = "";
        /**
         * g_price, price, low_price and original_price are separate text amounts; nothing here
         * compares or converts them.
         */
        private String g_price = "";
        private String price = "";
        private String low_price = "";
        private String original_price = "";
        /**
         * deposit is text here, so a caller converting it must handle "" before parsing.
         */
        private String deposit = "";
        private String freight = "";
        private String reclaims = "";
        /**
         * pay_type is an opaque code string; this bean does no mapping.
         */
        private String pay_type = "";
        /**
         * pay_price, pay_fee, fee and money are kept as independent strings; no total is derived
         * from them here.
         */
        private String pay_price = "";
        private String pay_fee = "";
        private String fee = "";
        private String money = "";
        private String getcar_name = "";
        private String getcar_mobile = "";
        /**
         * mail_pic is one string, unlike the list-valued picture fields below.
         */
        private String mail_pic = "";
        /**
         * These lists have no initializer, so each is null when its key is missing; check for null
         * before calling size or iterating.
         */
        private List<String> test_pic;
        private List<String> money_pic;
        private List<String> service_money_pic;
        private List<String> sendgood_pic;
        private List<String> invoice_pic;
        private List<String> pic2;
        /**
         * money1 is a list of strings, unlike the scalar money string above.
         */
        private List<String> money1;
        private List<String> pic3;
        private List<String> gave_pic;

        public String getOrder_no() {
            return order_no;
        }

        public String getStatus() {
            return status;
        }

        public String getPic() {
            return pic;
        }

        public String getPic1() {
            return pic1;
        }

        public String getOther_pic() {
            return other_pic;
        }

        public String getOther_name() {
            return other_name;
        }

        public String getOther_address() {
            return other_address;
        }

        public String getCar_type() {
            return car_type;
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

        public String getLicense_address() {
            return license_address;
        }

        public String getGet_time() {
            return get_time;
        }

        public String getProduction_date() {
            return production_date;
        }

        public String getNotes() {
            return notes;
        }

        public String getInvoice() {
            return invoice;
        }

        public String getTel() {
            return tel;
        }

        public String getInvoice_address() {
            return invoice_address;
        }

        public String getStore_ticket() {
            return store_ticket;
        }

        public String getJiapei_info() {
            return jiapei_info;
        }

        public String getG_price() {
            return g_price;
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

        public String getDeposit() {
            return deposit;
        }

        public String getFreight() {
            return freight;
        }

        public String getReclaims() {
            return reclaims;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String getPay_fee() {
            return pay_fee;
        }

        public String getFee() {
            return fee;
        }

        public String getMoney() {
            return money;
        }

        public String getGetcar_name() {
            return getcar_name;
        }

        public String getGetcar_mobile() {
            return getcar_mobile;
        }

        public String getMail_pic() {
            return mail_pic;
        }

        /**
         * Returns the stored reference without copying, so changes made through the returned list
         * show up for later callers.
         */
        public List<String> getTest_pic() {
            return test_pic;
        }

        public List<String> getMoney_pic() {
            return money_pic;
        }

        public List<String> getService_money_pic() {
            return service_money_pic;
        }

        public List<String> getSendgood_pic() {
            return sendgood_pic;
        }

        public List<String> getInvoice_pic() {
            return invoice_pic;
        }

        public List<String> getPic2() {
            return pic2;
        }

        public List<String> getMoney1() {
            return money1;
        }

        public List<String> getPic3() {
            return pic3;
        }

        public List<String> getGave_pic() {
            return gave_pic;
        }
    }
}
