/*
 * Builds a model listing grouped by year: data holds CarVersionAddBean groups, each with years,
 * its own id and car_version, and a contents list of CarVersionBean entries. Each entry carries
 * price, deposit and reclaims as strings, plus two colour lists. Only the entry type implements
 * Serializable, so a single CarVersionBean can go through Java serialization while the group
 * wrappers cannot.
 */
package com.yh.xcy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车型列表（按年款分组）
 */
public class CarNameListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CarVersionAddBean> car_version;

        public List<CarVersionAddBean> getCar_version() {
            return car_version;
        }

        public static class CarVersionAddBean {

            private String years = "";
            private String id = "";
            private String car_version = "";
            /**
             * Null when absent, so an empty year group and a missing one both need a null check
             * before the size check.
             */
            private List<CarVersionBean> contents;

            public String getYears() {
                return years;
            }

            public String getId() {
                return id;
            }

            public String getCar_version() {
                return car_version;
            }

            public List<CarVersionBean> getContents() {
                return contents;
            }

            public static class CarVersionBean implements Serializable {

                private String id = "";
                private String car_version = "";
                /**
                 * Price, deposit and reclaims stay strings, so arithmetic needs parsing, and the
                 * "" default makes a numeric parse such as Double.parseDouble throw.
                 */
                private String price = "";
                /**
                 * Both colour lists have no initializer and read as null when their keys are
                 * absent.
                 */
                private List<String> car_color;
                private List<String> nei_color;
                private String deposit = "";
                private String reclaims = "";

                public String getId() {
                    return id;
                }

                public String getCar_version() {
                    return car_version;
                }

                public String getPrice() {
                    return price;
                }

                public List<String> getCar_color() {
                    return car_color;
                }

                public List<String> getNei_color() {
                    return nei_color;
                }

                public String getDeposit() {
                    return deposit;
                }

                public String getReclaims() {
                    return reclaims;
                }
            }
        }
    }
}
