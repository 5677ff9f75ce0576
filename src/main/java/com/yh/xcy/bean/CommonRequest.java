/*
 * Wraps a bare status reply: data carries only code and message strings, each "" when missing, so
 * callers compare code against the expected value.
 */
package com.yh.xcy.bean;

/**
 * 只含 code / message 的通用返回
 */
public class CommonRequest {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code = "";
        private String message = "";

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
