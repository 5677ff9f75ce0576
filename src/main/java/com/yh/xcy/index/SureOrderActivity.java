/*
 * Confirms a car purchase order and submits it. initViews binds the views, makes this activity the
 * click listener for each option row, and presets the invoice type. initData then fills the car
 * summary from the serialized "CarDetail" extra. In allClick, address rows open
 * AddressSelectDialog and the other rows open ListSelectDialog, each given the TextView it writes
 * to. Submitting checks that five of these views are not empty, then posts the form. A reply whose
 * data code is "500" opens PayActivity for request 123. A RESULT_OK from there closes this screen
 * with RESULT_OK.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.PayOrderBean;
import com.yh.xcy.bean.SaleInfoDetailBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.user.PayActivity;
import com.yh.xcy.utils.AddressSelectDialog;
import com.yh.xcy.utils.ListSelectDialog;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class SureOrderActivity extends BaseActivity {

    /**
     * Pickup address; its text is checked before submit and its tag is what is sent as
     * get_address.
     */
    TextView sureorder_address_get;
    TextView sureorder_fp;
    TextView sureorder_fpyq;
    TextView sureorder_pzyj;
    /**
     * Licence-plate address; like the pickup address, its text is checked and its tag is sent.
     */
    TextView sureorder_address;
    TextView sureorder_time;

    TextView sureorder_name;
    TextView sureorder_info;
    TextView sureorder_price;
    TextView sureorder_extras;
    ImageView sureorder_pic;

    EditText sureorder_remark;

    /**
     * Shows the deposit from the car detail; the request sends the deposit from detailsBean, not
     * this text.
     */
    TextView sureorder_money;

    EditText sureorder_yq;

    /**
     * Created in initData; its status decides whether the invoice type can be changed.
     */
    private UserInfoTool usserInfoTool;
    /**
     * One dialog per address view, each built with the TextView it fills.
     */
    private AddressSelectDialog addressSelectDialog1;
    private AddressSelectDialog addressSelectDialog2;
    /**
     * Set in initData from the intent and read again in commit for the deposit, so initData must
     * run first.
     */
    SaleInfoDetailBean.DataBean.DetailsBean detailsBean;
    String TAG = "SureOrderActivity";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_sure_order);
        ((TextView) findViewById(R.id.title_name)).setText("确认订单");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sureorder_ll_fp).setOnClickListener(this);
        findViewById(R.id.sureorder_ll_fpyq).setOnClickListener(this);
        findViewById(R.id.sureorder_ll_pzyj).setOnClickListener(this);
        findViewById(R.id.sureorder_ll_address).setOnClickListener(this);
        findViewById(R.id.sureorder_ll_time).setOnClickListener(this);
        findViewById(R.id.sureorder_commit).setOnClickListener(this);
        findViewById(R.id.sureorder_ll_address_get).setOnClickListener(this);
        findViewById(R.id.sure_order_agreement).setOnClickListener(this);

        sureorder_fp = (TextView) findViewById(R.id.sureorder_fp);
        sureorder_fpyq = (TextView) findViewById(R.id.sureorder_fpyq);
        sureorder_pzyj = (TextView) findViewById(R.id.sureorder_pzyj);
        sureorder_address = (TextView) findViewById(R.id.sureorder_address);
        sureorder_time = (TextView) findViewById(R.id.sureorder_time);

        sureorder_name = (TextView) findViewById(R.id.sureorder_name);
        sureorder_info = (TextView) findViewById(R.id.sureorder_info);
        sureorder_price = (TextView) findViewById(R.id.sureorder_price);
        sureorder_extras = (TextView) findViewById(R.id.sureorder_extras);
        sureorder_pic = (ImageView) findViewById(R.id.sureorder_pic);

        sureorder_address_get = (TextView) findViewById(R.id.sureorder_address_get);
        sureorder_money = (TextView) findViewById(R.id.sureorder_money);

        sureorder_yq = (EditText) findViewById(R.id.sureorder_yq);

        sureorder_remark = (EditText) findViewById(R.id.sureorder_remark);
        //默认普通发票
        sureorder_fp.setText("普通发票");
        addressSelectDialog1 = new AddressSelectDialog(this, sureorder_address);
        addressSelectDialog2 = new AddressSelectDialog(this, sureorder_address_get);
    }

    @Override
    protected void initData() {
        usserInfoTool = new UserInfoTool(this);

        // Requires the starting intent to carry a serializable "CarDetail" extra of this type.
        detailsBean = (SaleInfoDetailBean.DataBean.DetailsBean) getIntent().getExtras().getSerializable("CarDetail");
        LoadImageUtil.loadImageByUrl(sureorder_pic, Constants.Image + detailsBean.getPic1());
        sureorder_name.setText(detailsBean.getCar_version());
        // Joins status, exterior colour and interior colour with spaces for a single summary line.
        sureorder_info.setText(detailsBean.getCar_status() + "    " + detailsBean.getCar_color() + "  " + detailsBean.getNei_color());
        // The price is shown in units of ten thousand yuan.
        sureorder_price.setText(detailsBean.getFinal_price() + "万元");
        sureorder_extras.setText("");
        sureorder_money.setText(detailsBean.getDeposit());
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        switch (view.getId()) {
            case R.id.sureorder_ll_address://上牌地址
                addressSelectDialog1.showDialog();
                break;
            case R.id.sureorder_ll_address_get://取车地址
                addressSelectDialog2.showDialog();
                break;
            case R.id.sureorder_ll_time://取车时间
                // Pickup time; commit does not check this view, so it may be sent empty.
                ArrayList<String> datas1 = new ArrayList<>();
                datas1.add("1-3天");
                datas1.add("3-7天");
                datas1.add("7-15天");
                ListSelectDialog.intiDialog(this, "请选择", sureorder_time, datas1);
                break;
            case R.id.sure_order_agreement://购车协议
                Intent intent = new Intent(this, BannerDetailActivity.class);
                // Opens the agreement screen with an empty url, the title under the key "tile",
                // and type "1".
                intent.putExtra("url", "");
                intent.putExtra("tile", "购车协议");
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.sureorder_ll_fp://发票类型
                //用户状态为2时才可选择发票类型
                if (usserInfoTool.getStatus().equals("2")) {
                    final ArrayList<String> datas = new ArrayList<>();
                    datas.add("普通发票");
                    datas.add("增值发票");
                    ListSelectDialog.intiDialog(this, "请选择", sureorder_fp, datas);
                }
                break;
            case R.id.sureorder_ll_fpyq://开票要求
                ArrayList<String> data = new ArrayList<>();
                data.add("店车店票");
                data.add("只店车不店票");
                data.add("只店票不店车");
                data.add("不限");
                ListSelectDialog.intiDialog(this, "请选择", sureorder_fpyq, data);
                break;
            case R.id.sureorder_ll_pzyj://票证邮寄
                ArrayList<String> data3 = new ArrayList<>();
                data3.add("3天后");
                data3.add("5天后");
                data3.add("7天后");
                data3.add("10天后");
                data3.add("不限");
                ListSelectDialog.intiDialog(this, "请选择", sureorder_pzyj, data3);

                break;
            case R.id.sureorder_commit://提交订单
                //1.判断发票信息和上牌地址和取车地址
                if (sureorder_address.getText().toString().equals("")) {
                    DisplayToast("请选择上牌地址");
                } else if (sureorder_address_get.getText().toString().equals("")) {
                    DisplayToast("请选择取车地址");
                } else if (sureorder_fp.getText().toString().equals("")) {
                    DisplayToast("请选择发票类型");
                } else if (sureorder_fpyq.getText().toString().equals("")) {
                    DisplayToast("请选择开票要求");
                } else if (sureorder_pzyj.getText().toString().equals("")) {
                    DisplayToast("请选择票证邮寄");
                } else {
                    commit();
                }
                break;

        }
    }

    //提交订单
    void commit() {
        // Shown before the post and dismissed in both the success and failure callbacks.
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(this).getUserId());
        // The sale id comes from its own extra, separate from the CarDetail object.
        params.put("saleinfo_id", getIntent().getStringExtra("saleinfo_id"));
        params.put("deposit", detailsBean.getDeposit());
        // Sends the tag, not the visible text, so this relies on the address dialog setting a tag
        // whenever it sets the text.
        params.put("license_address", sureorder_address.getTag().toString());
        params.put("get_address", sureorder_address_get.getTag().toString());
        params.put("notes", sureorder_remark.getText().toString());
        params.put("invoice", sureorder_fp.getText().toString());
        params.put("store_ticket", sureorder_fpyq.getText().toString());
        params.put("invoice_time", sureorder_pzyj.getText().toString());
        params.put("get_time", sureorder_time.getText().toString());
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Commit_Order;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override//请求成功
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String responseStr = new String(bytes);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject object = new JSONObject(responseStr);
                    JSONObject data = object.getJSONObject("data");
                    // The result code is read from inside the "data" object, not from the top
                    // level of the reply.
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // Any code other than "500" shows the server message and stays here. For
                    // example, code "500" shows "请支付定金" and moves on to payment.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {//提交订单成功
                        Toast.makeText(getApplicationContext(), "请支付定金", Toast.LENGTH_SHORT).show();
                        // The same reply is parsed again with Gson to read the order price and
                        // order number that PayActivity needs.
                        PayOrderBean bean = new Gson().fromJson(responseStr, PayOrderBean.class);
                        Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                        intent.putExtra("amount", bean.getData().getOrder_price());
                        intent.putExtra("order_no", bean.getData().getOrder_no());
                        intent.putExtra("value", 123);
                        // 123 is the request code that onActivityResult matches below.
                        startActivityForResult(intent, 123);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks data, code or message, is only
                    // logged, with no message to the user.
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override//请求错误
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mDialog.dismiss();
                // A toast appears only for status 0, meaning no HTTP response came back; other
                // failure statuses are only logged.
                if (i == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (bytes != null) {
                    Loger.e(TAG, "responseBody    " + new String(bytes));
                }
                Loger.e(TAG, "statusCode    " + i);
                Loger.e(TAG, "error    " + throwable.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment closes this screen; any other result leaves the filled form in
        // place so the user can submit again.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            // Passes the success back to the screen that started this one before closing.
            setResult(RESULT_OK);
            finish();
        }
    }
}
