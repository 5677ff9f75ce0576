/*
 * Holds an ad reply: data.ad_lists lists entries of picture path and link url, both "" when
 * missing, while the list itself is null when absent.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 首页广告轮播
 */
public class IndexBeannerBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AdListsBean> ad_lists;

        public List<AdListsBean> getAd_lists() {
            return ad_lists;
        }

        public static class AdListsBean {

            private String ad_pic = "";
            private String url = "";

            public String getAd_pic() {
                return ad_pic;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
