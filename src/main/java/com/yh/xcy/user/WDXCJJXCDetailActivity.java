/*
 * Shows one car bidding request, loaded from the server by the buyinfo_id intent extra, and lets
 * the user cancel it, change its final price, open its offer list or send a further offer.
 * initViews binds views and click handlers, then initData reads the isckbj flag, starts the detail
 * request and creates the Handler that renders the countdown. A successful detail response fills
 * mDetailBean, which allClick needs before any click does anything. For status 0 or 1 the response
 * also starts a Runnable that sends the remaining milliseconds to that Handler once a second.
 * Cancel and continue-offer post to their own endpoints, and results from the price editor and
 * offer list come back through onActivityResult.
 */
package com.yh.xcy.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.JJXCDetailBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.CircleImageView;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.index.JJBJActivity;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞价详情
 */
public class WDXCJJXCDetailActivity extends BaseActivity {
    /**
     * Car detail views, filled from buyinfo_details in the success branch of getJJXCDetail.
     */
    TextView xcdetail_status;
    TextView xcdetail_name;
    TextView xcdetail_face;
    TextView xcdetail_num;
    TextView xcdetail_money;
    TextView wdxcjjxc_detail_current_price;
    TextView xcdetail_address_tc;
    TextView xcdetail_address_sp;
    TextView xcdetail_time_tc;
    TextView xcdetail_time_sc;
    TextView xcdetail_remark;

    TextView xcdetail_user_name;
    TextView xcdetail_user_address;
    TextView user_jjxc_detail_text;
    TextView wdxcjjxc_detail_fp;
    TextView wdxcjjxc_detail_fpyq;
    TextView wdxcjjxc_detail_pzyj;
    TextView wdxcjjxc_detail_yq;
    /**
     * Countdown views; the Handler callback in initData writes day, hour, minute and second into
     * them on every tick.
     */
    TextView jjxc_detail_tv_second;
    TextView jjxc_detail_tv_minute;
    TextView jjxc_detail_tv_hour;
    TextView wdxcjjxc_detail_tv_day;

    /**
     * Created in initData; it receives the remaining milliseconds from the countdown Runnable and
     * renders them on the main thread.
     */
    private Handler mHandler;
    /**
     * Remaining countdown in milliseconds, set by getDataFromat from closing_time times 1000 and
     * lowered by 1000 on each tick.
     */
    private long time;
    private long diff;

    CircleImageView xcdetail_user_pic;
    LinearLayout xcdetail_ll_call1;
    LinearLayout xcdetail_ll_call2;
    LinearLayout wdxcjjxc_detail_ll_qxbj;
    LinearLayout wdxcjjxc_detail_ll_jxbj;
    LinearLayout wdxcjixc_detail_ll_all;

    private String TAG = "JJXCDetailActivity";
    /**
     * Request code for the offer list opened from the cancel-offer button; an OK result from it
     * closes this screen with result code 2.
     */
    public static final int CHENGJIAO = 457;
    private DefaultDialog defaultDialog;
    /**
     * Listing status from the intent; any value other than "0" or "1" hides the action bar in
     * initViews.
     */
    private String status = "";

