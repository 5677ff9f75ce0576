/*
 * Wraps app version data: a version number and an update description that starts as an empty
 * string rather than null. data itself stays null unless it is set from outside.
 */
package com.yh.xcy.bean;

/**
 * 应用版本信息（版本号、更新说明）
 */
public class AppInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int appVersionNo;
        private String appUpdateDescription = "";

        public int getAppVersionNo() {
            return appVersionNo;
        }

        public String getAppUpdateDescription() {
            return appUpdateDescription;
        }
    }
}
