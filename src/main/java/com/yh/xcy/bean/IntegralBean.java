/*
 * Reads a reply whose data combines a score, a sign_day counter, the is_sign flag and a lists of
 * ListsBean goods with id, name, price, jifen and picture. The three numbers are ints, so missing
 * keys read as 0; the goods fields are strings defaulting to "".
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 积分商城：积分、签到和商品
 */
public class IntegralBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int score;
        private int sign_day;

        /**
         * 1 = 今天已签到
         */
        private int is_sign;
        private List<ListsBean> lists;

        public int getScore() {
            return score;
        }

        public int getSign_day() {
            return sign_day;
        }

        /**
         * Compare with 1 rather than treating any nonzero value as true; a missing key gives 0.
         */
        public int getIs_sign() {
            return is_sign;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class ListsBean {

            private String id = "";
            private String name = "";
            private String price = "";
            private String jifen = "";
            private String pic = "";

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getJifen() {
                return jifen;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
