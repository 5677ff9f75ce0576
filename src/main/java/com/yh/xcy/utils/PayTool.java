/*
 * Shows a bottom-sheet payment picker and runs the two payment flows behind it. intiDialog must
 * run first: it stores the activity in mActivity, binds the dialog's views into static fields, and
 * its click listeners set payType, which pay2 later reads to tell the server which channel to use.
 * WXPay and pay2 post the order to the backend with AsyncHttpClient while a progress HUD is shown,
 * then pass the returned parameters either to the WeChat SDK as a PayReq or to the Alipay PayTask
 * on a worker thread. The Alipay result comes back as a Message to mHandler, which shows a toast
 * and, depending on paySuccessTo, closes the top two tracked activities. All state is static, so
 * one dialog and one set of choices is shared by every caller in the process.
 */
package com.yh.xcy.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.ActivityCollector;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.PayBackResBean;
import com.yh.xcy.config.Constants;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTool {


    /**
     * Returns null until intiDialog has run, and after a later intiDialog call it returns the
     * newest dialog.
     */
    public static DialogPlus getDialog() {
        return dialog;
    }

    /**
     * Replaced on every intiDialog call; the previous instance is dropped without being dismissed
     * here.
     */
    public static DialogPlus dialog;
    public static View dialogView;
    public static ImageView index_dialog_iv_wx;
    public static ImageView index_dialog_iv_zfb;
    public static ImageView index_dialog_iv_yue;
    /**
     * Looked up in intiDialog but given no click listener in this class, so the confirm action is
     * attached by the caller.
     */
    public static TextView index_dialog_ok;

    /**
     * Bound in intiDialog; no method in this class sets their text, so the caller fills in amount,
     * coupon and balance.
     */
    public static TextView pay_tv_money;
    public static TextView pay_tv_yhq;
    public static TextView pay_tv_yue;
    public static LinearLayout pay_ll_yue;

    /**
     * Context for every toast, HUD and SDK call in this class; WXPay, pay2 and mHandler all depend
     * on intiDialog having set it.
     */
    public static BaseActivity mActivity;
    static String TAG = "PayTool";
    /**
     * Only mHandler reads it, and only after an Alipay result of 9000; any Alipay result resets it
     * to empty, so it must be set before each payment that should close pages.
     */
    public static String paySuccessTo = "";
    /**
     * Holds "wx" or "zfb". pay2 sends type "2" for "wx" and "1" for anything else.
     */
    public static String payType = "wx";

    public static boolean yueChecked = true;
    public static boolean zfbChecked = false;
    public static boolean wxChecked = false;

    // 商户PID
    private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    // 商户收款账号
    private static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";

    /**
     * Tags the Message from the Alipay worker thread so mHandler can tell it apart; messages with
     * any other what are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;


    /**
     * Builds a cancelable DialogPlus from R.layout.dialog_index_pay anchored to the bottom, then
     * reads every view from the holder's inflated layout into the static fields.
     */
    public static void intiDialog(final BaseActivity activity) {
        // Reset on each call so a new dialog starts with WeChat chosen, whatever the last dialog
        // left behind.
        payType = "wx";
        mActivity = activity;
        ViewHolder dilogHolder = new ViewHolder(R.layout.dialog_index_pay);

        dialog = DialogPlus.newDialog(activity).
                setContentHolder(dilogHolder).
                setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialogPlus) {
                    }
                }).create();


        dialogView = dilogHolder.getInflatedView();
        index_dialog_iv_wx = (ImageView) dialogView.findViewById(R.id.index_dialog_iv_wx);
        index_dialog_iv_zfb = (ImageView) dialogView.findViewById(R.id.index_dialog_iv_zfb);
        index_dialog_iv_yue = (ImageView) dialogView.findViewById(R.id.index_dialog_iv_yue);
        pay_tv_money = (TextView) dialogView.findViewById(R.id.pay_tv_money);
        pay_tv_yhq = (TextView) dialogView.findViewById(R.id.pay_tv_yhq);
        pay_tv_yue = (TextView) dialogView.findViewById(R.id.pay_tv_yue);
        pay_ll_yue = (LinearLayout) dialogView.findViewById(R.id.pay_ll_yue);

        // This listener and the next act as a radio pair: each marks its own icon sure_1, marks
        // the other sure_0 and writes payType.
        index_dialog_iv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index_dialog_iv_zfb.setImageResource(R.drawable.sure_0);
                index_dialog_iv_wx.setImageResource(R.drawable.sure_1);
                payType = "wx";
            }
        });

        index_dialog_iv_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index_dialog_iv_zfb.setImageResource(R.drawable.sure_1);
                index_dialog_iv_wx.setImageResource(R.drawable.sure_0);
                payType = "zfb";
            }
        });


        index_dialog_ok = (TextView) dialogView.findViewById(R.id.index_dialog_ok);


    }


    /**
     * Posts the amount and order number with pay_type and type both "1" to Constants.WX_Pay; on
     * code "500" it builds a PayReq from the response's data and sends it to WeChat, otherwise it
     * shows the server message.
     */
    public static void WXPay(String money, String order_no) {
        // A new HUD per call; every exit from onSuccess and onFailure closes it.
        final SVProgressHUD mDialog = new SVProgressHUD(mActivity);

        RequestParams params = new RequestParams();
        params.put("amount", money);
        params.put("order_no", order_no);
        params.put("pay_type", "1");
        params.put("userid", new UserInfoTool(mActivity).getUserId());
        params.put("type", "1");

        mDialog.showWithStatus("请稍后...");

        Loger.i(TAG + "&POST", "params     " + params.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Constants.WX_Pay, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decodes the body with the platform default charset.
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject object = new JSONObject(responseStr);
                    String code = object.getString("code");
                    String message = object.getString("message");

                    // Example response: {"code":"500","message":"...","data":{...}}.
                    // getString("data") yields text whether data is a nested object or a string,
                    // and that text is parsed again below.
                    if (code.equals("500")) {
                        Toast.makeText(mActivity, "成功", Toast.LENGTH_SHORT).show();
                        // Closed before the WeChat checks so the early returns leave no spinner on
                        // screen.
                        mDialog.dismissImmediately();
                        PayReq req = new PayReq();
                        // If WeChat is missing or too old, a toast is shown and no request is
                        // sent.
                        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
                        api.registerApp("YOUR_WX_APP_ID");
                        if (!api.isWXAppInstalled()) {
                            Toast.makeText(mActivity, "没有安装微信", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!api.isWXAppSupportAPI()) {
                            Toast.makeText(mActivity, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject json = new JSONObject(object.getString("data"));

                        // A missing key throws JSONException; the catch below only prints the
                        // trace and closes the HUD, so the user sees no message.
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data";
                        Toast.makeText(mActivity, "正常调起支付", Toast.LENGTH_SHORT).show();

                        api.sendReq(req);
                    } else {
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismissImmediately();
                }
                // Reached on the non-500 path and after a caught JSONException; on the 500 path
                // the HUD was already closed.
                mDialog.dismissImmediately();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // The client reports status 0 when no HTTP response arrived, so only that case
                // gets a toast; other statuses are only logged.
                if (statusCode == 0) {
                    Toast.makeText(mActivity, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
                Loger.e(TAG, "statusCode    " + statusCode);
                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }




    // 调用支付窗口
    public static void pay2(String amount, String order_no, final String order_name) {

        // Posts the order to Constants.Pay. The response's data holds code: "500" means the
        // balance covered it; "508" means an outside payment must follow, with data.type "2" for
        // WeChat and "1" for Alipay. Any other code shows the message.
        final SVProgressHUD mDialog = new SVProgressHUD(mActivity);
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(mActivity).getUserId());
        params.put("order_no", order_no);
        params.put("total_fee", amount);
        // Example: after the user taps the Alipay icon, payType is "zfb" and type "1" is sent.
        params.put("type", payType.equals("wx") ? "2" : "1");
        mDialog.showWithStatus("请稍后...");
        final String url = Constants.Pay;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject object = new JSONObject(responseStr);
                    // Unlike WXPay, code and message sit inside data, so the outer object is
                    // replaced before they are read.
                    object = object.getJSONObject("data");
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("500") || code.equals("508")) {

                        if (code.equals("500")) {
                            Toast.makeText(mActivity, "余额支付成功", Toast.LENGTH_SHORT).show();
                        } else if (code.equals("508")) {
                            // The full response is parsed again with Gson to reach wxpay_info and
                            // alipay_info through typed getters.
                            PayBackResBean bean = new Gson().fromJson(responseStr.toString(), PayBackResBean.class);
                            if (bean.getData().getType().equals("2")) {
                                // 微信支付
                                mDialog.dismissImmediately();
                                IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
                                api.registerApp("YOUR_WX_APP_ID");
                                if (!api.isWXAppInstalled()) {
                                    Toast.makeText(mActivity, "没有安装微信", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (!api.isWXAppSupportAPI()) {
                                    Toast.makeText(mActivity, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Fills the same PayReq fields as WXPay, but from the typed bean
                                // rather than raw JSON.
                                PayBackResBean.DataBean.WxpayInfoBean wxBean = bean.getData().getWxpay_info();
                                PayReq req = new PayReq();
                                req.appId = wxBean.getAppid();
                                req.partnerId = wxBean.getPartnerid();
                                req.prepayId = wxBean.getPrepayid();
                                req.nonceStr = wxBean.getNoncestr();
                                req.timeStamp = wxBean.getTimestamp();
                                req.packageValue = wxBean.getPackageX();
                                req.sign = wxBean.getSign();
                                req.extData = "app data";
                                Toast.makeText(mActivity, "调启支付中,请稍后", Toast.LENGTH_SHORT).show();

                                api.sendReq(req);
                            } else if (bean.getData().getType().equals("1")) {
                                // 支付宝支付
                                String sign = getOrderInfo(order_name, order_name, amount);
                                sign = bean.getData().getAlipay_info();
                                // Final so the Runnable can capture it; it carries the server's
                                // alipay_info unchanged into PayTask.
                                final String payInfo = sign;

                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(mActivity);
                                        // 调用支付接口，获取支付结果
                                        String result = alipay.pay(payInfo, true);
                                        // The result string goes back as a Message, so the toast
                                        // and activity handling run on mHandler's thread instead
                                        // of the worker thread.
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }

                        }

                    } else {
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }

                // Runs after every path except the WeChat early returns, which already closed the
                // HUD; a 508 whose type is neither "1" nor "2" does nothing more than this.
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Same status-0 handling as in WXPay, but neither the body nor the error is
                // logged.
                mDialog.dismiss();
                if (statusCode == 0) {
                    Toast.makeText(mActivity, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
                Loger.e(TAG, "statusCode    " + statusCode);
            }
        });
    }

    void pay() {
        if (yueChecked || zfbChecked || wxChecked) {

        } else {
            Toast.makeText(mActivity, "请选择支付方式", 0).show();
            return;
        }
        // 判断是否使用 账户余额，微信钱包，支付宝 支付

        if ((yueChecked && (!zfbChecked) && (!wxChecked))
                || (yueChecked && zfbChecked && (!wxChecked))
                || (yueChecked && (!zfbChecked) && wxChecked)
                || ((!yueChecked) && (!zfbChecked) && wxChecked)
                || yueChecked || (!zfbChecked) || wxChecked) {
        }
    }

    /**
     * Created during class initialization, so it is tied to the looper of the thread that first
     * touches PayTool.
     */
    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对此进行验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        // Example: with activities [Main, CarList, SureOrder], this finishes and
                        // removes SureOrder, then CarList, leaving [Main]. The list must hold at
                        // least two entries or the index becomes -1 and throws.
                        if (paySuccessTo.equals("sureordercar_to_main")) {// 支付成功后关闭最上面的两个页面
                            ActivityCollector.activities.get(ActivityCollector.activities.size() - 1).finish();
                            ActivityCollector.activities.remove(ActivityCollector.activities.size() - 1);
                            ActivityCollector.activities.get(ActivityCollector.activities.size() - 1).finish();
                            ActivityCollector.activities.remove(ActivityCollector.activities.size() - 1);
                        }
                        // Cleared in both branches so a later payment does not reuse this
                        // page-closing target.
                        paySuccessTo = "";
                    } else {
                        paySuccessTo = "";
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * create the order info. 创建订单信息
     */
    public static String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Produces key="value" pairs joined by &, for example
        // ...&subject="Car"&body="Car"&total_fee="0.01"&notify_url=..., with each value wrapped in
        // double quotes.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     */
    public static String getOutTradeNo() {
        // The pattern gives ten digits (month, day, hour, minute, second). Appending nextInt,
        // which may be negative, and keeping 15 characters takes five more; e.g. -1234567890 gives
        // MMddHHmmss-1234.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        // Needs at least five characters from the random part; a nextInt result such as 42 leaves
        // only twelve characters, and substring throws StringIndexOutOfBoundsException.
        key = key.substring(0, 15);
        return key;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
