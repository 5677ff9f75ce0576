/*
 * Static wrappers over PreferencesUtils that read and write the current user's profile, chat login
 * and a set of int and string status values. Each wrapper pairs one key with the application
 * context held in mAppContext. Most keys come from SharePrefConstant, but "MESSAGENOTIFY" and
 * "isLoad" are written inline. isLogin reads two of the stored values, and clearUserInfo blanks
 * five of them. A value written by a setter is seen by the matching getter only while both use the
 * same key constant.
 */
package com.yh.xcy.message.chat.head;

import com.yh.xcy.message.chat.DemoApplication;

public class PrefUtils extends PreferencesUtils {

    /**
     * Read once, when the class is first loaded, and never refreshed. Every method uses it, so
     * PrefUtils must not be touched before the DemoApplication instance is available; whatever
     * getInstance returned at that moment is kept for the rest of the process.
     */
    public static final DemoApplication mAppContext = DemoApplication.getInstance();


    //设置用户ID
    public static void setUserId(String kefuId) {
        putString(mAppContext, SharePrefConstant.UserId, kefuId);
    }

    //设置状态
    public static void setStatus(String status) {
        putString(mAppContext, SharePrefConstant.STATUS, status);
    }

    //设置状态
    public static void setIs_jingjia(int is_jingjia) {
        putInt(mAppContext, SharePrefConstant.IS_JINGJIA, is_jingjia);
    }

    /**
     * The argument is not stored. It is passed to getInt next to the key, and the other int
     * getters below follow the same pattern.
     */
    public static int getIs_jingjia(int is_jingjia) {
        return getInt(mAppContext, SharePrefConstant.IS_JINGJIA, is_jingjia);
    }

    //设置状态
    public static void setIs_weiquan(int is_weiquan) {
        putInt(mAppContext, SharePrefConstant.IS_WEIQUAN, is_weiquan);
    }

    public static int getIs_weiquan(int is_weiquan) {
        return getInt(mAppContext, SharePrefConstant.IS_WEIQUAN, is_weiquan);
    }

    //设置状态
    public static void setIs_pingjia(int is_pingjia) {
        putInt(mAppContext, SharePrefConstant.IS_PINGJIA, is_pingjia);
    }

    public static int getIs_pingjia(int is_pingjia) {
        return getInt(mAppContext, SharePrefConstant.IS_PINGJIA, is_pingjia);
    }

    //设置状态
    public static void setIs_sendgoods(int is_sendgoods) {
        putInt(mAppContext, SharePrefConstant.IS_SENDGOODS, is_sendgoods);
    }

    public static int getIs_sendgoods(int is_sendgoods) {
        return getInt(mAppContext, SharePrefConstant.IS_SENDGOODS, is_sendgoods);
    }

    //设置状态
    public static void setIs_confirmgoods(int is_confirmgoods) {
        putInt(mAppContext, SharePrefConstant.IS_CONFIRMGOODS, is_confirmgoods);
    }

    public static int getIs_confirmgoods(int is_confirmgoods) {
        return getInt(mAppContext, SharePrefConstant.IS_CONFIRMGOODS, is_confirmgoods);
    }

    //设置状态
    public static void setIs_nopayment(int is_jingjia) {
        putInt(mAppContext, SharePrefConstant.IS_NOPAYMENT, is_jingjia);
    }

    public static int getIs_nopayment(int is_nopayment) {
        return getInt(mAppContext, SharePrefConstant.IS_NOPAYMENT, is_nopayment);
    }

    //设置状态
    public static void setIs_xunche(int is_jingjia) {
        putInt(mAppContext, SharePrefConstant.IS_XUNCHE, is_jingjia);
    }

    public static int getIs_xunche(int isxunche) {
        return getInt(mAppContext, SharePrefConstant.IS_XUNCHE, isxunche);
    }

    public static String getStatus(String status) {
        return getString(mAppContext, SharePrefConstant.STATUS, status);
    }

    public static void setXiugai(String isxiugai) {
        putString(mAppContext, SharePrefConstant.IS_XIUGAI, isxiugai);
    }

    public static String getXiuga(String isxiugai) {
        return getString(mAppContext, SharePrefConstant.IS_XIUGAI, isxiugai);
    }

    public static void setKefu(String kefuid) {
        putString(mAppContext, SharePrefConstant.KEFUID, kefuid);
    }

    public static String getKefu(String kefuid) {
        return getString(mAppContext, SharePrefConstant.KEFUID, kefuid);
    }

