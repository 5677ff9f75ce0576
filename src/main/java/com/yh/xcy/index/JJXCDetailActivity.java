/*
 * Shows one bid request's details. initData sends a GET for the buyinfo_id from the launching
 * intent and creates the main-thread Handler. The response callback fills the views, picks which
 * action buttons the viewer sees and, for pending or running bids, starts a once-per-second
 * countdown. The countdown runnable writes the time field and posts it; the Handler splits each
 * value into day, hour, minute and second labels. Clicks do nothing until mDetailBean is loaded,
 * and results from the bid and price-change screens either close this page or update the expected
 * price.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.user.ChangeFinalPrice;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 竞价详情页面
 */
public class JJXCDetailActivity extends BaseActivity {
    /**
     * Request code for opening ChangeFinalPrice; onActivityResult checks it to show the price
     * returned from that screen.
     */
    public static final int buyinfoDetailsBean = 2001;
    /**
     * Created in initData; the countdown runnable posts through it and onDestroy clears it, so
     * getDataFromat must only run after initData has assigned it.
     */
    private Handler mHandler;
    private int duration = 3000;
    /**
     * Remaining countdown in milliseconds, set by getDataFromat, sent in each tick's message and
     * lowered by 1000 after every tick.
     */
    private long time;
    private long diff;
    /**
     * Static and overwritten on each getDataFromat call, so it holds only the most recently
     * started countdown, which is the one onDestroy removes.
     */
    static Runnable runnable ;

    //举报
    TextView xcdetail_jibao;
    //客源状态
    TextView xcdetail_status;
    //车名称
    TextView xcdetail_name;
    //颜色
    TextView xcdetail_face;
    //货源数量
    TextView xcdetail_num;
    //当前最低价
    TextView xcdetail_current_price;
    //期望价
    TextView xcdetail_money;
    //提车地址
    TextView xcdetail_address_tc;
    //牌照上牌地址
    TextView xcdetail_address_sp;
    //提车时间
    TextView xcdetail_time_tc;
    //生产日期
    TextView xcdetail_time_sc;
    //备注
    TextView xcdetail_remark;
    //用户名称
    TextView xcdetail_user_name;
    //用户所在地址
    TextView xcdetail_user_address;
    //倒计时
    TextView jjxc_detail_tv_second, xcdetail_yq, xcdetail_fp,
            xcdetail_fpyq, xcdetail_pzyj, jjxc_detail_tv_minute,
            jjxc_detail_tv_hour, jjxc_detail_tv_day, user_jjxc_detail_text, xcdetail_text_qwj,
            jjxc_detail_text_jpxx;

