/*
 * Shows one car-search request, loaded by the buyinfo_id intent extra, and lets the viewer act on
 * it. initData calls getJJptxc_detail. Its success handler fills the views and sets the state that
 * allClick reads later (buyinfoDetailsBean, mPrice, status, hx_name), so most click branches
 * depend on that request having succeeded. The request's owner, matched by member id, sees a
 * cancel button and a view-quotes link. Anyone else sees a quote button, which opens a price
 * dialog that feeds commitWYBJ. The three network calls share one pattern: show a progress HUD,
 * send buyinfo_id and user_id, read data.code and data.message, and take the success path only
 * when the code is "500".
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.dialogplus.DialogPlus;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.JJXCDetailBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.CircleImageView;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.message.chat.DemoHelper;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.message.chat.head.UserInfoCacheSvc;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.utils.DialogWYBJ;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PTXCDetailActivity extends BaseActivity {
    TextView ptxc_detail_name;
    TextView ptxc_detail_face;
    TextView ptxc_detail_num;
    TextView ptxc_detail_money;
    TextView ptxc_detail_out_time;
    TextView ptxc_detail_address_sp;
    TextView ptxc_detail_time_tc;
    TextView ptxc_detail_status;
    TextView ptxc_detail_remark;
    TextView ptxc_detail_user_name;
    TextView ptxc_detail_user_address;
    CircleImageView ptxc_detail_user_pic;
    LinearLayout ptxc_detail_ll_call1;
    LinearLayout ptxc_detail_ll_call2;
    TextView ptxc_detail_jubao;
    LinearLayout ptxc_detail_ll_bj;
    private TextView ptxc_detail_textview_text_ckbj;
    TextView ptxc_detail_address_tc;
    View ptxc_detail_user_type;
    /**
     * Confirmation dialog built once in initViews; the title-bar cancel button shows it, and its
     * OK button leads to cancelOffer.
     */
    private DefaultDialog defaultDialog;
    /**
     * Handle to the quote dialog. It stays null until the quote button first opens the dialog,
     * which is why onKeyDown checks it for null before asking whether it is showing.
     */
    private DialogPlus plus = null;
    String TAG = "ptxc_detailActivity";
    /**
     * Price string from the detail response, shown with a 万 (ten-thousand) suffix and used to
     * prefill the quote dialog; it is empty until the detail request succeeds.
     */
    String mPrice = "";
    String kefu_tel = "";
    /**
     * Chat name of the poster from the detail response; when it is empty, the first contact row is
     * hidden.
     */
    String hx_name = "";
    /**
     * Human-readable status derived from the response's status code "0", "1" or "2". It stays
     * empty for any other code, and then the quote button does nothing beyond the verification
     * check.
     */
    String status ="";
    /**
     * Null until the detail request succeeds; the view-quotes click branches read its member id to
     * decide whether to open the quotes screen.
     */
    private JJXCDetailBean.DataBean.BuyinfoDetailsBean buyinfoDetailsBean;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_ptxc_detail);
        ((TextView) findViewById(R.id.title_name)).setText("寻车详情");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar's right-hand text view is reused as a "cancel" button. Its visibility is
        // decided later, in the detail handler, by whether the viewer owns the request.
        ptxc_detail_jubao = (TextView) findViewById(R.id.title_more_tv);
        ptxc_detail_jubao.setText("取消");
        ptxc_detail_jubao.setOnClickListener(this);
        ptxc_detail_name = (TextView) findViewById(R.id.ptxc_detail_name);
        ptxc_detail_face = (TextView) findViewById(R.id.ptxc_detail_face);
        ptxc_detail_num = (TextView) findViewById(R.id.ptxc_detail_num);
        ptxc_detail_money = (TextView) findViewById(R.id.ptxc_detail_money);
        ptxc_detail_out_time = (TextView) findViewById(R.id.ptxc_detail_out_time);
        ptxc_detail_address_sp = (TextView) findViewById(R.id.ptxc_detail_address_sp);
        ptxc_detail_time_tc = (TextView) findViewById(R.id.ptxc_detail_time_tc);
        ptxc_detail_status = (TextView) findViewById(R.id.ptxc_detail_status);
        ptxc_detail_remark = (TextView) findViewById(R.id.ptxc_detail_remark);
        ptxc_detail_user_name = (TextView) findViewById(R.id.ptxc_detail_user_name);
        ptxc_detail_user_address = (TextView) findViewById(R.id.ptxc_detail_user_address);
        ptxc_detail_user_pic = (CircleImageView) findViewById(R.id.ptxc_detail_user_pic);
        ptxc_detail_ll_call1 = (LinearLayout) findViewById(R.id.ptxc_detail_ll_call1);
        ptxc_detail_ll_call2 = (LinearLayout) findViewById(R.id.ptxc_detail_ll_call2);
        ptxc_detail_ll_bj = (LinearLayout) findViewById(R.id.ptxc_detail_ll_bj);
        ptxc_detail_address_tc=(TextView) getId(R.id.ptxc_detail_address_tc);
        ptxc_detail_textview_text_ckbj = (TextView) getId(R.id.ptxc_detail_textview_text_ckbj);
        ptxc_detail_textview_text_ckbj.setOnClickListener(this);
        ptxc_detail_ll_call1.setOnClickListener(this);
        ptxc_detail_ll_call2.setOnClickListener(this);
        ptxc_detail_ll_bj.setOnClickListener(this);
        findViewById(R.id.ptxc_detail_ll_busniess).setOnClickListener(this);
        ptxc_detail_user_type = findViewById(R.id.ptxc_detail_user_type);
        // The dialog is built here, up front, so that allClick only has to show it.
        initDefaultDialog();
    }

    @Override
    protected void initData() {
        getJJptxc_detail();
    }

    @Override
    protected void process() {

    }

    /**
     * Wires the confirm dialog. OK closes the dialog before calling cancelOffer, so the dialog is
     * gone while the progress HUD runs; the other button only closes it. The prompt asks whether
     * to cancel the current vehicle.
     */
    private void initDefaultDialog() {
        defaultDialog = new DefaultDialog(PTXCDetailActivity.this, R.layout.dialog_chongzhi);
        TextView textView = (TextView) defaultDialog.findViewById(R.id.dialog_chongzhi_title);
        defaultDialog.findViewById(R.id.dialog_chongzhi_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.cancel();
                cancelOffer();
            }
        });
        defaultDialog.findViewById(R.id.dialog_chongzhi_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.cancel();
            }
        });
        textView.setText("是否取消当前车辆?");
    }
    /**
     * Posts buyinfo_id, user_id and type 1 to the cancel endpoint. On success it shows the server
     * message, reports RESULT_OK and closes the screen; any other code shows the message and
     * leaves the screen open.
     */
    public void cancelOffer() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
        params.put("user_id", new UserInfoTool(this).getUserId());
        params.put("type",1);
        mDialog.showWithStatus("请稍后...");
        final String url = Constants.Cancel_Offer;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);

                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    String code = dataJson.getString("code");
                    String message = dataJson.getString("message");
                    // Only a data.code of "500" counts as success here; any other code just toasts
                    // the server's message. A missing "data", "code" or "message" key throws
                    // JSONException, which is caught below.
                    if (!code.equals("500")) {
                        Toast.makeText(PTXCDetailActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PTXCDetailActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the opener the request was cancelled, so it can refresh.
                        PTXCDetailActivity.this.setResult(RESULT_OK);
                        PTXCDetailActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The HUD is dismissed in the catch and again after it, so it is closed
                    // whether parsing succeeds or fails.
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // A status of 0 means no HTTP response arrived, and only that case shows the
                // generic "request error" toast. Failures that carry an HTTP status are only
                // logged.
                if (statusCode == 0) {
                    Toast.makeText(PTXCDetailActivity.this.getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the quote dialog is open, Back closes only the dialog and consumes the key.
        // Otherwise the default handling runs and can close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && plus != null && plus.isShowing()) {
            plus.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void allClick(View v) {
        // Dispatches clicks by view id. The owner-only branches also check member id against the
        // stored user id, so a click that reaches them from a non-owner does nothing.
        switch (v.getId()) {
            case R.id.title_more_tv:
                defaultDialog.show();
                break;
            case R.id.ptxc_detail_ll_call2: {
                //客服聊天
                Intent mIntent = new Intent(this, ChatActivity.class);
                // Opens a chat with the customer-service id stored in PrefUtils rather than with
                // the poster.
                mIntent.putExtra("userId", PrefUtils.getKefu(""));
                startActivity(mIntent);
            }
            break;
            case R.id.ptxc_detail_textview_text_ckbj:
                // Depends on buyinfoDetailsBean having been filled by a successful detail request;
                // it opens the quotes list for this buyinfo_id only when the viewer is the poster.
                if (buyinfoDetailsBean.getMember_id().equals(PrefUtils.getUserId())) {
                    Intent intent=new Intent(this, PTBJActivity.class);
                    intent.putExtra("buyinfo_id",getIntent().getStringExtra("buyinfo_id"));
                    startActivity(intent);
                }
                break;
            case R.id.ptxc_detail_num_detail:
                if (buyinfoDetailsBean.getMember_id().equals(PrefUtils.getUserId())) {
                    Intent intent=new Intent(this, PTBJActivity.class);
                    intent.putExtra("buyinfo_id",getIntent().getStringExtra("buyinfo_id"));
                    startActivity(intent);
                }
                break;
            case R.id.ptxc_detail_ll_bj:
                // The checks run in order. The merchant-verification status must be "2" first;
                // after that, a finished request only toasts "quote ended", and only the waiting
                // or in-progress states open the quote dialog.
                if (!PrefUtils.getStatus("").equals("2")) {
                    DisplayToast("请进行商家认证");
                }
                else if (status.equals("报价完成")) {
                    DisplayToast("报价结束");
                } else if (status.equals("报价中")||status.equals("待报价")) {
                    final DialogWYBJ dialog = new DialogWYBJ();
                    // The dialog opens prefilled with the poster's price; show returns the
                    // DialogPlus handle that onKeyDown and the commit button use.
                    plus = dialog.show(this, mPrice);
                    //提交报价
                    dialog.dialog_wybj_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String p = dialog.dialog_wybj_except_price.getText().toString();
                            // Empty input leaves the dialog open and sends nothing. Otherwise the
                            // amount is converted to units of ten thousand before sending, for
                            // example 150000 / 10000 = 15.0, which is then formatted by
                            // Tools.formDouble; the dialog closes right after the request starts.
                            if (!p.equals("")) {
                                commitWYBJ(Tools.formDouble(Double.parseDouble(p) / 10000));
                                plus.dismiss();
                            }
                        }
                    });
                }
        }
    }

    /**
     * Loads the request details with a GET. The org.json pass checks data.code, and on "500" Gson
     * parses the same response body again into JJXCDetailBean to fill every view.
     */
    void getJJptxc_detail() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
        params.put("user_id", new UserInfoTool(this).getUserId());
        mDialog.showWithStatus("请稍后...");
        final String url = Constants.CarDetail_Buy;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);

                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    String code = dataJson.getString("code");
                    String message = dataJson.getString("message");
                    if (!code.equals("500")) {
                        Toast.makeText(PTXCDetailActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        // The whole response body is deserialized again, this time with Gson,
                        // because the view fields come from the typed bean rather than from the
                        // org.json object.
                        JJXCDetailBean jjxcDetailBean = new Gson().fromJson(responseStr,JJXCDetailBean.class);
                        mPrice = jjxcDetailBean.getData().getBuyinfo_details().getPrice();
                        ptxc_detail_name.setText(jjxcDetailBean.getData().getBuyinfo_details().getCar_version());
                        ptxc_detail_face.setText(jjxcDetailBean.getData().getBuyinfo_details().getCar_color() + "  " +
                                jjxcDetailBean.getData().getBuyinfo_details().getNei_color());
                        ptxc_detail_num.setText(jjxcDetailBean.getData().getBuyinfo_details().getCount());
                        ptxc_detail_money.setText(mPrice + "万");
                        ptxc_detail_out_time.setText(jjxcDetailBean.getData().getBuyinfo_details().getClosing_date());
                        ptxc_detail_address_sp.setText(jjxcDetailBean.getData().getBuyinfo_details().getLicense_address());
                        ptxc_detail_time_tc.setText(jjxcDetailBean.getData().getBuyinfo_details().getGet_time());
                        ptxc_detail_status.setText(jjxcDetailBean.getData().getBuyinfo_details().getInfo_type());
                        ptxc_detail_remark.setText(jjxcDetailBean.getData().getBuyinfo_details().getNotes());
                        // Stored for allClick, whose owner-only branches compare its member id
                        // with the current user.
                        buyinfoDetailsBean = jjxcDetailBean.getData().getBuyinfo_details();
                        ptxc_detail_user_name.setText(jjxcDetailBean.getData().getBuyinfo_details().getNickname());

                        LoadImageUtil.loadImageByUrl(ptxc_detail_user_pic, Constants.Image+jjxcDetailBean.getData().getBuyinfo_details().getHeadimage());
                        kefu_tel = jjxcDetailBean.getData().getBuyinfo_details().getKefu_tel();
                        hx_name = jjxcDetailBean.getData().getBuyinfo_details().getHx_name();
                        ptxc_detail_address_tc.setText(jjxcDetailBean.getData().getBuyinfo_details().getGet_address());


                        // Without a chat name there is no one to contact directly, so the first
                        // contact row is hidden.
                        if (hx_name.equals(""))
                            ptxc_detail_ll_call1.setVisibility(View.GONE);
                        // Maps the server status code to the label that the quote button's branch
                        // compares against: "0" to awaiting quote, "1" to quoting, "2" to quote
                        // finished.
                        if (jjxcDetailBean.getData().getBuyinfo_details().getStatus().equals("0")) {

                            status = "待报价";
                        } else if (jjxcDetailBean.getData().getBuyinfo_details().getStatus().equals("1")) {

                            status = "报价中";
                        } else if (jjxcDetailBean.getData().getBuyinfo_details().getStatus().equals("2")) {
                            status = "报价完成";
                        }
                        // Ownership test on the trimmed member id. The owner gets the view-quotes
                        // link and the cancel button and loses the quote button; everyone else
                        // gets the reverse.
                        if (jjxcDetailBean.getData().getBuyinfo_details().getMember_id().trim().equals(PrefUtils.getUserId() + "")) {
                            ptxc_detail_textview_text_ckbj.setVisibility(View.VISIBLE);
                            ptxc_detail_ll_bj.setVisibility(View.GONE);
                            ptxc_detail_jubao.setVisibility(View.VISIBLE);
                        } else {
                            ptxc_detail_textview_text_ckbj.setVisibility(View.GONE);
                            ptxc_detail_ll_bj.setVisibility(View.VISIBLE);
                            ptxc_detail_jubao.setVisibility(View.GONE);
                        }
                        if (jjxcDetailBean.getData().getBuyinfo_details().getMember_type().equals(""))
                            ptxc_detail_user_type.setVisibility(View.GONE);
                        else
                            ptxc_detail_user_type.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                if (statusCode == 0) {
                    Toast.makeText(PTXCDetailActivity.this.getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    /**
     * Posts the entered price, already scaled to ten-thousands, together with buyinfo_id and
     * user_id. On a "500" code it toasts "success" and closes the screen without setting an
     * activity result, unlike cancelOffer.
     */
    void commitWYBJ(String p) {
        final SVProgressHUD mDialog = new SVProgressHUD(PTXCDetailActivity.this);
        RequestParams params = new RequestParams();
        params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
        params.put("price", p);
        params.put("user_id", new UserInfoTool(this).getUserId());
        mDialog.showWithStatus("请稍后...");
        final String url = Constants.WYBJ_pt;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);

                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    String code = dataJson.getString("code");
                    String message = dataJson.getString("message");
                    if (!code.equals("500")) {
                        Toast.makeText(PTXCDetailActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        // The toast shows a fixed "success" text rather than the server's message.
                        Toast.makeText(PTXCDetailActivity.this.getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                if (statusCode == 0) {
                    Toast.makeText(PTXCDetailActivity.this.getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen with DemoHelper and attaches the chat listener each time it comes
        // to the front; onStop undoes both, so the two calls must stay paired.
        DemoHelper sdkHelper = DemoHelper.getInstance();
        sdkHelper.pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }

    @Override
    public void onStop() {
        // The listener is removed before popActivity, the reverse of the order in onResume, so no
        // message is handled after this screen has left the helper.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        DemoHelper sdkHelper = DemoHelper.getInstance();
        sdkHelper.popActivity(this);
        super.onStop();
    }
    /**
     * For each incoming chat message, caches the sender's id, nickname and avatar from the message
     * attributes, then passes the message to the notifier.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                try {
                    String chatUserId = message.getStringAttribute("ChatUserId");
                    String avatarUrl = message.getStringAttribute("ChatUserPic");
                    String nickName = message.getStringAttribute("ChatUserNick");
                    UserInfoCacheSvc.createOrUpdate(chatUserId, nickName,  avatarUrl);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                DemoHelper.getInstance().getNotifier().onNewMsg(message);
            }
        }
        // Command, read-ack, delivery-ack and change events are received but ignored on this
        // screen.
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }
        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }
        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }
        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };
}
