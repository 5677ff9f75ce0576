/*
 * Holds bill entries under data.lists, each with notes, a creation time and an amount, all strings
 * starting empty; data and lists may be null until assigned.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 账单列表
 */
public class UserZDBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {

            private String notes = "";
            /**
             * createtime is kept as a string and is not converted to a date here.
             */
            private String createtime = "";

            /**
             * 带符号的金额（数字字符串）
             */
            private String money = "";

            public String getNotes() {
                return notes;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
