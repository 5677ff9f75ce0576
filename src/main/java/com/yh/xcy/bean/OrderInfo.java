/*
 * Holds one order as a Serializable object of string fields, together with the constants used to
 * classify orders. The TYPE_* strings are order-type values with TYPE as their key, BUY and SELL
 * are string codes for the direction of the trade, and the int constants are status codes. Every
 * field starts as an empty string, so getters return "" rather than null unless a setter was given
 * null.
 */
package com.yh.xcy.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {


    /**
     * 订单类型
     */
    public static final String TYPE = "type";
    /**
     * 所有的订单类型
     */
    public static final String TYPE_ALL = "type_all";
    /**
     * 待支付的订单类型
     */
    public static final String TYPE_PAYMENT = "type_payment";
    /**
     * 待收车的类型
     */
    public static final String TYPE_RECEIVE = "type_receive";
    /**
     * 待评价
     */
    public static final String TYPE_EVALUATE = "type_evaluate";
    /**
     * One more TYPE_* value; these strings are compared by content, so callers should use equals
     * rather than ==.
     */
    public static final String TYPE_SEND = "type_send";
    public static final String VALUE = "ORDERINFO";
    /**
     * 买车
     */
    public static final String BUY = "1";
    /**
     * 卖车
     */
    public static final String SELL = "2";
    /**
     * 卖车上传资料
     */
    public static final int SELL_UPLOAD_DATA = 1;
	/**
	 * Private and not static, so each instance carries its own copy and no outside code can read
	 * it; its value 2 fills the gap between SELL_UPLOAD_DATA (1) and BUY_PAYMENT (3).
	 */
	private final int CHECKOUT_CAR_ING = 2;
    /**
     * 待卖助手验车
     */
    public static final int SELL_CHECK_TICKET = 5;
    /**
     * 待卖助手开票
     */
    public static final int SELL_SEND = 6;
    /**
     * 待买助手验车
     */
    public static final int BUY_CHECK_CAR = 7;
    /**
     * 待买助手确定开票
     */
    public static final int BUY_AFFIRM_TICKET = 8;
    /**
     * 买车待收车
     */
    public static final int BUY_RECEIVE_CAR = 9;
    /**
     * 待合作车商验证票据
     */
    public static final int BUSINESS_ACC = 10;
    /**
     * 等待支付定金
     */
    public static final int BUY_PAYMENT = 3;
    /**
     * 催单
     */
    public static final int BUY_URGE_ORDER = 4;

    /**
     * All fields are strings, including prices and ids, so any numeric use needs parsing at the
     * call site.
     */
    private String id = "";
    /**
     * 卖车id
     */
    private String seller_id = "";
    /**
     * 买车id.
     */
    private String buyer_id = "";
    /**
     * 品牌
     */
    private String car_brand = "";
    /**
     * 版本
     */
    private String car_version = "";
    private String car_color = "";
    /**
     * 订单状态
     */
    private String status = "";
    /**
     * 提车地点
     */
    private String get_address = "";
    /**
     * 头像
     */
    private String pic = "";
    /**
     * 我是不是买家
     */
    private String is_buyer = "";
    private String pics = "";
    /**
     * 买车价格
     */
    private String price = "";
    /**
     * 个人合同价格
     */
    private String g_price = "";
    /**
     * 定金
     */
    private String deposit = "";
    /**
     * 环信id
     */
    private String seller_hx_name = "";
    /**
     * 备注
     */
    private String notes = "";
    /**
     * 底价
     */
    private String low_price = "";
    private String fee = "";

    public String getG_price() {
        return g_price;
    }

    public void setG_price(String g_price) {
        this.g_price = g_price;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getLow_price() {
        return low_price;
    }

    public void setLow_price(String low_price) {
        this.low_price = low_price;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * price, g_price, low_price, deposit and fee are kept as separate strings; no method here
     * derives one from another.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public String getCar_version() {
        return car_version;
    }

    public void setCar_version(String car_version) {
        this.car_version = car_version;
    }

    public String getCar_color() {
        return car_color;
    }

    public void setCar_color(String car_color) {
        this.car_color = car_color;
    }

    /**
     * Status is a string while the status constants are ints, so a comparison needs a parse first,
     * e.g. Integer.parseInt("9") == BUY_RECEIVE_CAR is true; the empty default makes parseInt
     * throw NumberFormatException.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGet_address() {
        return get_address;
    }

    public void setGet_address(String get_address) {
        this.get_address = get_address;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * A string flag, not a boolean; with no data it is the empty string, so a check for one
     * specific value fails by default.
     */
    public String getIs_buyer() {
        return is_buyer;
    }

    public void setIs_buyer(String is_buyer) {
        this.is_buyer = is_buyer;
    }

    public String getSeller_hx_name() {
        return seller_hx_name;
    }

    public void setSeller_hx_name(String seller_hx_name) {
        this.seller_hx_name = seller_hx_name;
    }
}
