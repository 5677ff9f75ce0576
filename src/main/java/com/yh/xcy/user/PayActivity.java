/*
 * Runs the checkout for one order whose amount and order number arrive as Intent extras, paying
 * from the account balance, WeChat, Alipay, or the balance combined with one of the two apps. On
 * start it asks for the user's info, and onHttpRequestCallback shows the balance. The confirm
 * button calls pay2, which turns the selection flags into payType and posts the order to
 * Constants.Pay. When the reply asks for an app payment, it starts either the WeChat SDK with a
 * polling thread or Alipay's PayTask on a worker thread. Both results come back to mHandler on the
 * main thread, and every success path uses the same routing through intentActivity, value and
 * paySuccessTo.
 */
package com.yh.xcy.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.lzy.okhttputils.https.IhttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.ActivityCollector;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.PayBackResBean;
import com.yh.xcy.bean.PersonalBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.index.IndeAddActivity;
import com.yh.xcy.index.PublishActivity;
import com.yh.xcy.message.chat.DemoApplication;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.PayResult;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements IhttpRequest {

    /**
     * Static and public, so it outlives this activity and other screens can set it. This class
     * only reads it and clears it. When it equals "Main" after a success, every activity in
     * ActivityCollector is finished and either IndeAddActivity or PublishActivity is started.
     */
    public static String paySuccessTo = "";

    private DemoApplication application;

    private DefaultDialog defaultDialog;
    public ImageView index_dialog_iv_wx;
    public ImageView index_dialog_iv_zfb;
    private ImageView index_dialog_iv_wxyue;
    private ImageView index_dialog_iv_zfbyue;
    public ImageView index_dialog_iv_yue;
    public TextView index_dialog_ok;
    public TextView pay_tv_money;
    public TextView pay_tv_yhq;
    public TextView pay_tv_yue;
    public LinearLayout pay_ll_yue;
    /**
     * Filled in by onHttpRequestCallback when the balance request succeeds; its money value is
     * what pay_tv_yue shows.
     */
    PersonalBean.DataBean.UserinfoBean userinfoBean;
    String TAG = "PayActivity";


    // 商户PID
    private final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

    // 商户收款账号
    private final String SELLER = "YOUR_ALIPAY_PARTNER_ID";
    /**
     * The message code for Alipay results in mHandler. It must stay different from wxmessage (10),
     * or the two result paths would be mixed up.
     */
    private final int SDK_PAY_FLAG = 1;

    private final String WXYUE = "wxyue";
    private final String ZFBYUE = "zfbyue";
    private final String WX = "wx";
    private final String ZFB = "zfb";
    private final String YUE = "yue";
    /**
     * Starts as YUE to match the default flags. pay2 recomputes it from the flags through
     * switchPay before building the request.
     */
    public String payType = YUE;
    /**
     * Taken from the "value" extra. 123 adds a jump to OrderActivity with type "type_payment"
     * after a WeChat or direct success.
     */
    private int value = 0;
    /**
     * Taken from the "ISALL" extra. Only "YES" chooses IndeAddActivity over PublishActivity;
     * checks use "YES".equals, so null means PublishActivity.
     */
    private String intentValue = "";
    private String intentActivity = "";
    private String WYJJActivity = "WYJJActivity";
    /**
     * Selection flags. switchImageResoure keeps at most one of isWx and isZFB set, and it never
     * clears the last selected method. The start state is balance only.
     */
    private boolean isWx = false;
    private boolean isZFB = false;
    private boolean isYUE = true;
    private boolean isWxPaySuccess = false;
    /**
     * Cleared in onDestroy so the WeChat polling loop in wxPay stops once the screen is gone.
     */
    private boolean isOpen = true;
    /**
     * Kept so a second tap on confirm does not start a second poller while the first is still
     * alive.
     */
    private Thread wxPayThread;


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_pay);
        application = (DemoApplication) getApplication();
        // Resets the application-wide WeChat success flag. Without this, a success left from an
        // earlier payment would let the poller report success at once.
        application.setWxpaySuccess(false);
        try {
            // getStringExtra returns null when the extra is missing rather than throwing, so
            // intentActivity and intentValue can still be null; the later null checks and
            // "YES".equals calls rely on that.
            intentValue = getIntent().getStringExtra("ISALL");
        } catch (Exception e) {
            intentValue = "";
        }
        try {
            intentActivity = getIntent().getStringExtra("intentActivity");
        } catch (Exception e) {
            intentActivity = "";
        }
        ((TextView) findViewById(R.id.title_name)).setText("支付方式");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -2 matches neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can
                // tell a deliberate back from the title bar. onKeyDown sends the same code.
                setResult(-2);
                finish();
            }
        });
        index_dialog_iv_wx = (ImageView) findViewById(R.id.index_dialog_iv_wx);
        index_dialog_iv_zfb = (ImageView) findViewById(R.id.index_dialog_iv_zfb);
        index_dialog_iv_yue = (ImageView) findViewById(R.id.index_dialog_iv_yue);
        index_dialog_ok = (TextView) findViewById(R.id.index_dialog_ok);
        pay_tv_money = (TextView) findViewById(R.id.pay_tv_money);
        pay_tv_yhq = (TextView) findViewById(R.id.pay_tv_yhq);
        pay_tv_yue = (TextView) findViewById(R.id.pay_tv_yue);
        pay_ll_yue = (LinearLayout) findViewById(R.id.pay_ll_yue);
        index_dialog_ok.setOnClickListener(this);
        index_dialog_iv_wx.setOnClickListener(this);
        index_dialog_iv_zfb.setOnClickListener(this);
        index_dialog_iv_yue.setOnClickListener(this);
        index_dialog_iv_wxyue = (ImageView) getId(R.id.index_dialog_iv_wxyue);
        index_dialog_iv_zfbyue = (ImageView) getId(R.id.index_dialog_iv_zfbyue);
        index_dialog_iv_wxyue.setOnClickListener(this);
        index_dialog_iv_zfbyue.setOnClickListener(this);
        ((TextView) findViewById(R.id.pay_tv_money)).setText(getIntent().getStringExtra("amount"));
        try {
            // getIntExtra returns the default 0 when the extra is absent, so value is 0 unless the
            // caller passed one.
            value = getIntent().getIntExtra("value", 0);
        } catch (Exception e) {
            e.printStackTrace();
            value = 0;
        }
       getMoney();

    }

    /**
     * Used instead of a toast when the payer came from PublishJJXCActivity or WYJJActivity. The
     * activity stays open until the user taps confirm, which returns -1 (RESULT_OK) and finishes.
     */
    private void initDialog(int resId) {
        defaultDialog = new DefaultDialog(PayActivity.this, R.layout.dialog_queren);
        TextView dialog_queren_text = (TextView) defaultDialog.findViewById(R.id.dialog_queren_text);
        TextView dialog_hint_text = (TextView) defaultDialog.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setText(getString(resId));
        dialog_queren_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(-1);
                finish();
            }
        });
        defaultDialog.show();
    }

    /**
     * Sends the logged-in user's id as a GET to Constants.Userinfo with this activity as the
     * callback and request index 0. The reply is handled in onHttpRequestCallback.
     */
    private void getMoney() {
        RequestParams params = new RequestParams();
        UserInfoTool u = new UserInfoTool(this);
        String user_id = u.getUserId();
        params.put("user_id", user_id);
        Tools.sendGetAsk(Constants.Userinfo, params, this, 0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void process() {

    }

    /**
     * Combined modes are checked first. Example: isWx and isYUE both true give "wxyue"; isZFB
     * alone skips every branch and falls to "zfb". The last else is also reached with no flag set,
     * a state the toggling never creates.
     */
    private void switchPay() {
        if (isWx && isYUE) {
            payType = WXYUE;
        } else if (isZFB && isYUE) {
            payType = ZFBYUE;
        } else if (isYUE) {
            payType = YUE;
        } else if (isWx) {
            payType = WX;
        } else {
            payType = ZFB;
        }
    }

    /**
     * 切换选中状态；至少保留一种支付方式被选中。
     */
    private void switchImageResoure(int value){
        // 0 is the balance, 1 is WeChat and 2 is Alipay. Deselecting is allowed only while another
        // method stays selected. Example: with only the balance chosen, tapping it finds isWx and
        // isZFB false and changes nothing.
        switch (value){
            case 0:
                if (isYUE){
                    if (isWx||isZFB){
                        isYUE = false;
                        index_dialog_iv_yue.setImageResource(R.drawable.sure_0);
                    }
                }else {
                    index_dialog_iv_yue.setImageResource(R.drawable.sure_1);
                    isYUE = true;
                }
                break;
            case 1:
                // WeChat can be turned off only while the balance is on. Turning it on clears
                // Alipay, because the two apps cannot be combined.
                if (isWx){
                    if (isYUE){
                        isWx = false;
                        index_dialog_iv_wx.setImageResource(R.drawable.sure_0);
                    }
                }else {
                    isZFB = false;
                    isWx = true;
                    index_dialog_iv_wx.setImageResource(R.drawable.sure_1);
                    index_dialog_iv_zfb.setImageResource(R.drawable.sure_0);
                }
                break;
            case 2:
                // Mirrors the WeChat case: Alipay turns off only beside the balance, and turning
                // it on clears WeChat.
                if (isZFB){
                    if (isYUE){
                        isZFB = false;
                        index_dialog_iv_zfb.setImageResource(R.drawable.sure_0);
                    }
                }else {
                    isZFB = true;
                    isWx =false;
                    index_dialog_iv_zfb.setImageResource(R.drawable.sure_1);
                    index_dialog_iv_wx.setImageResource(R.drawable.sure_0);
                }
                break;
            // Cases 3 and 4 only change an image and leave all the selection flags as they are.
            case 3:
                index_dialog_iv_wxyue.setImageResource(R.drawable.sure_1);

                break;
            case 4:
                index_dialog_iv_zfbyue.setImageResource(R.drawable.sure_1);
                break;
        }
    }

    @Override
    protected void allClick(View view) {
        switch (view.getId()) {
            case R.id.index_dialog_iv_yue:
                switchImageResoure(0);
                payType = "yue";
                break;

            case R.id.index_dialog_iv_wx:
                switchImageResoure(1);
                payType = "wx";
                break;
            case R.id.index_dialog_iv_zfb:
                switchImageResoure(2);
                payType = "zfb";
                break;
            case R.id.index_dialog_iv_wxyue:
                payType = "wxyue";
                switchImageResoure(3);
                break;
            case R.id.index_dialog_iv_zfbyue:
                payType = "zfbyue";
                switchImageResoure(4);
                break;
            case R.id.index_dialog_ok:
                // Reads amount and order_no again from the launching Intent, so this screen pays
                // exactly what the caller passed.
                pay2(getIntent().getStringExtra("amount"), getIntent().getStringExtra("order_no"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the polling loop in wxPay end on its next 500 ms check.
        isOpen = false;
        // 发布页设的去向只对这一次支付有效：未支付就离开时也清掉，免得之后别的支付成功后跳到发布页
        paySuccessTo = "";
    }

    /**
     * Polls the application-wide flag every 500 ms on a background thread until it turns true or
     * the activity is destroyed, then posts wxmessage. The UI work therefore runs in mHandler on
     * the main thread. The alive check stops repeated confirms from stacking pollers.
     */
    private void wxPay() {
        if (wxPayThread != null && wxPayThread.isAlive()) {
            return;
        }
        // 开启一个子线程来监听是否微信支付成功
        wxPayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isOpen) {
                    while (!application.isWxpaySuccess() && isOpen) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The loop also ends when isOpen turns false. Only a true flag sends the
                    // message, so leaving because of onDestroy sends nothing.
                    if (application.isWxpaySuccess())
                        mHandler.sendEmptyMessage(10);
                }
            }
        });
        wxPayThread.start();
    }

    private final int wxmessage = 10;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string that PayTask.pay returned on the worker thread in
                    // pay2.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both listed origin screens get a confirmation dialog, and the dialog
                        // finishes the activity. Every other origin gets a toast and the routing
                        // below.
                        if (intentActivity != null && (intentActivity.equals("PublishJJXCActivity") || intentActivity.equals(WYJJActivity))) {
                            if (intentActivity.equals("PublishJJXCActivity"))
                                initDialog(R.string.dialog_fbjjxc);
                            else
                                initDialog(R.string.dialog_jjxc);
                        } else {
                            Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            PayActivity.this.setResult(RESULT_OK);
                            // finish() only schedules the close; the routing below still runs in
                            // this call.
                            finish();
                            if (paySuccessTo.equals("Main")) {
                                ActivityCollector.finishAll();
                                if ("YES".equals(intentValue))
                                    startActivity(new Intent(PayActivity.this, IndeAddActivity.class));
                                else
                                    startActivity(new Intent(PayActivity.this, PublishActivity.class));
                                paySuccessTo = "";
                            } else {
                                paySuccessTo = "";
                                finish();
                            }
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        paySuccessTo = "";
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case wxmessage: {
                    if (intentActivity != null && (intentActivity.equals("PublishJJXCActivity") || intentActivity.equals(WYJJActivity))) {
                        if (intentActivity.equals("PublishJJXCActivity"))
                            initDialog(R.string.dialog_fbjjxc);
                        else
                            initDialog(R.string.dialog_jjxc);
                    } else {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Unlike the Alipay path, which returns right away, a WeChat success with
                        // value 123 also opens the order list.
                        if (value == 123) {
                            setResult(RESULT_OK);
                            Intent intent = new Intent(PayActivity.this, OrderActivity.class);
                            intent.putExtra("type", "type_payment");
                            startActivity(intent);
                        }
                        if (paySuccessTo.equals("Main")) {
                            ActivityCollector.finishAll();
                            if ("YES".equals(intentValue)) {
                                startActivity(new Intent(PayActivity.this, IndeAddActivity.class));
                            } else
                                startActivity(new Intent(PayActivity.this, PublishActivity.class));
                            paySuccessTo = "";
                        } else {
                            PayActivity.this.setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Request fields: type "2" means WeChat, "1" means Alipay and "" means none; type2 "1" adds
     * the balance. Example: "wxyue" sends type 2 and type2 1. In the reply, code "500" is treated
     * as a finished payment, "508" starts the app step unless the payment is balance-only, and
     * anything else shows the server message.
     */
    public void pay2(String amount, String order_no) {
        switchPay();
        // Shown for the whole request and dismissed in both onSuccess and onFailure.
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        UserInfoTool userInfoTool = new UserInfoTool(this);
        String user_id = userInfoTool.getUserId();
        params.put("user_id", user_id);
        params.put("order_no", order_no);
        params.put("total_fee", amount);
        if (payType.equals(YUE)) {
            params.put("type", "");
            params.put("type2", "1");
        } else if (payType.equals(WX)) {
            params.put("type", "2");
            params.put("type2", "");
        } else if (payType.equals(ZFB)) {
            params.put("type", "1");
            params.put("type2", "");
        } else if (payType.equals(WXYUE)) {
            params.put("type", "2");
            params.put("type2", "1");
        } else if (payType.equals(ZFBYUE)) {
            params.put("type", "1");
            params.put("type2", "1");
        }

        mDialog.showWithStatus("请稍后...");
        String url = Constants.Pay;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        // With its default settings, loopj's AsyncHttpClient calls these handlers on the thread
        // that made the request, here the main thread, so the toasts and dialogs below are
        // allowed.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    if (code.equals("500") || code.equals("508")) {
                        if (code.equals("500")) {
                            if (intentActivity != null && (intentActivity.equals("PublishJJXCActivity") || intentActivity.equals(WYJJActivity))) {
                                if (intentActivity.equals("PublishJJXCActivity")) {
                                    initDialog(R.string.dialog_fbjjxc);
                                } else {
                                    initDialog(R.string.dialog_jjxc);
                                }
                            } else {
                                Toast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
                                if (value == 123) {
                                    setResult(RESULT_OK);
                                    Intent intent = new Intent(PayActivity.this, OrderActivity.class);
                                    intent.putExtra("type", "type_payment");
                                    startActivity(intent);
                                }
                                if (paySuccessTo.equals("Main")) {
                                    ActivityCollector.finishAll();
                                    if ("YES".equals(intentValue))
                                        startActivity(new Intent(PayActivity.this, IndeAddActivity.class));
                                    else
                                        startActivity(new Intent(PayActivity.this, PublishActivity.class));
                                    paySuccessTo = "";
                                } else {
                                    PayActivity.this.setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        } else if (code.equals("508")) {
                            // A balance-only order has no app step, so a "508" reply here only
                            // shows the server message.
                            if (payType.equals(YUE)) {
                                Toast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
                            } else {
                                // Parses the same reply again as PayBackResBean. The server's
                                // data.type, not the local choice, decides between the WeChat and
                                // Alipay branches.
                                PayBackResBean bean = new Gson().fromJson(responseStr.toString(), PayBackResBean.class);
                                if (bean.getData().getType().equals("2")) {
                                    mDialog.dismissImmediately();
                                    // 在支付之前，先将应用注册到微信
                                    final IWXAPI iwxapi = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WECHAT_APP_ID");
                                    iwxapi.registerApp("YOUR_WECHAT_APP_ID");
                                    if (!iwxapi.isWXAppInstalled()) {
                                        Toast.makeText(PayActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (!iwxapi.isWXAppSupportAPI()) {
                                            Toast.makeText(PayActivity.this, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The poller starts before sendReq, so it is already
                                            // watching when the WeChat result sets the application
                                            // flag.
                                            wxPay();
                                            PayBackResBean.DataBean.WxpayInfoBean wxBean = bean.getData().getWxpay_info();
                                            PayReq req = new PayReq();
                                            req.appId = wxBean.getAppid();
                                            req.partnerId = wxBean.getPartnerid();
                                            req.prepayId = wxBean.getPrepayid();
                                            req.nonceStr = wxBean.getNoncestr();
                                            req.timeStamp = wxBean.getTimestamp();
                                            req.packageValue = wxBean.getPackageX();
                                            req.sign = wxBean.getSign();
                                            req.extData = "app data"; // optional
                                            Toast.makeText(PayActivity.this, "调启支付中,请稍后", Toast.LENGTH_SHORT).show();
                                            iwxapi.sendReq(req);
                                        }
                                    }
                                } else if (bean.getData().getType().equals("1")) {
                                    // The server's signed Alipay order string is passed to PayTask
                                    // unchanged. pay blocks until the user finishes, so it runs on
                                    // its own thread, and the result goes back through mHandler as
                                    // SDK_PAY_FLAG.
                                    final String sign = bean.getData().getAlipay_info();
                                    final String payInfo = sign;
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(PayActivity.this);
                                            // 调用支付接口，获取支付结果
                                            String result = alipay.pay(payInfo, true);
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                // Runs on every path, including after the JSONException catch, so the progress HUD
                // never stays on screen.
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // In loopj a status of 0 means no HTTP response was received at all, which is
                // reported as a network problem. Other failures are only logged.
                if (statusCode == 0)
                    Toast.makeText(PayActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                Loger.e(TAG, "statusCode    " + statusCode);
            }
        });
    }

    private void wxPayResponse() {
    }

    @Override
    public void onHttpRequestCallback(String url, int responseCode, String response, int postions) {
        // Only getMoney uses this callback here, so url and postions are not checked. Code "500"
        // means the user info can be parsed with PersonalBean and its money value shown. Any other
        // code shows a failure toast, and a JSON error leaves the balance label unchanged.
        try {
            String responseStr = new String(response);
            Loger.i(TAG, "responseBody  " + responseStr);
            JSONObject jsonObject = new JSONObject(responseStr);
            JSONObject data = jsonObject.getJSONObject("data");
            String code = data.getString("code");
            data.getString("message");
            if (code.equals("500")) {
                Gson gson = new Gson();
                PersonalBean personalBean = gson.fromJson(responseStr, PersonalBean.class);
                userinfoBean = personalBean.getData().getUserinfo();
                pay_tv_yue.setText(userinfoBean.getMoney());
            } else {
                Toast.makeText(getApplicationContext(), "获取余额失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key returns the same -2 as the title-bar back button and consumes the
        // event, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            setResult(-2);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
