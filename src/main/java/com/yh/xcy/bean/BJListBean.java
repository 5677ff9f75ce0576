/*
 * Nested holders for a quote list. data wraps lists, and each ListsBean is one quote. Every string
 * field starts empty rather than null, so an unfilled field reads as an empty string. data and
 * lists have no default and may be null.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 竞价/普通寻车的报价列表
 */
public class BJListBean {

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

            private String id = "";
            private String member_id = "";
            private String seller = "";
            private String creation_time = "";
            /**
             * price and freight are held as text, so any arithmetic needs parsing first.
             */
            private String price = "";
            private String freight = "";
            private String car_address = "";
            private String get_address = "";
            /**
             * is_low is also text, not a boolean, so checks on it must compare strings.
             */
            private String is_low = "";
            private String pic = "";
            private String reclaims = "";
            private String mobile = "";

            public String getId() {
                return id;
            }

            public String getMember_id() {
                return member_id;
            }

            public String getSeller() {
                return seller;
            }

            public String getCreation_time() {
                return creation_time;
            }

            public String getPrice() {
                return price;
            }

            public String getFreight() {
                return freight;
            }

            public String getCar_address() {
                return car_address;
            }

            public String getGet_address() {
                return get_address;
            }

            public String getIs_low() {
                return is_low;
            }

            public String getPic() {
                return pic;
            }

            public String getReclaims() {
                return reclaims;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
