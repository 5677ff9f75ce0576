/*
 * Holds an upload reply: a string code and the list pics, which has no initializer and may be
 * null, so check it before reading.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 图片上传返回
 */
public class UpImageResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code = "";
        private List<String> pics;

        public String getCode() {
            return code;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
