/*
 * Lists car companies and their brands for a parent id, then routes the user on to pick a version.
 * initData starts getChexi's GET request and installs an outer adapter over listDatas; each outer
 * row holds a nested brand list. Tapping a brand opens XCCarNameActivity, or
 * SearchCCarNameActivity when the "search" extra is nonzero, through startActivityForResult with
 * PINPAI. onActivityResult relays a PINPAI result to this screen's own caller and finishes. That
 * lets a pick made one screen further down reach the original requester in one step.
 */
package com.yh.xcy.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
import com.yh.xcy.bean.BrandChildListBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.utils.Loger;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定车系
 */

public class XCChexiActivity extends Activity {

    String TAG = "ChexiActivity";
    ListView chexi_lv;
    ArrayList<BrandChildListBean.DataBean.CarCompanyBean> listDatas = new ArrayList<>();
    CommonAdapter<BrandChildListBean.DataBean.CarCompanyBean> adapter;
    /**
     * Copied from the launching intent's "search" extra, 0 when that extra is absent. It decides
     * which version screen a brand tap opens.
     */
    private int value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chexi);
        value = getIntent().getIntExtra("search", 0);
        ((TextView) findViewById(R.id.title_name)).setText("车系");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chexi_lv = (ListView) findViewById(R.id.chexi_lv);
        initData();
    }

    /**
     * 回调函数：获取年款
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The child's intent, holding the id and the tab-joined label, is passed up unchanged only
        // when both codes are PINPAI. Any other pair leaves this screen open, so the user can
        // choose another brand.
        super.onActivityResult(requestCode, resultCode, data);
        //带参数回退到上一个界面
        if (resultCode == SelectCarBrandActivity.PINPAI && requestCode == SelectCarBrandActivity.PINPAI) {
            setResult(SelectCarBrandActivity.PINPAI, data);
            finish();
        }
    }


    void initData() {
        // getChexi only starts the request. Its handler appends to listDatas and calls
        // adapter.notifyDataSetChanged when the response arrives, after the adapter below has been
        // assigned.
        getChexi();
        adapter = new CommonAdapter<BrandChildListBean.DataBean.CarCompanyBean>(this, listDatas, R.layout.item_chexi) {

            @Override
            public void convert(ViewHolder helper, final BrandChildListBean.DataBean.CarCompanyBean item) {
                // The outer row shows the company name. Its nested MyListView gets a fresh adapter
                // on each bind, built over that company's car_brand list, so recycled rows show
                // the right brands.
                helper.setText(R.id.item_chexi_name, item.getCompany());
                MyListView myListView = helper.getView(R.id.item_chexi_lv);
                final List<BrandChildListBean.DataBean.CarCompanyBean.CarBrandBean> inDatas = item.getCar_brand();
                CommonAdapter<BrandChildListBean.DataBean.CarCompanyBean.CarBrandBean> inAdapter
                        = new CommonAdapter<BrandChildListBean.DataBean.CarCompanyBean.CarBrandBean>(getBaseContext(), inDatas, R.layout.view_item) {
                    @Override
                    public void convert(ViewHolder helper, final BrandChildListBean.DataBean.CarCompanyBean.CarBrandBean item) {
                        helper.setText(R.id.item_item_name, item.getCar_brand()).setViewClick(R.id.item_item_name, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //返回
                                if (value == 0) { //搜索   value =1
                                    // The brand's id travels under the key car_brand_id, next to
                                    // the brand name and the incoming car_type. XCCarNameActivity
                                    // joins car_type and car_brand into the label it returns.
                                    Intent intent = new Intent(XCChexiActivity.this, XCCarNameActivity.class);
                                    intent.putExtra("car_brand_id", item.getId());
                                    intent.putExtra("car_brand", item.getCar_brand());
                                    intent.putExtra("car_type", getIntent().getStringExtra("car_type"));
                                    intent.putExtra("search", getIntent().getIntExtra("search", 0));
                                    // The request code PINPAI has to match the check in
                                    // onActivityResult, or the child's result will not be relayed.
                                    startActivityForResult(intent, SelectCarBrandActivity.PINPAI);
                                    Toast.makeText(getBaseContext(), item.getCar_brand(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The search branch passes the same extras except "search".
                                    Intent intent = new Intent(XCChexiActivity.this, SearchCCarNameActivity.class);
                                    intent.putExtra("car_brand_id", item.getId());
                                    intent.putExtra("car_brand", item.getCar_brand());
                                    intent.putExtra("car_type", getIntent().getStringExtra("car_type"));
                                    startActivityForResult(intent, SelectCarBrandActivity.PINPAI);
                                    Toast.makeText(getBaseContext(), item.getCar_brand(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                };
                myListView.setAdapter(inAdapter);

            }
        };
        chexi_lv.setAdapter(adapter);
    }

    /**
     * Sends a GET to Constants.Car_Brand_Child_List with the launching intent's "id" extra. The
     * progress HUD stays up until either handler dismisses it.
     */
    void getChexi() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("id", getIntent().getStringExtra("id"));
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Car_Brand_Child_List;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    // A missing "data", "code" or "message" key throws JSONException. The catch
                    // only logs the error and dismisses the HUD, leaving the list empty.
                    JSONObject jObject = new JSONObject(responseStr);
                    JSONObject jSON_DATA = jObject.getJSONObject("data");
                    final String code = jSON_DATA.getString("code");
                    final String message = jSON_DATA.getString("message");

                    //请求失败
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        // Gson parses the whole body again into BrandChildListBean; the org.json
                        // pass above only checked data.code.
                        BrandChildListBean brandChildListBean = new Gson().fromJson(responseStr, BrandChildListBean.class);
                        // Appends the companies rather than replacing them; the request runs once
                        // per onCreate.
                        listDatas.addAll(brandChildListBean.getData().getCar_company());
                        adapter.notifyDataSetChanged();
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
                // A status of 0 means no HTTP status came back, and only that case gets the
                // generic toast. Other failures leave an empty list with no message beyond the
                // logs.
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null)
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
            }
        });


    }

}
