/*
 * Holds the network endpoints the app calls, as static strings built once when the class loads: a
 * few base addresses go through host(), and most endpoints append a controller/action path to
 * HostAddress. Setting the xcy.server system property before the class loads swaps the scheme and
 * host of every base address while keeping paths and query strings. Static fields initialize in
 * textual order, so each endpoint reads HostAddress after it is set. The fields can be reassigned
 * at runtime, but that does not rebuild strings already derived from them.
 */
package com.yh.xcy.config;

import com.hyphenate.easeui.EaseConstant;

/**
 * Extending EaseConstant lets callers reach the inherited EaseUI keys and these values through the
 * one name Constants.
 */
public class Constants extends EaseConstant {
    public static final String APP_ID_WX = "YOUR_WECHAT_APP_ID";
    public static final String MESSAGENOTIFY = "MESSAGENOTIFY";
    public static final String CONTENT = "content";
    public static final String USERNAME = "userName";
    public static final String INTENTACTIVITY = "intentActivity";
    // 系统属性 xcy.server（如 http://127.0.0.1:8080）把下面的服务器地址指向本机的替代服务器；不设时用原地址
    private static String host(String given) {
        // The property is read only while the static fields initialize, so it must be set before
        // Constants is first touched; changing it later has no effect.
        String server = System.getProperty("xcy.server");
        // The regex matches only a leading http or https scheme plus the authority up to the first
        // slash, so the path and any query survive and the property value, holding scheme, host
        // and port, becomes the new prefix. replaceFirst reads a $ or backslash in the property as
        // a group reference or escape. A given value without an http(s) prefix comes back
        // unchanged.
        return server == null ? given : given.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Base for nearly every endpoint below; it ends with a slash, so the appended action paths
     * start without one.
     */
    public static String HostAddress = host("http://xcy-api.example/xcy_web/index.php/Xcy/");
    public static String HostAddress1 = host("http://xcy-api.example/xcy_web/index.php/");
    /**
     * The whole address, query string included, passes through host(), so a replacement server
     * also receives these query parameters.
     */
    public static String updaleApp1 = host("http://www.pgyer.com/apiv1/app/install?aId=YOUR_PGYER_APP_ID&_api_key=YOUR_PGYER_API_KEY");
    public static String updaleApp = host("https://www.pgyer.com/apiv1/app/install/");
    public static String getAppInfo = host("http://www.pgyer.com/apiv1/app/view/");
    /**
     * Concatenated once at load from HostAddress, so this final value keeps whatever base was in
     * effect then, even if HostAddress is reassigned later.
     */
    public static final String WX_Pay = HostAddress + "Payment/wxpayment";
    public static String Pay = HostAddress + "Home/payment";
    /**
     * Has no path and no trailing slash, unlike HostAddress.
     */
    public static String Image = host("http://xcy-api.example");
    /**
     * Spelled out in full rather than built from HostAddress, yet it resolves to the same path
     * under the same host, and host() redirects it the same way.
     */
    public static String Up_Image = host("http://xcy-api.example/xcy_web/index.php/Xcy/User/imgupload");
    public static String Login = HostAddress + "Login/memberlogin";
    //获取验证码
    public static String Get_Vercode = HostAddress + "Login/requestmsgcode";
    //验证验证码是否正确
    public static String Ver_Vercode = HostAddress + "Login/is_code";
    //注册
    public static String Regist = HostAddress + "Login/memberregister";
    //找回密码
    public static String Find_Pwd = HostAddress + "Login/findpassword";
    //修改密码
    public static String Change_Pwd = HostAddress + "Login/resetpassword";

    //首页轮播大图
    public static String Index_Banner = HostAddress + "Ad/ad_lists";
    //首页最新在售
    public static String Index_ZXZY = HostAddress + "Car/saleinfo_lists";
    //首页最新询车
    public static String Index_ZXXC = HostAddress + "Car/buyinfo_lists";
    //在售详情
    public static String CarDetail_Sale = HostAddress + "Car/saleinfo_details";
    /**
     * Commit_JJXC and Commit_PTXC share the Car/buyinfo action, the first with the _bid suffix;
     * Commit_MMZY and Commit_PTZY below mirror this pattern for saleinfo.
     */
    public static String Commit_JJXC = HostAddress + "Car/buyinfo_bid";
    public static String Commit_PTXC = HostAddress + "Car/buyinfo";
    //询车详情
    public static String CarDetail_Buy = HostAddress + "Car/buyinfo_details";
    //车品牌列表
    public static String Car_Brand_List = HostAddress + "Car/car_type";
    //车品牌子分类
    public static String Car_Brand_Child_List = HostAddress + "Car/car_brand";
    //在售车名列表
    public static String Car_Name_List = HostAddress + "Car/car_version";
    public static String Commit_MMZY = HostAddress + "Car/saleinfo_bid";
    public static String Commit_PTZY = HostAddress + "Car/saleinfo";
    //我要竞价
    public static String Commit_WYJJ = HostAddress + "Car/bidding";
    public static String Commit_Order = HostAddress + "Car/order";
    /**
     * Userinfo and PersonalInfo hold the same string, User/userinfo under HostAddress.
     */
    public static String Userinfo = HostAddress + "User/userinfo";
    public static String Chongzhi = HostAddress + "User/recharge";
    public static String PersonalInfo = HostAddress + "User/userinfo";

    public static String RZSJ = HostAddress + "User/certification_level";
    public static String SMRZ = HostAddress + "User/certification";
    public static String ChangeInfo = HostAddress + "User/updateinfo";
    public static String Short_Area = HostAddress + "Home/area_s";
    public static String My_XC = HostAddress + "User/my_buyinfo";
    public static String My_orders = HostAddress + "User/my_orders";
    public static String My_ZY_WOFB = HostAddress + "User/my_saleinfo";
    public static String My_ZY_WOSC = HostAddress + "User/my_collection";
    public static String My_ZJXC = HostAddress + "User/my_biding";
    public static String Integral = HostAddress + "Home/jifen_products";
    public static String Sign = HostAddress + "User/sign";
    public static String Goods_Detail = HostAddress + "Home/jifen_product_detail";
    public static String Bug_Goods = HostAddress + "Home/jifen_order";
    public static String My_JJXQ = HostAddress + "User/biding_detail";
    public static String My_BJ = HostAddress + "User/my_price";
    public static String My_Bill_ZD = HostAddress + "Home/yue_log";
    public static String Guanzhu = HostAddress + "User/collection_c";
    public static String Shoucang = HostAddress + "User/collection";
    public static String Business_detail = HostAddress + "User/user_details";
    public static String My_Attention_C = HostAddress + "User/my_collection_c";
    public static String Get_User_Account = HostAddress + "Home/buyer_email";
    public static String Apply_for_withdrawal = HostAddress + "Home/postal";
    public static String Suggestion_Feedback = HostAddress + "User/feedback";
    public static String My_upInfo = HostAddress + "User/up_info";
    public static String My_sure_car = HostAddress + "User/sure_car";
    public static String My_sure_invoice = HostAddress + "User/sure_invoice";
    public static String My_datum = HostAddress + "User/datum";

    public static String WYBJ_pt = HostAddress + "Car/price";
    public static String XCBJ_pserson_List = HostAddress + "Car/bid_detail";
    public static String Business_Detail = HostAddress + "User/shop_detail";
    public static String My_send_car = HostAddress + "User/send_car";
    public static String Agreement = HostAddress + "Ad/agreement";
    //更改报价
    public static String Change_Price =  HostAddress+"Car/change_price";
    //取消竞价
    public static String Cancel_Offer =  HostAddress+"Car/cancel";

    /**
     * 取消发布在售
     */
    public static String cancel_sale =  HostAddress+"Car/cancel_sale";
    public static String My_zhanghao =  HostAddress+"Home/zhanghao";
    //发表评价
    public static String My_rated =  HostAddress+"User/rated";
    public static String My_up_fine =  HostAddress+"User/up_fine";
    //成为vip
    public static String become_member =  HostAddress+"User/vip";
    //公司资质等相关选项内容
    public static String My_options =  HostAddress+"Home/options";
    //会员问题
    public static String My_adults =  HostAddress+"Home/adults";
    //订单详情
    public static String My_order_details =  HostAddress+"User/order_details";
    //联系客服
    public static String Phone =  HostAddress+"Home/kefu_tel";
    //验证登录状态
    public static String isLoginService =  HostAddress + "Login/is_login";
    //添加账户
    public static String addAccount = HostAddress + "Home/add_card";
    //同意竞价
    public static String agreeBidding = HostAddress + "Car/confirm_biding" ;
    //修改车源
    public static String edit_cartype = HostAddress + "User/edit_cartype";
    //询车关联车名
    public static String car_version_s = HostAddress + "Car/car_version_s";
    //分享接口
    public static String home_share = HostAddress + "Home/share";
    //上传发票接口
    public static String upload_invoice = HostAddress + "User/upload_invoice";
    //修改最终价格
    public static String change_final_price = HostAddress + "Car/change_final_price";
    //搜索接口
    public static String search = HostAddress + "Car/search";
    //热门搜索
    public static String hot_search = HostAddress + "Car/hot_search";
    /**
     * 删除账户
     */
    public static String del_card = HostAddress + "Home/del_card";



}
