/*
 * Shows the details of one of the user's own bids on a car purchase request, lets the user
 * withdraw it, and opens screens to raise it or to list all bids. initViews binds the views, reads
 * status, mystatus and freight from the launching Intent, and builds the withdrawal dialog.
 * initData starts the detail request and creates the countdown Handler. When the server replies
 * with code "500", the response becomes mDetailBean and fills the views. For an active bid, a
 * Runnable then posts the remaining time to the Handler once per second. Clicks do nothing until
 * mDetailBean is set.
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
import com.yh.xcy.bean.UserJJXQBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.CircleImageView;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.index.JJBJActivity;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJJXCDetailActivity extends BaseActivity {
    private String TAG = "UserJJXCDetailActivity";
    TextView user_jjxc_detail_status, user_jjxc_detail_name, user_jjxc_detail_face, user_jjxc_detail_num, user_jjxc_detail_currentprice, user_jjxc_detail_money, user_jjxc_detail_address_tc, user_jjxc_detail_address_sp,
            user_jjxc_detail_time_tc, user_jjxc_detail_time_sc, user_jjxc_detail_remark, user_jjxc_detail_user_name, user_jjxc_detail_user_address, user_jjxc_detail_tv_day, jjxc_detail_tv_hour, jjxc_detail_tv_minute, jjxc_detail_tv_second,user_jjxc_detail_myprice;
    LinearLayout user_jjxc_detail_ll_call1, user_jjxc_detail_ll_call2, user_jjxc_detail_ll_bj;
    CircleImageView user_jjxc_detail_user_pic;
    UserJJXQBean mDetailBean;
    TextView user_jjxc_detail_fpyq, user_jjxc_detail_fp, user_jjxc_detail_pzyj, user_jjxc_detail_yq, user_jjxc_detail_isout, user_jjxc_detail_qxbj, user_jjxc_detail_text;
    /**
     * Status passed in by the caller, not the server's. allClick compares it with "2" and "3" to
     * block opening the re-bid screen.
     */
    String status = "";
    /**
     * When this is "-1", getJJXCDetail shows the pending-review state whatever status the server
     * returns.
     */
    String mystatus = "";
    private DefaultDialog defaultDialog;

    /**
     * Builds the withdrawal confirmation from the dialog_chongzhi layout. OK closes it and calls
     * cancelOffer; cancel only closes it. It is built once here and shown again on each tap of the
     * title button.
     */
    private void initDefaultDialog() {
        defaultDialog = new DefaultDialog(this, R.layout.dialog_chongzhi);
        TextView dialog_chongzhi_title = (TextView) defaultDialog.findViewById(R.id.dialog_chongzhi_title);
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
        // The title asks whether to cancel the bid on the current car.
        dialog_chongzhi_title.setText("是否取消当前竞价车辆?");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_jjxc_detail);
        ((TextView) findViewById(R.id.title_name)).setText("竞价详情");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title bar's right-hand text view doubles as the cancel-quote button. The status
        // branches in getJJXCDetail set whether it is visible.
        user_jjxc_detail_qxbj=(TextView)findViewById(R.id.title_more_tv);
        user_jjxc_detail_qxbj.setText("取消报价");

        user_jjxc_detail_status = (TextView) findViewById(R.id.user_jjxc_detail_status);
        user_jjxc_detail_name = (TextView) findViewById(R.id.user_jjxc_detail_name);
        user_jjxc_detail_face = (TextView) findViewById(R.id.user_jjxc_detail_face);
        user_jjxc_detail_num = (TextView) findViewById(R.id.user_jjxc_detail_num);
        user_jjxc_detail_currentprice = (TextView) findViewById(R.id.user_jjxc_detail_currentprice);
        user_jjxc_detail_money = (TextView) findViewById(R.id.user_jjxc_detail_money);
        user_jjxc_detail_address_tc = (TextView) findViewById(R.id.user_jjxc_detail_address_tc);
        user_jjxc_detail_address_sp = (TextView) findViewById(R.id.user_jjxc_detail_address_sp);
        user_jjxc_detail_time_tc = (TextView) findViewById(R.id.user_jjxc_detail_time_tc);
        user_jjxc_detail_time_sc = (TextView) findViewById(R.id.user_jjxc_detail_time_sc);
        user_jjxc_detail_remark = (TextView) findViewById(R.id.user_jjxc_detail_remark);
        user_jjxc_detail_user_name = (TextView) findViewById(R.id.user_jjxc_detail_user_name);
        user_jjxc_detail_user_address = (TextView) findViewById(R.id.user_jjxc_detail_user_address);
        jjxc_detail_tv_second = (TextView) findViewById(R.id.jjxc_detail_tv_second);
        jjxc_detail_tv_minute = (TextView) findViewById(R.id.jjxc_detail_tv_minute);
        jjxc_detail_tv_hour = (TextView) findViewById(R.id.jjxc_detail_tv_hour);
        user_jjxc_detail_tv_day = (TextView) findViewById(R.id.user_jjxc_detail_tv_day);
        user_jjxc_detail_myprice=(TextView)findViewById(R.id.user_jjxc_detail_myprice);
        user_jjxc_detail_fp=(TextView)findViewById(R.id.user_jjxc_detail_fp);
        user_jjxc_detail_fpyq=(TextView)findViewById(R.id.user_jjxc_detail_fpyq);
        user_jjxc_detail_pzyj=(TextView)findViewById(R.id.user_jjxc_detail_pzyj);
        user_jjxc_detail_yq=(TextView)findViewById(R.id.user_jjxc_detail_yq);
        user_jjxc_detail_text=(TextView)getId(R.id.user_jjxc_detail_text);

        user_jjxc_detail_user_pic = (CircleImageView) findViewById(R.id.user_jjxc_detail_user_pic);

        user_jjxc_detail_ll_call1 = (LinearLayout) findViewById(R.id.user_jjxc_detail_ll_call1);
        user_jjxc_detail_ll_call2 = (LinearLayout) findViewById(R.id.user_jjxc_detail_ll_call2);
        user_jjxc_detail_ll_bj = (LinearLayout) findViewById(R.id.user_jjxc_detail_ll_bj);
        user_jjxc_detail_isout=(TextView)findViewById(R.id.user_jjxc_detail_isout);
        // The activity itself is the listener for these views; allClick tells them apart by view
        // id.
        user_jjxc_detail_ll_call1.setOnClickListener(this);
        user_jjxc_detail_ll_call2.setOnClickListener(this);
        user_jjxc_detail_ll_bj.setOnClickListener(this);
        user_jjxc_detail_qxbj.setOnClickListener(this);
        findViewById(R.id.user_jjxc_detail_num_detal).setOnClickListener(this);
        status = getIntent().getStringExtra("status");
        // A missing, empty or non-numeric freight extra gives 0.0 (NumberFormatException lands in
        // the catch). For example, "35.5" gives 35.5, later shown as "35.5元" in the price label.
        try{
            String sfreight= getIntent().getStringExtra("freight");
            if (sfreight==null ||sfreight.equals("")){
                freight=0.0;
            }else{
                freight= Double.parseDouble(sfreight);
            }
        }catch (Exception e){
            freight=0.0;
        }
        try {
            mystatus = getIntent().getStringExtra("mystatus");
        } catch (Exception e) {
            e.printStackTrace();
            mystatus = "";
        }
        initDefaultDialog();
    }

    @Override
    protected void initData() {
        // This only starts the request. Its response may start the countdown through mHandler in a
        // later callback, so mHandler must be set before that callback runs.
        getJJXCDetail();
        // Turns the remaining milliseconds in each message into days, hours, minutes and seconds
        // for the four countdown views.
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // The object is the boxed long that the countdown Runnable copies from the time
                // field.
                long time = (Long) msg.obj;
                Loger.i("jjxcDetailActivity", "天数" + time / 1000 / 3600 / 24);
                // Example: 90061000 ms gives d = 1, leaving 3661000; h = 1, needMinute = 3600000;
                // m = 61000 / 60000 = 1; s = (61000 - 60000) / 1000 = 1.
                long d = time / 1000 / 3600 / 24;
                time = time - d * 24 * 3600 * 1000;
                long h = time / (60 * 60 * 1000);
                long needMinute = 60 * 60 * 1000 * h;
                long m = (time - needMinute) / (60 * 1000);
                long s = (time - needMinute - m * 1000 * 60) / 1000;
                Loger.i("jjxcDetailActivity", h + ":" + m + ":" + s);
                // Numbers are shown without zero padding, so five seconds reads "5", not "05".
                user_jjxc_detail_tv_day.setText("" + d);
                jjxc_detail_tv_hour.setText("" + h);
                jjxc_detail_tv_minute.setText("" + m);
                jjxc_detail_tv_second.setText("" + s);
                return true;
            }
        });
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View v) {
        // Until the detail response has filled mDetailBean, every tap, including cancel-quote, is
        // ignored.
        if (mDetailBean == null) {
            return;
        }
        Intent mintent = null;
        switch (v.getId()) {
            case R.id.title_more_tv:
                defaultDialog.show();
                break;
            case R.id.user_jjxc_detail_num_detal:
                // Opens the bid list only when the buy request's member_id equals the stored user
                // id. It passes jjtype "jingjizhe" and the request's server status as isJjz.
                // Otherwise the tap does nothing.
                if (mDetailBean.getData().getBuyinfo_details().getMember_id().equals(PrefUtils.getUserId())) {
                    Intent detail = new Intent(this, JJBJActivity.class);
                    detail.putExtra("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
                    detail.putExtra("jjtype", "jingjizhe");
                    detail.putExtra("isJjz", mDetailBean.getData().getBuyinfo_details().getStatus());
                    startActivity(detail);
                }
                break;
            case R.id.user_jjxc_detail_ll_bj:
                // Uses the status from the Intent, not the bean's, to refuse re-bidding on
                // finished ("2") or expired ("3") requests.
                if (status.equals("2")) {
                    DisplayToast("竞价完成");
                } else if (status.equals("3")) {
                    DisplayToast("已过期");
                } else {
                    // Passes the caller's extras through unchanged. Freight goes on as the
                    // original string, not the parsed double.
                    mintent = new Intent(this, JXBJActivity.class);
                    mintent.putExtra("ID", getIntent().getStringExtra("ID"));
                    mintent.putExtra("car_address_id", getIntent().getStringExtra("car_address_id"));
                    mintent.putExtra("car_address", getIntent().getStringExtra("car_address"));
                    mintent.putExtra("my_price", getIntent().getStringExtra("my_price"));
                    mintent.putExtra("freight",getIntent().getStringExtra("freight"));
                    mintent.putExtra("low_price", getIntent().getStringExtra("low_price"));
                    mintent.putExtra("price", getIntent().getStringExtra("price"));
                    startActivity(mintent);
                }
                break;

        }
    }

    /**
     * Posts the withdrawal with buyinfo_id from the Intent, the current user id and type 2. On
     * code "500" it shows the server message, sets result 1 and closes the screen. Any other code
     * only shows the message.
     */
    public void cancelOffer() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
        params.put("user_id", new UserInfoTool(this).getUserId());
        params.put("type", 2);
        mDialog.showWithStatus("请稍后...");

        String url = Constants.Cancel_Offer;
        Loger.i(TAG + "&POST", "params" + "     " + params.toString() + "\n" + url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // new String(byte[]) decodes with the platform default charset.
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody" + "  " + responseStr);
                    JSONObject mJSONObject = new JSONObject(responseStr);
                    JSONObject mdata = mJSONObject.getJSONObject("data");
                    String code = mdata.getString("code");
                    String message = mdata.getString("message");
                    // "500" is the only code treated as accepted here.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        // Result code 1 tells the launching screen that the bid was withdrawn, so
                        // it can refresh.
                        setResult(1);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                // The HUD is dismissed once parsing ends, whether or not it threw a JSONException.
                // In the exception case dismiss runs twice.
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // AsyncHttpClient reports status 0 when no HTTP response arrived, for example on a
                // network error. Only then is a toast shown; other failure codes are only logged.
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
     * Asks for a new price and car origin. Confirm requires both to be non-empty after trimming,
     * then hands them to submitOffer; otherwise a toast says neither may be empty.
     */
    private void continueOffer() {
        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.continue_offer, null);
        AlertDialog Dialog = new AlertDialog.Builder(this).setView(textEntryView).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                EditText continue_offer_price = (EditText) textEntryView.findViewById(R.id.continue_offer_price);
                EditText continue_offer_car_area = (EditText) textEntryView.findViewById(R.id.continue_offer_car_area);
                String price = continue_offer_price.getText().toString().trim();
                String car_area = continue_offer_car_area.getText().toString().trim();
                if (price == null || price.equals("") || car_area == null || car_area.equals("")) {
                    Toast.makeText(getApplicationContext(), "价格和车源地都不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    submitOffer(price, car_area);
                }
            }
        }).setNegativeButton("取消", null).create();
        Dialog.show();
    }

    /**
     * Posts the new price and car address for this buy request. Both response branches only show
     * the server message; this screen's views are not reloaded.
     */
    void submitOffer(String price, String car_area) {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
        params.put("user_id", new UserInfoTool(this).getUserId());
        params.put("price", price);
        params.put("car_address", car_area);
        mDialog.showWithStatus("请稍后...");

        String url = Constants.Change_Price;
        Loger.i(TAG + "&POST", "params" + "     " + params.toString() + "\n" + url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody" + "  " + responseStr);
                    JSONObject mJSONObject = new JSONObject(responseStr);
                    JSONObject mdata = mJSONObject.getJSONObject("data");
                    String code = mdata.getString("code");
                    String message = mdata.getString("message");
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

    //竞价详情
    void getJJXCDetail() {
        // Loads the detail by GET, keyed by buyinfo_log_id taken from the "ID" extra. The cancel
        // and bid-list actions use the "buyinfo_id" extra instead.
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("buyinfo_log_id", getIntent().getStringExtra("ID"));
        params.put("user_id", new UserInfoTool(this).getUserId());
        mDialog.showWithStatus("请稍后...");

        String url = Constants.My_JJXQ;
        Loger.i(TAG + "&POST", "params" + "     " + params.toString() + "\n" + url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody" + "  " + responseStr);
                    JSONObject mJSONObject = new JSONObject(responseStr);
                    JSONObject mdata = mJSONObject.getJSONObject("data");
                    String code = mdata.getString("code");
                    String message = mdata.getString("message");
                    // On any code other than "500", mDetailBean stays null and the views stay
                    // empty, so allClick keeps ignoring taps.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        // Gson parses the whole response again; the JSONObject above only served
                        // to read code and message.
                        mDetailBean = new Gson().fromJson(responseStr, UserJJXQBean.class);
                        Loger.i(TAG, "mDetailBean" + "  " + mDetailBean);
                        user_jjxc_detail_name.setText(mDetailBean.getData().getBuyinfo_details().getCar_version());
                        user_jjxc_detail_face.setText(mDetailBean.getData().getBuyinfo_details().getCar_color() + "  " + mDetailBean.getData().getBuyinfo_details().getNei_color());
                        user_jjxc_detail_num.setText(mDetailBean.getData().getBuyinfo_details().getCount());
                        // Prices are shown with the "万" unit suffix appended to the server string.
                        user_jjxc_detail_money.setText(mDetailBean.getData().getBuyinfo_details().getPrice() + "万");
                        user_jjxc_detail_address_tc.setText(mDetailBean.getData().getBuyinfo_details().getGet_address());
                        user_jjxc_detail_address_sp.setText(mDetailBean.getData().getBuyinfo_details().getLicense_address());
                        user_jjxc_detail_time_tc.setText(mDetailBean.getData().getBuyinfo_details().getGet_time());
                        user_jjxc_detail_time_sc.setText(mDetailBean.getData().getBuyinfo_details().getProduction_date());
                        user_jjxc_detail_remark.setText(mDetailBean.getData().getBuyinfo_details().getNotes());
                        user_jjxc_detail_user_name.setText(mDetailBean.getData().getBuyinfo_details().getTruename());
                        user_jjxc_detail_user_address.setText(mDetailBean.getData().getBuyinfo_details().getAddress());
                        user_jjxc_detail_myprice.setText(mDetailBean.getData().getBuyinfo_details().getMy_price());
                        String low_price=mDetailBean.getData().getBuyinfo_details().getLow_price();
                        String original_price=mDetailBean.getData().getBuyinfo_details().getOriginal_price();
                        if ( ! low_price.equals(""))
                        {
                            Double.parseDouble(low_price);
                        }
                        user_jjxc_detail_currentprice.setText(low_price + "万");
                        // For example, original_price "12.5" and freight 300.0 give
                        // "12.5万(最低价)+300.0元(运费)", because the double prints with its decimal
                        // part.
                        user_jjxc_detail_text.setText(original_price + "万(最低价)+"+freight+"元(运费)");
                        // The head image path is joined to the Constants.Image base with a slash.
                        LoadImageUtil.loadImageByUrl(user_jjxc_detail_user_pic, Constants.Image + "/" + mDetailBean.getData().getBuyinfo_details().getHeadimage());
                        user_jjxc_detail_isout.setText(mDetailBean.getData().getBuyinfo_details().getIs_low());
                        user_jjxc_detail_fp.setText(mDetailBean.getData().getBuyinfo_details().getInvoice());
                        user_jjxc_detail_fpyq.setText(mDetailBean.getData().getBuyinfo_details().getStore_ticket());
                        user_jjxc_detail_pzyj.setText(mDetailBean.getData().getBuyinfo_details().getInvoice_time());
                        user_jjxc_detail_yq.setText(mDetailBean.getData().getBuyinfo_details().getAsking());
                        // A caller-supplied "-1" takes precedence: pending review, the bid row
                        // hidden and the cancel-quote button shown.
                        if (mystatus.equals("-1")) {
                            user_jjxc_detail_status.setText("待审核");
                            user_jjxc_detail_ll_bj.setVisibility(View.GONE);
                            user_jjxc_detail_qxbj.setVisibility(View.VISIBLE);
                        } else {
                            // Server status "3" means expired: both the bid row and the cancel
                            // button are hidden. Status values other than "1", "2" and "3" leave
                            // visibility as the layout sets it.
                            if (mDetailBean.getData().getBuyinfo_details().getStatus().equals("3")) {
                                user_jjxc_detail_status.setText("过期");
                                user_jjxc_detail_ll_bj.setVisibility(View.GONE);
                                user_jjxc_detail_qxbj.setVisibility(View.GONE);
                            } else if (mDetailBean.getData().getBuyinfo_details().getStatus().equals("1")) {
                                user_jjxc_detail_status.setText("竞价中");//对应竞价进行中
                                //显示倒计时
                                getDataFromat(mDetailBean.getData().getBuyinfo_details().getClosing_time());
                                user_jjxc_detail_qxbj.setVisibility(View.VISIBLE);
                            } else if (mDetailBean.getData().getBuyinfo_details().getStatus().equals("2")) {
                                user_jjxc_detail_status.setText("竞价完成");//竞价完成
                                user_jjxc_detail_ll_bj.setVisibility(View.GONE);
                                user_jjxc_detail_qxbj.setVisibility(View.GONE);
                            }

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

    /**
     * Being static, this holds the Runnable of the most recently started countdown across all
     * instances of this activity; onDestroy removes that one from mHandler.
     */
    static Runnable runnable;
    //时间
    private Handler mHandler;
    private long diff;
    /**
     * Remaining countdown in milliseconds. The Runnable lowers it by 1000 on each tick.
     */
    private long time;
    private double freight = 0.0;

    //倒计时
    private void getDataFromat(String endTime) {
        // endTime must be a decimal integer string of seconds; it is scaled to milliseconds.
        time = Long.parseLong(endTime) * 1000;
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        diff = 1000 * 60 * 60;
        runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.obj = time;
                mHandler.sendMessage(msg);//给 handler 发送消息
                time -= 1000;
                if (time > 0) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        try {
            // The first tick is not posted if the activity is already destroyed by the time the
            // response arrives.
            if (!isDestroyed()) {
                mHandler.post(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the Runnable stops rescheduling itself and updating views after
        // the activity is gone.
        mHandler.removeCallbacks(runnable);
    }
}
