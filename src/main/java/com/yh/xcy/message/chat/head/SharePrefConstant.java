/*
 * Key strings under which PrefUtils stores its values. Keys are matched by exact, case-sensitive
 * text, so renaming a value leaves data already saved under the old text unread. A new key must
 * also differ from the two literals PrefUtils writes directly, "MESSAGENOTIFY" and "isLoad", or
 * the two entries would overwrite each other.
 */
package com.yh.xcy.message.chat.head;

public class SharePrefConstant {

    public static final String KEFUID = "kefuId";
    public static final String IS_XIUGAI = "is_xiugai";
    public static final String STATUS = "status";
    public static final String IS_XUNCHE = "is_xunche";
    public static final String IS_NOPAYMENT = "is_nopayment";

    public static final String IS_CONFIRMGOODS = "is_confirmgoods";
    public static final String IS_SENDGOODS = "is_sendgoods";
    public static final String IS_PINGJIA = "is_pingjia";
    public static final String IS_WEIQUAN = "is_weiquan";
    public static final String IS_JINGJIA = "is_jingjia";

    public static final String BRANH = "branh";
    public static final String AREA = "area";
    public static final String ChatRecord = "ChatRecord";
    public static final String UserEmail = "UserEmail";
    //用户头像
    public static final String UserPic = "UserPic";

    public static final String SERVICEPHONE = "servicePhone";
    public static final String UserChatPadPay = "UserChatPadPay";

    public static final String UserId = "UserId";
    public static final String UserName = "UserName";
    //客服账号
    public static final String UserChatId = "UserChatId";
    //保存客服账号密码
    public static final String UserChatPwd = "UserChatPwd";
    //客服聊天用户头像
    public static final String ChatUserPic = "ChatUserPic";
    //客服账号昵称
    public static final String ChatUserNick = "ChatUserNick";

    //保存客服ID
    public static final String ChatUserId = "ChatUserId";
}
