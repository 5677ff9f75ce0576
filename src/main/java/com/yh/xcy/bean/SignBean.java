/*
 * Holds a reply with a string code and message plus two int counters, all under data.
 */
package com.yh.xcy.bean;

/**
 * 签到 / 删除账户的返回
 */
public class SignBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code = "";
        private String message = "";
        /**
         * jifen and sign_day are ints, so a missing value reads as 0 rather than empty.
         */
        private int jifen;
        private int sign_day;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public int getJifen() {
            return jifen;
        }

        public int getSign_day() {
            return sign_day;
        }
    }
}
