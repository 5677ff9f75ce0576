/*
 * Wraps data with order_no and order_price strings, each "" when missing; order_price is text, so
 * it must be parsed before any arithmetic.
 */
package com.yh.xcy.bean;

/**
 * 下单返回的订单号和金额
 */
public class PayOrderBean {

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
