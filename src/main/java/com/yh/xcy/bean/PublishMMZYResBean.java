/*
 * Carries the order number and price returned after publishing, both as strings; data stays null
 * until assigned, so check it first.
 */
package com.yh.xcy.bean;

/**
 * 发布买卖车源返回的订单号和金额
 */
public class PublishMMZYResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String order_no = "";
        private String order_price = "";

        public String getOrder_no() {
            return order_no;
        }

        public String getOrder_price() {
            return order_price;
        }
    }
}
