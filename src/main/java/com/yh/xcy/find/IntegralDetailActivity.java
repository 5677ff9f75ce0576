/*
 * initViews sets up the title bar, the detail views, the exchange button and the HUD, and reads
 * pro_id. initData then calls getData, which shows the HUD and sends a GET with pro_id. The answer
 * comes back to onHttpRequestCallback, which closes the HUD and either fills the views or toasts
 * the server message. The exchange button passes the same pro_id to DailogBuyGoods. mDialog is
 * created in initViews and used in getData, so initViews must run first.
 */
package com.yh.xcy.find;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.config.Constants;
import com.yh.xcy.utils.DailogBuyGoods;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商品详情，可兑换（extra pro_id，来自 MemberIntegralActivity）
 */
public class IntegralDetailActivity extends BaseActivity implements IhttpRequest {

    String TAG = "IntegralDetailActivity";
    String pro_id;
    ImageView integral_detail_pic;
    TextView integral_detail_name;
    TextView integral_detail_price;
    TextView integral_detail_jifen;
    TextView integral_detail_content;
    SVProgressHUD mDialog;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_integral_detail);
        ((TextView) findViewById(R.id.title_name)).setText("商品详情");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read once here. Both the detail request and the exchange dialog use this value.
        pro_id = getIntent().getStringExtra("pro_id");
        integral_detail_pic = (ImageView) findViewById(R.id.integral_detail_pic);
        integral_detail_name = (TextView) findViewById(R.id.integral_detail_name);
        integral_detail_price = (TextView) findViewById(R.id.integral_detail_price);
        integral_detail_jifen = (TextView) findViewById(R.id.integral_detail_jifen);
        integral_detail_content = (TextView) findViewById(R.id.integral_detail_content);
        findViewById(R.id.integral_detail_ok).setOnClickListener(this);
        mDialog = new SVProgressHUD(this);
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View v) {
        switch (v.getId()) {
            case R.id.integral_detail_ok:
                //兑换
                DailogBuyGoods.showDialog(IntegralDetailActivity.this, pro_id);
                break;
        }
    }

    //请求商品详情
    void getData() {
        RequestParams params = new RequestParams();
        params.put("pro_id", pro_id);
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Goods_Detail;
        Loger.i(TAG + "&GET", "params     " + params.toString() + "\n" + url);
        Tools.sendGetAsk(url, params, this, 0);
    }

    @Override
    public void onHttpRequestCallback(String url, int responseCode, String result, int postions) {
        // The HUD is closed before parsing, so it closes even when the body fails to parse.
        mDialog.dismiss();
        try {
            Loger.i(TAG, "responseBody  " + result);
            // Expects a top-level data object with string fields code and message. A code of "500"
            // is the success case here, and any other code shows message as a toast.
            JSONObject data = new JSONObject(result).getJSONObject("data");
            String code = data.getString("code");
            String message = data.getString("message");
            if (code.equals("500")) {
                // details supplies name, price, jifen and content, plus a pic path that is
                // appended to Constants.Image. Example: a price of "99" shows as 价值99元.
                JSONObject details = data.getJSONObject("details");
                integral_detail_name.setText(details.getString("name"));
                integral_detail_price.setText("价值" + details.getString("price") + "元");
                integral_detail_jifen.setText(details.getString("jifen") + "积分");
                integral_detail_content.setText(details.getString("content"));
                LoadImageUtil.loadImageByUrl(integral_detail_pic, Constants.Image + details.getString("pic"));
            } else {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