    /**消息提醒**/
    public static boolean isOpenMessageNotfy() {
        return getBoolean(mAppContext, "MESSAGENOTIFY", true);
    }

    /**
     * Returns the result of putBoolean as is, so callers can check whether the write reported
     * success.
     */
    public static boolean setMessageNotfy(boolean open) {
        return putBoolean(mAppContext, "MESSAGENOTIFY", open);
    }

    public static String getUserId() {
        // Two-argument getString, so what comes back for an unset key depends on PreferencesUtils,
        // not on the caller.
        return getString(mAppContext, SharePrefConstant.UserId);
    }

    //设置登陆状态
    public static boolean getIsLoad() {
        // Uses the literal key "isLoad", which is not in SharePrefConstant, so a new constant must
        // not reuse that text.
        return getBoolean(mAppContext,"isLoad", true);
    }

    public static void setIsLoad(boolean isLoad) {
        putBoolean(mAppContext, "isLoad",isLoad);
    }


    //设置用户头像
    public static void setUserPic(String UserPic) {
        putString(mAppContext, SharePrefConstant.UserPic, UserPic);
    }

    public static void setServicePhone(String UserPic) {
        putString(mAppContext,SharePrefConstant.SERVICEPHONE, UserPic);
    }

    public static String getServicePhone(){
        return getString(mAppContext, SharePrefConstant.SERVICEPHONE);
    }


    public static void setUserChatPadPay(String UserPic) {
        putString(mAppContext, SharePrefConstant.UserChatPadPay, UserPic);
    }

    public static String getUserChatPadPay(){
        return getString(mAppContext, SharePrefConstant.UserChatPadPay);
    }

    public static String getUserPic() {
        return getString(mAppContext, SharePrefConstant.UserPic);
    }

    //用户邮件
    public static void setUserEmail(String email) {
        putString(mAppContext, SharePrefConstant.UserEmail, email);
    }


    //设置聊天记录开关
    public static void setChatRecordSwitch(boolean isOpen) {
        putBoolean(mAppContext, SharePrefConstant.ChatRecord, isOpen);
    }

    //获取当前聊天记录开关状态
    public static boolean getChatRecordState() {
        // Uses the two-argument getBoolean, so the result for an unset key comes from
        // PreferencesUtils.
        return getBoolean(mAppContext, SharePrefConstant.ChatRecord);
    }


    public static String getUserEmail() {
        return getString(mAppContext, SharePrefConstant.UserEmail);
    }


    //设置用户昵称
    public static void setUserName(String name) {
        putString(mAppContext, SharePrefConstant.UserName, name);
    }

    public static String getUserName() {
        return getString(mAppContext, SharePrefConstant.UserName);
    }

    //品牌喜好
    public static void setBrand(String name) {
        putString(mAppContext, SharePrefConstant.BRANH, name);
    }

    public static String getBrand() {
        return getString(mAppContext, SharePrefConstant.BRANH);
    }

    public static void setArea(String area) {
        putString(mAppContext, SharePrefConstant.AREA, area);
    }

    public static String getArea() {
        return getString(mAppContext, SharePrefConstant.AREA);
    }


    //设置临时登陆ID
    public static void setUserChatId(String UserChatId) {
        putString(mAppContext, SharePrefConstant.UserChatId, UserChatId);
    }

    public static String getUserChatId() {
        return getString(mAppContext, SharePrefConstant.UserChatId);
    }

    //设置临时登陆密码
    public static void setUserChatPwd(String UserChatPwd) {
        putString(mAppContext, SharePrefConstant.UserChatPwd, UserChatPwd);
    }

    public static String getUserChatPwd() {
        return getString(mAppContext, SharePrefConstant.UserChatPwd);
    }

    /**
     * Returns true only when the stored user id is not "" and StringUtils.isNullOrEmpty rejects
     * the chat password. For example, right after clearUserInfo both values are "", so this
     * returns false; with id "42" but an empty password, it also returns false.
     */
    public static boolean isLogin() {
        String accountNo = getUserId();
        String gestureRaw = getUserChatPwd();

        if (accountNo.equals("") || StringUtils.isNullOrEmpty(gestureRaw) ) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Writes "" rather than removing keys, which is the value isLogin checks the user id against.
     * Email, brand, area, service phone, chat-record switch, kefu id, status and every int status
     * are left as they were.
     */
    public static void clearUserInfo() {
        setUserId("");
        setUserPic("");
        setUserName("");
        setUserChatId("");
        setUserChatPwd("");


    }


}
