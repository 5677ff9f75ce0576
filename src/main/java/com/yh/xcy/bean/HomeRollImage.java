/*
 * Reads a reply whose data holds a code string and a result list of name-and-url items. ResultData
 * is Serializable, so a single item can go through Java serialization, while HomeData and the
 * outer class cannot; the result list is null when absent.
 */
package com.yh.xcy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页滚动消息 / 引导页图片
 */
public class HomeRollImage {

    private HomeData data;

    public HomeData getData() {
        return data;
    }

    public static class HomeData {

        private String code = "";
        private List<ResultData> result;

        public String getCode() {
            return code;
        }

        public List<ResultData> getResult() {
            return result;
        }

        public static class ResultData implements Serializable {

            private String name = "";
            private String url = "";

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
