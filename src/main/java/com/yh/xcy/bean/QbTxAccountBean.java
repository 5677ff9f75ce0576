/*
 * Holds the withdrawal accounts under data.lists, each with an id, a type code and account fields,
 * all strings that start empty. The list has no initializer, so data and lists may both be null
 * and callers should check them before iterating.
 */
package com.yh.xcy.bean;

import java.util.List;

/**
 * 提现账户列表
 */
public class QbTxAccountBean {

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

            /**
             * "1" 支付宝, "2" 银行卡
             */
            private String type = "";
            private String buyer_email = "";
            private String card_name = "";
            private String card_address = "";

            /**
             * 本地选中标记，不来自服务器
             */
            private boolean isSelect;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getBuyer_email() {
                return buyer_email;
            }

            public String getCard_name() {
                return card_name;
            }

            public String getCard_address() {
                return card_address;
            }

            /**
             * This class has no setter for isSelect, so it reads false unless written by other
             * means.
             */
            public boolean isSelect() {
                return isSelect;
            }
        }
    }
}
