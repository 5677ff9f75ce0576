/*
 * Holds the area list under data.areas, each area with an id, a name and a letters string, all
 * starting empty; data and areas may be null until assigned.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 地区列表
 */
public class ShortAreaBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AreasBean> areas;

        public List<AreasBean> getAreas() {
            return areas;
        }

        public static class AreasBean {

            private String id = "";
            private String name = "";
            /**
             * letters is stored as given; no sorting or grouping happens here.
             */
            private String letters = "";

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLetters() {
                return letters;
            }
        }
    }
}
