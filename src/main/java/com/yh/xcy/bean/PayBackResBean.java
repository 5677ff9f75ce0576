/*
 * Carries a payment-start reply: data.type picks the channel per its field note, with alipay_info
 * as one string and wxpay_info as an object of appid, partnerid, prepayid, noncestr, timestamp,
 * package and sign. Nothing here checks which of the two is filled, so callers branch on type and
 * null-check wxpay_info.
 */
package com.yh.xcy.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 支付下单返回（支付宝 / 微信）
 */
public class PayBackResBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * "1" 支付宝, "2" 微信
         */
        private String type = "";
        private String alipay_info = "";
        /**
         * Has no default, so it is null when the key is missing, unlike alipay_info, which falls
         * back to "".
         */
        private WxpayInfoBean wxpay_info;

        public String getType() {
            return type;
        }

        public String getAlipay_info() {
            return alipay_info;
        }

        public WxpayInfoBean getWxpay_info() {
            return wxpay_info;
        }

        public static class WxpayInfoBean {

            private String appid = "";
            private String partnerid = "";
            private String prepayid = "";
            private String noncestr = "";
            private String timestamp = "";
            /**
             * Gson maps the JSON key "package" here because package is a Java keyword; renaming
             * packageX keeps the mapping, but removing the annotation would leave it "".
             */
            @SerializedName("package")
            private String packageX = "";
            private String sign = "";

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