    /**
     * Buttons that open the final-price editor and the offer list; clicks on both reach allClick.
     */
    private TextView xcdetail_ll_text_change_price;
    private TextView xcdetail_ll_text_ckbj;
    private boolean isckbj = false;// 是否是查看报价过来的
    /**
     * Builds the confirmation dialog once; the title bar's cancel text only shows it, and the
     * request is sent only from its OK button.
     */
    private void initDefaultDialog() {
        defaultDialog = new DefaultDialog(this, R.layout.dialog_chongzhi);
        TextView tv_title = (TextView) defaultDialog
                .findViewById(R.id.dialog_chongzhi_title);
        defaultDialog.findViewById(R.id.dialog_chongzhi_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the request starts, so only the progress HUD
                        // stays on screen.
                        defaultDialog.cancel();
                        cancelOffer();
                    }
                });
        defaultDialog.findViewById(R.id.dialog_chongzhi_cancle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        defaultDialog.cancel();
                    }
                });
        tv_title.setText("是否取消当前竞价车辆?");

    }

    @Override
    protected void initViews() {
        // The layout must be set first, since every lookup below depends on it.
        this.setContentView(R.layout.activity_wdxcjjxc_detail);
        initDefaultDialog();
        try {
            // Read here because the check at the end of initViews compares it against "0" and "1".
            status = getIntent().getStringExtra("status");
        } catch (Exception e) {
            status = "";
        }
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("竞价详情");
        TextView right_tv = (TextView) findViewById(R.id.title_more_tv);
        right_tv.setText("取消");
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.show();
            }
        });
        findViewById(R.id.title_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // 车辆详情
        xcdetail_status = (TextView) findViewById(R.id.wdxcjjxc_detail_status);
        user_jjxc_detail_text = (TextView) findViewById(R.id.user_jjxc_detail_text);
        xcdetail_name = (TextView) findViewById(R.id.wdxcjjxc_detail_name);
        xcdetail_face = (TextView) findViewById(R.id.wdxcjjxc_detail_face);
        xcdetail_num = (TextView) findViewById(R.id.wdxcjjxc_detail_num);
        xcdetail_money = (TextView) findViewById(R.id.wdxcjjxc_detail_money);
        wdxcjjxc_detail_current_price = (TextView) findViewById(R.id.wdxcjjxc_detail_current_price);
        xcdetail_address_tc = (TextView) findViewById(R.id.wdxcjjxc_detail_address_tc);
        xcdetail_address_sp = (TextView) findViewById(R.id.wdxcjjxc_detail_address_sp);
        xcdetail_time_tc = (TextView) findViewById(R.id.wdxcjjxc_detail_time_tc);
        xcdetail_time_sc = (TextView) findViewById(R.id.wdxcjjxc_detail_time_sc);
        xcdetail_remark = (TextView) findViewById(R.id.wdxcjjxc_detail_remark);
        xcdetail_user_name = (TextView) findViewById(R.id.wdxcjjxc_detail_user_name);
        xcdetail_user_address = (TextView) findViewById(R.id.wdxcjjxc_detail_user_address);

        jjxc_detail_tv_second = (TextView) findViewById(R.id.wdxcjjxc_detail_tv_second);
        jjxc_detail_tv_minute = (TextView) findViewById(R.id.wdxcjjxc_detail_tv_minute);
        jjxc_detail_tv_hour = (TextView) findViewById(R.id.wdxcjjxc_detail_tv_hour);
        wdxcjjxc_detail_tv_day = (TextView) findViewById(R.id.wdxcjjxc_detail_tv_day);
        wdxcjjxc_detail_fp = (TextView) findViewById(R.id.wdxcjjxc_detail_fp);
        wdxcjjxc_detail_fpyq = (TextView) findViewById(R.id.wdxcjjxc_detail_fpyq);
        wdxcjjxc_detail_pzyj = (TextView) findViewById(R.id.wdxcjjxc_detail_pzyj);
        wdxcjjxc_detail_yq = (TextView) findViewById(R.id.wdxcjjxc_detail_yq);


        xcdetail_user_pic = (CircleImageView) findViewById(R.id.wdxcjjxc_detail_user_pic);
        xcdetail_ll_call1 = (LinearLayout) findViewById(R.id.wdxcjjxc_detail_ll_call1);
        xcdetail_ll_call2 = (LinearLayout) findViewById(R.id.wdxcjjxc_detail_ll_call2);
        wdxcjjxc_detail_ll_qxbj = (LinearLayout) findViewById(R.id.wdxcjjxc_detail_ll_qxbj);
        wdxcjjxc_detail_ll_jxbj = (LinearLayout) findViewById(R.id.wdxcjjxc_detail_ll_jxbj);
        wdxcjixc_detail_ll_all = (LinearLayout) findViewById(R.id.wdxcjixc_detail_ll_all);

        // Unlike the views above, these three are found through getId; like the layouts, they get
        // this activity as their click listener.
        xcdetail_text_qwj = (TextView) getId(R.id.xcdetail_text_qwj);
        xcdetail_ll_text_change_price = (TextView) getId(R.id.xcdetail_ll_text_change_price);
        xcdetail_ll_text_ckbj = (TextView) getId(R.id.xcdetail_ll_text_ckbj);

        xcdetail_ll_call1.setOnClickListener(this);
        xcdetail_ll_call2.setOnClickListener(this);
        xcdetail_ll_text_change_price.setOnClickListener(this);
        xcdetail_ll_text_ckbj.setOnClickListener(this);
        // Only statuses 0 and 1 keep the action bar; for 2, 3 or any other value it is hidden, so
        // its buttons cannot be pressed.
        if (!status.equals("0") && !status.equals("1")) {
            wdxcjixc_detail_ll_all.setBackgroundResource(R.color.text_gray);
            wdxcjixc_detail_ll_all.setVisibility(View.GONE);
        }
        wdxcjjxc_detail_ll_qxbj.setOnClickListener(this);
        wdxcjjxc_detail_ll_jxbj.setOnClickListener(this);
        this.findViewById(R.id.xcdetail_num_detal).setOnClickListener(this);
    }

    /**
     * Shows the final price; set from the detail response and updated when the price editor
     * returns.
     */
    TextView xcdetail_text_qwj;

    @Override
    protected void initData() {
        try {
            // True when this screen was opened from the offer list; it decides whether the
            // cancel-offer button is shown.
            isckbj = getIntent().getBooleanExtra("isckbj", false);
        } catch (Exception ex) {
            isckbj = false;
        }
        if (isckbj) {
            wdxcjjxc_detail_ll_qxbj.setVisibility(View.VISIBLE);
        } else {
            wdxcjjxc_detail_ll_qxbj.setVisibility(View.GONE);
        }
        // The detail request answers asynchronously, so mHandler below is assigned before the
        // response can call getDataFromat, which posts to it.
        getJJXCDetail();
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Trace for 90061000 ms: day 1, leaving 3661000; hour 1; minute (3661000 -
                // 3600000) / 60000 = 1; second (3661000 - 3600000 - 60000) / 1000 = 1.
                long en = (long) msg.obj;
                Loger.i("jjxcDetailActivity", "天数" + en / 1000 / 3600 / 24);
                long day = (long) en / 1000 / 3600 / 24;
                // Whole days are removed so hour stays in 0..23; day is a long, so the product is
                // computed as a long.
                en = en - 1000 * 3600 * 24 * day;
                long hour = en / 1000 / 3600;
                long minute = (en - 1000 * 3600 * hour) / 1000 / 60;
                long second = (en - 1000 * 3600 * hour - 1000 * 60 * minute) / 1000;
                Loger.i("jjxcDetailActivity", hour + ":" + minute + ":" + second);
                wdxcjjxc_detail_tv_day.setText("" + day);
                jjxc_detail_tv_hour.setText(hour + "");
                jjxc_detail_tv_minute.setText(minute + "");
                jjxc_detail_tv_second.setText(second + "");
                return true;
            }
        });
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View v) {
        // Clicks are ignored until the detail request has succeeded and filled mDetailBean, since
        // every branch reads from it or needs the loaded listing.
        if (mDetailBean != null) {
            switch (v.getId()) {
                case R.id.xcdetail_ll_text_change_price:
                    // Request code 2001 brings the new price back through onActivityResult.
                    Intent intentp = new Intent(this, ChangeFinalPrice.class);
                    intentp.putExtra("id", getIntent().getStringExtra("buyinfo_id"));
                    startActivityForResult(intentp, 2001);
                    break;
                case R.id.xcdetail_ll_text_ckbj:
                    // Opens the offer list only when the listing's member_id, after trimming,
                    // equals the logged-in user's id; otherwise the click does nothing.
                    if (mDetailBean.getData().getBuyinfo_details().getMember_id().trim().equals("" + PrefUtils.getUserId())) {
                        //加价的人  就是我本人   说明去看自己的议价
                        Intent intentbj = new Intent(this, JJBJActivity.class);
                        intentbj.putExtra("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
                        intentbj.putExtra("jjtype", "fabuzhe");
                        intentbj.putExtra("isJjz", mDetailBean.getData().getBuyinfo_details().getStatus());
                        intentbj.putExtra("final_price", mDetailBean.getData().getBuyinfo_details().getFinal_price());
                        startActivity(intentbj);
                    }
                    break;
                case R.id.wdxcjjxc_detail_ll_qxbj:
                    // Same owner check without trimming; the list is opened for a result so that
                    // an OK from it can close this screen.
                    if (PrefUtils.getUserId().equals(mDetailBean.getData().getBuyinfo_details().getMember_id())) {
                        //取消报价和继续报价  取消
                        Intent intentbj = new Intent(this, JJBJActivity.class);
                        intentbj.putExtra("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
                        intentbj.putExtra("jjtype", "fabuzhe");
                        intentbj.putExtra("isJjz", mDetailBean.getData().getBuyinfo_details().getStatus());
                        startActivityForResult(intentbj, CHENGJIAO);
                    }
                    break;
                case R.id.wdxcjjxc_detail_ll_jxbj:
                    //取消报价和继续报价  继续
                    continueOffer();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 is passed back both here and after a successful cancel, so the caller gets
        // the same code for either outcome.
        if (requestCode == CHENGJIAO && resultCode == RESULT_OK) {
            setResult(2);
            finish();
        } else if (requestCode == 2001 && resultCode == RESULT_OK && data != null) {
            // The returned price is divided by 10000 to show it in 万, e.g. 125000 becomes 12.5
            // before Tools.formDouble formats it.
            double price = data.getDoubleExtra("price", 0.00);
            xcdetail_text_qwj.setText(Tools.formDouble(price / 10000) + "万元");
            // 查看报价 passes the new price on
            mDetailBean.getData().getBuyinfo_details().setFinal_price(Tools.formDouble(price / 10000));
        }

    }

    /**
     * 取消 车辆竞价
     */
    public void cancelOffer() {
        // Each request creates its own progress HUD and client; both callbacks dismiss the HUD.
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
        params.put("user_id", new UserInfoTool(this).getUserId());
        params.put("type", 1);// 类型 1：取消
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Cancel_Offer;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);

                    // The server's result is nested in the "data" object; a missing key throws
                    // JSONException, which is caught and only dismisses the HUD.
                    JSONObject obj = new JSONObject(responseStr);
                    JSONObject data = obj.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // Code "500" inside data is the success case here; any other code only shows
                    // the server message and keeps the screen open.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        // On success the caller receives result code 2 and this screen closes.
                        setResult(2);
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
                // Status 0 means no HTTP response arrived, so only then is a toast shown; other
                // failures are only logged.
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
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
     * 继续出价
     */
    private void continueOffer() {
        LayoutInflater factory = LayoutInflater.from(this);
        // 得到自定义对话框
        final View textEntryView = factory.inflate(R.layout.continue_offer, null);
        // The dialog closes on any button press; if either trimmed field is empty, a toast is
        // shown and nothing is sent, so the user must open it again.
        AlertDialog Dialog = new AlertDialog.Builder(this).setView(textEntryView).setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        EditText continue_offer_price = (EditText) textEntryView
                                .findViewById(R.id.continue_offer_price);
                        EditText continue_offer_car_area = (EditText) textEntryView
                                .findViewById(R.id.continue_offer_car_area);
                        String price = continue_offer_price.getText().toString().trim();
                        String carArea = continue_offer_car_area.getText().toString().trim();
                        // Price and car origin are both required; they are sent as typed, with no
                        // numeric check on the price.
                        if (price != null && !price.equals("") && carArea != null && !carArea.equals("")) {
                            submitOffer(price, carArea);
                        } else {
                            Toast.makeText(getApplicationContext(), "价格和车源地都不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton("取消", null).create();
        Dialog.show();
    }

    /**
     * 继续报价提交
     *
     * @param price
     * @param carArea
     */
    void submitOffer(String price, String carArea) {
        // Posts the new offer for this buyinfo_id with the logged-in user's id; the details shown
        // on this screen are not reloaded afterwards.
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
        params.put("user_id", new UserInfoTool(this).getUserId());
        params.put("price", price);
        params.put("car_address", carArea);
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Change_Price;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);

                    JSONObject obj = new JSONObject(responseStr);
                    JSONObject data = obj.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // Both branches only show the server message; code "500" marks success but
                    // changes nothing on screen.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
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
     * Parsed detail response; null until a load succeeds, and allClick relies on that to ignore
     * early clicks.
     */
    JJXCDetailBean mDetailBean;

    /**
     * 车辆详情
     */
    void getJJXCDetail() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
        // Unlike the cancel and offer requests, this one reads the user id from the static
        // UserInfoTool.userId.
        params.put("user_id", UserInfoTool.userId);
        mDialog.showWithStatus("请稍后...");
        String url = Constants.CarDetail_Buy;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject obj = new JSONObject(responseStr);
                    JSONObject data = obj.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // Only code "500" is parsed into mDetailBean; on any other code the bean and
                    // the views keep their previous contents.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        // The whole response is parsed again with Gson; the JSONObject above was
                        // used only to read code and message.
                        mDetailBean = new Gson().fromJson(responseStr, JJXCDetailBean.class);
                        xcdetail_name.setText(mDetailBean.getData().getBuyinfo_details().getCar_version());
                        xcdetail_face.setText(mDetailBean.getData().getBuyinfo_details().getCar_color() + "  " + mDetailBean.getData().getBuyinfo_details().getNei_color());
                        xcdetail_num.setText(mDetailBean.getData().getBuyinfo_details().getCount());
                        xcdetail_money.setText(mDetailBean.getData().getBuyinfo_details().getPrice() + "万");
                        wdxcjjxc_detail_current_price.setText(mDetailBean.getData().getBuyinfo_details().getLow_price() + "万");
                        xcdetail_address_tc.setText(mDetailBean.getData().getBuyinfo_details().getGet_address());
                        xcdetail_address_sp.setText(mDetailBean.getData().getBuyinfo_details().getLicense_address());
                        xcdetail_time_tc.setText(mDetailBean.getData().getBuyinfo_details().getGet_time());
                        xcdetail_time_sc.setText(mDetailBean.getData().getBuyinfo_details().getProduction_date());
                        xcdetail_remark.setText(mDetailBean.getData().getBuyinfo_details().getNotes());

                        xcdetail_user_name.setText(mDetailBean.getData().getBuyinfo_details().getNickname());
                        xcdetail_user_address.setText(mDetailBean.getData().getBuyinfo_details().getAddress());
                        xcdetail_text_qwj.setText(mDetailBean.getData().getBuyinfo_details().getFinal_price() + "万");
                        // 运费去掉末尾的 .00
                        String yunfei = mDetailBean.getData().getBuyinfo_details().getFreight();
                        // Cuts the text at the first ".00", so "150.00" shows as "150"; a value
                        // such as "150.50" is kept unchanged.
                        if (yunfei.contains(".00")) {
                            yunfei = yunfei.substring(0, yunfei.indexOf(".00"));
                        }
                        user_jjxc_detail_text.setText(mDetailBean.getData().getBuyinfo_details().getOriginal_price() + "万(卖方报价)+" + yunfei + "元(运费)");

                        // An empty asking value falls back to the yingxinyaoqiu string resource.
                        if (!mDetailBean.getData().getBuyinfo_details().getAsking().equals("")) {
                            wdxcjjxc_detail_yq.setText(mDetailBean.getData().getBuyinfo_details().getAsking());
                        } else {
                            wdxcjjxc_detail_yq.setText(getResources().getString(R.string.yingxinyaoqiu));
                        }
                        wdxcjjxc_detail_fp.setText(mDetailBean.getData().getBuyinfo_details().getInvoice());
                        wdxcjjxc_detail_fpyq.setText(mDetailBean.getData().getBuyinfo_details().getStore_ticket());
                        wdxcjjxc_detail_pzyj.setText(mDetailBean.getData().getBuyinfo_details().getInvoice_time());
                        // The avatar URL is Constants.Image and the headimage path joined by a
                        // slash.
                        LoadImageUtil.loadImageByUrl(xcdetail_user_pic, Constants.Image
                                + "/" + mDetailBean.getData().getBuyinfo_details().getHeadimage());
                        // Only statuses 0 and 1 start a countdown; 2 and 3 only set the label, and
                        // any other value leaves the status text unchanged.
                        if (mDetailBean.getData().getBuyinfo_details().getStatus().equals("0")) {
                            xcdetail_status.setText("待竞价");
                            getDataFromat(mDetailBean.getData().getBuyinfo_details().getClosing_time().trim());
                        } else if (mDetailBean.getData().getBuyinfo_details().getStatus().equals("1")) {
                            xcdetail_status.setText("竞价中");
                            getDataFromat(mDetailBean.getData().getBuyinfo_details().getClosing_time().trim());
                        } else if (mDetailBean.getData().getBuyinfo_details().getStatus().equals("2")) {
                            xcdetail_status.setText("竞价完成");
                        } else if (mDetailBean.getData().getBuyinfo_details().getStatus().equals("3")) {
                            xcdetail_status.setText("已过期");
                        }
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
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    // 倒计时
    static Runnable runnable;

    /**
     * 倒计时
     *
     * @param end
     */
    private void getDataFromat(String end) {
        // closing_time is read as a whole number and multiplied by 1000; a non-numeric value
        // throws NumberFormatException inside the response callback, which only catches
        // JSONException.
        time = Long.parseLong(end) * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        diff = 1000 * 3600;
        // Each tick sends the current value and then subtracts a second; it reschedules only while
        // time stays positive, so a start of 3000 shows 3, 2 and 1 seconds and then stops.
        runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.obj = time;
                mHandler.sendMessage(msg);
                time -= 1000;
                if (time > 0) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };

        try {
            mHandler.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the Runnable stops posting to this Handler once the screen
        // is destroyed.
        mHandler.removeCallbacks(runnable);
    }
}
