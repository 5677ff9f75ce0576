/*
 * Models a grouped listing: data holds company groups, each naming a company and listing its
 * car_brand entries of id and label. Only getters exist; strings default to "" while lists and
 * data stay null if absent.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 车系列表（按厂商分组）
 */
public class BrandChildListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Callers must null-check this before iterating, since no empty list is ever created here.
         */
        private List<CarCompanyBean> car_company;

        public List<CarCompanyBean> getCar_company() {
            return car_company;
        }

        public static class CarCompanyBean {

            private String company = "";
            /**
             * The list shares its name with the label field inside each CarBrandBean, so the same
             * key name means a list at one level and a string at the next.
             */
            private List<CarBrandBean> car_brand;

            public String getCompany() {
                return company;
            }

            public List<CarBrandBean> getCar_brand() {
                return car_brand;
            }

            public static class CarBrandBean {

                private String id = "";
                private String car_brand = "";

                public String getId() {
                    return id;
                }

                public String getCar_brand() {
                    return car_brand;
                }
            }
        }
    }
}