    LinearLayout xcdetail_ll_ckbj;
    TextView xcdetail_ll_text_ckbj, xcdetail_ll_text_change_price;
    LinearLayout jjxc_detail_layout_qwj;
    String TAG = "JJXCDetailActivity";
    JJXCDetailBean mDetailBean;
    CircleImageView xcdetail_user_pic;
    LinearLayout xcdetail_ll_call1, xcdetail_ll_call2, xcdetail_ll_bj;
    /**
     * Holds "待报价", "竞价中" or "竞价完成" once a response is parsed, and stays empty before that; the bid
     * button in allClick decides from this value whether bidding may start.
     */
    String status = "";
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_jjxc_detail);
        ((TextView) findViewById(R.id.title_name)).setText("竞价详情");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title-bar button gets the report label but is hidden; its click case in allClick
        // opens a chat.
        xcdetail_jibao = (TextView) findViewById(R.id.title_more_tv);
        xcdetail_jibao.setVisibility(View.GONE);
        xcdetail_jibao.setText("举报");
        xcdetail_jibao.setOnClickListener(this);
        //客源状态
        xcdetail_status = (TextView) findViewById(R.id.xcdetail_status);
        xcdetail_name = (TextView) findViewById(R.id.xcdetail_name);
        xcdetail_face = (TextView) findViewById(R.id.xcdetail_face);
        xcdetail_num = (TextView) findViewById(R.id.xcdetail_num);
        xcdetail_current_price = (TextView) findViewById(R.id.xcdetail_current_price);
        //期望价
        xcdetail_money = (TextView) findViewById(R.id.xcdetail_money);
        //提车地址
        xcdetail_address_tc = (TextView) findViewById(R.id.xcdetail_address_tc);
        //牌照上牌地址
        xcdetail_address_sp = (TextView) findViewById(R.id.xcdetail_address_sp);
        //提车时间
        xcdetail_time_tc = (TextView) findViewById(R.id.xcdetail_time_tc);
        //生产日期
        xcdetail_time_sc = (TextView) findViewById(R.id.xcdetail_time_sc);
        //备注
        xcdetail_remark = (TextView) findViewById(R.id.xcdetail_remark);
        //用户名称
        xcdetail_user_name = (TextView) findViewById(R.id.xcdetail_user_name);
        //用户所在地址
        xcdetail_user_address = (TextView) findViewById(R.id.xcdetail_user_address);

        jjxc_detail_tv_second = (TextView) findViewById(R.id.jjxc_detail_tv_second);

        jjxc_detail_tv_minute = (TextView) findViewById(R.id.jjxc_detail_tv_minute);

        jjxc_detail_tv_hour = (TextView) findViewById(R.id.jjxc_detail_tv_hour);

        jjxc_detail_tv_day = (TextView) findViewById(R.id.jjxc_detail_tv_day);
        user_jjxc_detail_text = (TextView) findViewById(R.id.user_jjxc_detail_text);
        xcdetail_ll_ckbj = (LinearLayout) findViewById(R.id.xcdetail_ll_ckbj);

        xcdetail_text_qwj = (TextView) getId(R.id.xcdetail_text_qwj);
        jjxc_detail_text_jpxx = (TextView) getId(R.id.jjxc_detail_text_jpxx);
        xcdetail_ll_text_change_price = (TextView) getId(R.id.xcdetail_ll_text_change_price);
        xcdetail_ll_text_ckbj = (TextView) getId(R.id.xcdetail_ll_text_ckbj);
        xcdetail_fp = (TextView) findViewById(R.id.xcdetail_fp);
        xcdetail_fpyq = (TextView) findViewById(R.id.xcdetail_fpyq);
        xcdetail_pzyj = (TextView) findViewById(R.id.xcdetail_pzyj);
        xcdetail_yq = (TextView) findViewById(R.id.xcdetail_yq);
        xcdetail_user_pic = (CircleImageView) findViewById(R.id.xcdetail_user_pic);
        xcdetail_ll_call1 = (LinearLayout) findViewById(R.id.xcdetail_ll_call1);
        xcdetail_ll_call2 = (LinearLayout) findViewById(R.id.xcdetail_ll_call2);
        xcdetail_ll_bj = (LinearLayout) findViewById(R.id.xcdetail_ll_bj);

        getId(R.id.jjxc_detail_layout_qwj).setOnClickListener(this);
        xcdetail_ll_call1.setOnClickListener(this);
        xcdetail_ll_call2.setOnClickListener(this);
        xcdetail_ll_bj.setOnClickListener(this);
        xcdetail_ll_text_ckbj.setOnClickListener(this);
        xcdetail_ll_text_change_price.setOnClickListener(this);
        findViewById(R.id.xcdetail_num_detal).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 is the bid screen's request; a successful bid also ends this page and passes
        // RESULT_OK back to the screen that opened it.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            // The flag has closed this page; later bidding pages must not close on it.
            WYJJActivity.isColse = false;
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (requestCode == buyinfoDetailsBean && resultCode == RESULT_OK) {
            WYJJActivity.isColse = false;
            if (data != null) {
                // The price extra is divided by 10000 to show 万元: 125000 becomes 12.5 before
                // Tools.formDouble formats it, and a missing extra gives 0.
                double price = data.getDoubleExtra("price", 0);
                xcdetail_text_qwj.setText(Tools.formDouble(price/10000) + "万元");
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // While WYJJActivity.isColse is still true on return, this page closes instead of showing
        // its old details.
        if (WYJJActivity.isColse) {
            finish();
        }
    }

    @Override
    protected void initData() {
        // The request runs asynchronously and its callback arrives later on the main thread, so
        // mHandler, which the callback's countdown uses, is assigned before any response can be
        // handled.
        getJJXCDetail();
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // msg.obj is the boxed remaining time in ms. Example: 90061000 gives day 1
                // (86400000 ms), hour 1 (3600000), min 1 (60000) and second 1. Products such as
                // 1000 * 3600 * 24 = 86400000 fit in an int, and terms with day, hour or min are
                // long.
                long diff = (Long) msg.obj;
                long day = diff / (1000 * 3600 * 24);
                long hour = (diff - day * 24 * 3600 * 1000) / (3600 * 1000);
                long min = (diff - day * 24 * 3600 * 1000 - hour * 3600 * 1000) / (60 * 1000);
                long second = (diff - day * 24 * 3600 * 1000 - hour * 3600 * 1000 - min * 60 * 1000) / 1000;
                jjxc_detail_tv_day.setText(day + "");
                jjxc_detail_tv_hour.setText(hour + "");
                jjxc_detail_tv_minute.setText(min + "");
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
        // Each case reads from mDetailBean, so clicks are ignored until the detail response has
        // been parsed.
        if (mDetailBean != null) {

            switch (v.getId()) {

                //更多
                case R.id.title_more_tv:
                    // The nickname is passed as both userId and userName to the chat screen.
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("userId", mDetailBean.getData().getBuyinfo_details().getNickname());
                    intent.putExtra("userName", mDetailBean.getData().getBuyinfo_details().getNickname());
                    startActivity(intent);

                    break;
                //竞价人数
                case R.id.xcdetail_num_detal:

                    // Only the publisher, whose trimmed member_id equals the stored user id, can
                    // open the quote list; for other users this click does nothing.
                    if (mDetailBean.getData().getBuyinfo_details().getMember_id().trim().equals(PrefUtils.getUserId() + "")) {
                        Intent intent2 = new Intent(this, JJBJActivity.class);
                        intent2.putExtra("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
                        intent2.putExtra("jjtype", "fabuzhe");
                        intent2.putExtra("isJjz", mDetailBean.getData().getBuyinfo_details().getStatus());
                        startActivity(intent2);
                    }
                    break;
                //报价
                case R.id.xcdetail_ll_bj:
                    // Bidding first needs the stored status "2"; then only 待报价 or 竞价中 opens
                    // WYJJActivity under request 123. 竞价完成 shows a toast and an empty status does
                    // nothing.
                    if (!PrefUtils.getStatus("").equals("2")) {
                        DisplayToast("请进行商家认证");
                    } else if (status.equals("竞价中") || status.equals("待报价")) {
                        Intent intent1 = new Intent(this, WYJJActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("detailData", mDetailBean.getData().getBuyinfo_details());
                        intent1.putExtra("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
                        intent1.putExtras(bundle);
                        startActivityForResult(intent1, 123);
                        return;
                    } else if (status.equals("竞价完成")) {
                        DisplayToast("已竞价结束");
                    }
                    return;

                //修改期望价
                case R.id.xcdetail_ll_text_change_price:
                    // The result for this request updates only xcdetail_text_qwj, without
                    // reloading the page.
                    Intent intent1 = new Intent(this, ChangeFinalPrice.class);
                    intent1.putExtra("id", getIntent().getStringExtra("buyinfo_id"));
                    startActivityForResult(intent1, buyinfoDetailsBean);
                    break;
                //查看报价
                case R.id.xcdetail_ll_text_ckbj:


                    // Same publisher check as the count row, but final_price is also passed to the
                    // quote list.
                    if (mDetailBean.getData().getBuyinfo_details().getMember_id().trim().equals(PrefUtils.getUserId() + "")) {
                        Intent intent2 = new Intent(this, JJBJActivity.class);
                        intent2.putExtra("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
                        intent2.putExtra("jjtype", "fabuzhe");
                        intent2.putExtra("isJjz", mDetailBean.getData().getBuyinfo_details().getStatus());
                        intent2.putExtra("final_price",mDetailBean.getData().getBuyinfo_details().getFinal_price());
                        startActivity(intent2);
                    }
                    break;
            }
        }
    }



    void getJJXCDetail() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);

        RequestParams params = new RequestParams();

        // buyinfo_id comes from the launching intent and user_id from UserInfoTool.
        params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
        params.put("user_id", UserInfoTool.userId);

        mDialog.showWithStatus("请稍后...");
        String url = Constants.CarDetail_Buy;

        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        // The response handler calls back on the thread that created it, here the main thread, so
        // the callbacks can set views directly.
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject result = new JSONObject(responseStr);
                    JSONObject data = result.getJSONObject("data");

                    // The result code sits inside the data object, not at the top level; only
                    // "500" counts as success here, and any other code shows the server's message.
                    String code = data.getString("code");

                    String message = data.getString("message");
                    if (code.equals("500")) {
                        // After the code check passes, Gson parses the whole response again into
                        // the bean; from here on mDetailBean is non-null and allClick starts
                        // acting on clicks.
                        mDetailBean = new Gson().fromJson(responseStr, JJXCDetailBean.class);
                        //车名称
                        xcdetail_name.setText(mDetailBean.getData().getBuyinfo_details().getCar_version());
                        //颜色
                        xcdetail_face.setText(mDetailBean.getData().getBuyinfo_details().getCar_color() + "  " + mDetailBean.getData().getBuyinfo_details().getNei_color());
                        //需求数量
                        xcdetail_num.setText(mDetailBean.getData().getBuyinfo_details().getCount());
                        //当前报价
                        xcdetail_current_price.setText(mDetailBean.getData().getBuyinfo_details().getLow_price() + "万");
                        //用户期望价格
                        xcdetail_money.setText(mDetailBean.getData().getBuyinfo_details().getPrice() + "万");
                        //提车地址
                        xcdetail_address_tc.setText(mDetailBean.getData().getBuyinfo_details().getGet_address());
                        //牌照上牌地址
                        xcdetail_address_sp.setText(mDetailBean.getData().getBuyinfo_details().getLicense_address());
                        //提车时间
                        xcdetail_time_tc.setText(mDetailBean.getData().getBuyinfo_details().getGet_time());
                        //生产日期
                        xcdetail_time_sc.setText(mDetailBean.getData().getBuyinfo_details().getProduction_date());
                        //备注
                        xcdetail_remark.setText(mDetailBean.getData().getBuyinfo_details().getNotes());
                        //万元价
                        xcdetail_text_qwj.setText(mDetailBean.getData().getBuyinfo_details().getFinal_price() + "万");
                        //用户名称
                        xcdetail_user_name.setText(mDetailBean.getData().getBuyinfo_details().getNickname());
                        LoadImageUtil.loadImageByUrl(xcdetail_user_pic, Constants.Image + "/" + mDetailBean.getData().getBuyinfo_details().getHeadimage());
                        xcdetail_fp.setText(mDetailBean.getData().getBuyinfo_details().getInvoice());
                        xcdetail_fpyq.setText(mDetailBean.getData().getBuyinfo_details().getStore_ticket());
                        xcdetail_pzyj.setText(mDetailBean.getData().getBuyinfo_details().getInvoice_time());
                        jjxc_detail_text_jpxx.setText(mDetailBean.getData().getBuyinfo_details().getJiapei_info());

                        String yunfei = mDetailBean.getData().getBuyinfo_details().getFreight();
                        // Freight drops a trailing ".00", so "300.00" becomes "300", while
                        // "300.50" is shown unchanged.
                        if (yunfei.contains(".00")) {
                            int length = yunfei.indexOf(".00");

                            yunfei = yunfei.substring(0, length);
                        }
                        user_jjxc_detail_text.setText(mDetailBean.getData().getBuyinfo_details().getOriginal_price()
                                + "万(卖方报价)+"+yunfei+"元(运费)");
                        // An empty asking text falls back to the yingxinyaoqiu string resource.
                        if (!mDetailBean.getData().getBuyinfo_details().getAsking().equals("")){
                            xcdetail_yq.setText(mDetailBean.getData().getBuyinfo_details().getAsking());
                        }else {
                            xcdetail_yq.setText(getResources().getString(R.string.yingxinyaoqiu));
                        }
                        //判断自己的 竞价
                        if (mDetailBean.getData().getBuyinfo_details().getMember_id().trim().equals(PrefUtils.getUserId() + "")) {
                            xcdetail_ll_ckbj.setVisibility(View.VISIBLE);
                            xcdetail_ll_bj.setVisibility(View.GONE);
                        } else {
                            xcdetail_ll_bj.setVisibility(View.VISIBLE);
                        }
                        //0代表待报价  1代表竞价中 2代表竞价完成
                        if (mDetailBean.getData().getBuyinfo_details().getStatus().equals("0")) {
                            // Status 0 shows the label 待竞价 but stores 待报价, the value the bid
                            // button checks.
                            xcdetail_status.setText("待竞价");
                            status = "待报价";
                            // Pending (0) and running (1) bids both start the countdown from
                            // closing_time. A finished bid (2) starts none, and any other code
                            // leaves the label and status unchanged.
                            getDataFromat(mDetailBean.getData().getBuyinfo_details().getClosing_time());

                        } else if (mDetailBean.getData().getBuyinfo_details().getStatus().equals("1")) {
                            xcdetail_status.setText("竞价中");
                            status = "竞价中";
                            diff = Long.parseLong(mDetailBean.getData().getBuyinfo_details().getClosing_time());
                            getDataFromat(mDetailBean.getData().getBuyinfo_details().getClosing_time());
                        } else if (mDetailBean.getData().getBuyinfo_details().getStatus().equals("2")) {
                            xcdetail_status.setText("竞价完成");
                            status = "竞价完成";
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body or missing data, code or message keys ends here with only
                    // the dialog dismissed.
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // Status 0 means no HTTP response arrived, as with a connection failure; only then
                // is a toast shown.
                if (statusCode == 0)
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });
    }

    private void getDataFromat(String status) {
        // closing_time is read as whole seconds of remaining time, not as a date: "3661" gives
        // 3661000 ms, shown as 0 days, 1 hour, 1 minute and 1 second.
        time = Long.parseLong(status) * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //毫秒ms
        diff = 1 * 60 * 60 * 1000;

        runnable = new Runnable() {

            @Override
            public void run() {
                // Each tick sends the current value before lowering it. With 3000 ms left the
                // labels show 3 s, 2 s and 1 s, and the runnable stops once time reaches 0,
                // without showing 0.
                Message message = mHandler.obtainMessage();
                message.obj = time;
                mHandler.sendMessage(message);
                time -= 1000;
                if (time > 0) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        try {
            // The first tick runs on a later pass of the main loop, and after that each tick
            // reschedules itself 1000 ms later.
            mHandler.post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the countdown stops posting updates once the activity is
        // destroyed.
        mHandler.removeCallbacks(runnable);

    }
}
