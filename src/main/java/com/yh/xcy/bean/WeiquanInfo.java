/*
 * Has no data wrapper: lists sits at the top level, and each entry pairs a name with a selection
 * flag that has a setter so a list UI can toggle it.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 维权选项（从 data 对象解析）
 */
public class WeiquanInfo {

    private List<Data> lists;

    public List<Data> getLists() {
        return lists;
    }

    public static class Data {

        private String name = "";

        /**
         * 本地选中标记，不来自服务器
         */
        private boolean isSelect;

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
