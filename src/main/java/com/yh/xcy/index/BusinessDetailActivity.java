/*
 * Shows a merchant's details. The text fields and the licence picture are first filled from the
 * launching intent's extras, then a GET request keyed by the current user and the shop id
 * refreshes them from the server. The field references set in initViews are used by initData and
 * by the response handler, and the shared picture list backs the grid adapter, so initViews must
 * run before initData. Tapping a grid picture opens SceneActivity with the full image address.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.SJDetailBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.user.SceneActivity;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDetailActivity extends BaseActivity {

    /**
     * Bound in initViews and written twice: once from the intent extras and again from a
     * successful server reply.
     */
    TextView business_detail_name, business_detail_type, business_detail_brand, business_detail_address, business_detail_idenfi, business_detail_no;
    GridView business_detail_gv;

    /**
     * Picture paths relative to Constants.Image; the list holds one entry, the licence picture,
     * both before and after the reply.
     */
    ArrayList<String> listDatas_pic = new ArrayList<>();
    CommonAdapter<String> adapter;

    String TAG = "BusinessDetailActivity";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_business_detail);
        ((TextView) findViewById(R.id.title_name)).setText("商家详情");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        business_detail_name = (TextView) findViewById(R.id.business_detail_name);//店名
        business_detail_type = (TextView) findViewById(R.id.business_detail_type);//企业性质
        business_detail_brand = (TextView) findViewById(R.id.business_detail_brand);//经营品牌
        business_detail_address = (TextView) findViewById(R.id.business_detail_address);//企业地址
        business_detail_idenfi = (TextView) findViewById(R.id.business_detail_idenfi);//法人代表
        business_detail_no = (TextView) findViewById(R.id.business_detail_no);//营业执照号
        business_detail_gv = (GridView) findViewById(R.id.business_detail_gv);//营业执照图标

        // A missing extra gives null, which TextView shows as empty text until the reply arrives.
        business_detail_name.setText(getIntent().getStringExtra("Company"));
        business_detail_type.setText(getIntent().getStringExtra("Company_nature"));
        business_detail_brand.setText(getIntent().getStringExtra("Company_type"));
        business_detail_address.setText(getIntent().getStringExtra("Address"));
        business_detail_idenfi.setText(getIntent().getStringExtra("Idcard"));
        business_detail_no.setText(getIntent().getStringExtra("Licence"));


        // The picture list starts with the path from the extras; a successful reply replaces it.
        listDatas_pic.add(getIntent().getStringExtra("Licence_pic"));

        business_detail_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BusinessDetailActivity.this,SceneActivity.class);
                // The grid position indexes listDatas_pic directly, so the list must match what
                // the adapter shows; the stored relative path gets Constants.Image in front, e.g.
                // a path "a.jpg" becomes Constants.Image + "a.jpg".
                intent.putExtra("imageUrl", Constants.Image + listDatas_pic.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // The request starts before adapter is assigned. Its callback is posted to the main thread
        // and runs only after initData returns, so adapter is set by the time notifyDataSetChanged
        // is called on it.
        getDetail();
        adapter = new CommonAdapter<String>(this, listDatas_pic, R.layout.item_pic_) {
            @Override
            public void convert(ViewHolder helper, String item) {
                // Each grid cell loads the full image address, built the same way as in the click
                // handler.
                helper.setImageByUrl(R.id.item_pic, Constants.Image + item, 0);
            }
        };
        business_detail_gv.setAdapter(adapter);
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        switch (view.getId()){
        }
    }
    /**
     * Fetches the merchant record and shows a progress HUD until a reply or a failure arrives; on
     * success it overwrites the text fields and the picture list.
     */
    void getDetail() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);

        RequestParams params = new RequestParams();

        // user_id is the signed-in user from UserInfoTool; other_id is the shop id passed in the
        // extras.
        params.put("user_id", (new UserInfoTool(this)).getUserId());
        params.put("other_id", getIntent().getStringExtra("shop_id"));
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Business_detail;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();

        // The params go out as a GET query string; the "&POST" in the log tag above is only a
        // label.
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = null;
                try {
                    responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject json = new JSONObject(responseStr);
                    JSONObject data = json.getJSONObject("data");
                    // code and message sit inside the data object, not at the top level; a missing
                    // key throws JSONException and stops the parsing.
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // Only code "500" counts as success here. Any other value, e.g. "400", just
                    // shows the server's message and leaves the values from the extras on screen.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson = new Gson();
                        // The same response text is parsed a second time, with Gson, into the
                        // typed bean so its fields can be read.
                        SJDetailBean Bean = gson.fromJson(responseStr, SJDetailBean.class);
                        business_detail_name.setText(Bean.getData().getUser_info().getCompany());
                        business_detail_type.setText(Bean.getData().getUser_info().getCompany_nature());
                        business_detail_brand.setText(Bean.getData().getUser_info().getCompany_type());
                        business_detail_address.setText(Bean.getData().getUser_info().getAddress());
                        business_detail_idenfi.setText(Bean.getData().getUser_info().getIdcard());
                        business_detail_no.setText(Bean.getData().getUser_info().getLicence());
                        // Clearing before adding keeps exactly one licence picture, so it replaces
                        // the one from the extras instead of showing both.
                        listDatas_pic.clear();
                        listDatas_pic.add(Bean.getData().getUser_info().getLicence_pic());
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                // Runs on every success path, so the HUD closes whether or not the code matched.
                mDialog.dismiss();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                mDialog.dismiss();

                // Only a zero status shows a toast; other failures are only logged.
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
}
