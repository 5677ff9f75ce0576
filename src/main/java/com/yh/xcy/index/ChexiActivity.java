/*
 * Shows the sub-brands of a car maker, grouped by company, and passes a chosen brand on to
 * CarNameActivity. onCreate binds the views and calls initData, which starts the request and
 * attaches an outer adapter over listDatas; each company row nests its own adapter over that
 * company's brands. The reply appends the companies to listDatas and refreshes the outer adapter.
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

public class ChexiActivity extends Activity {
    ListView chexi_lv;

    String TAG = "ChexiActivity";

    /**
     * Filled once from the reply; only appended to, never cleared.
     */
    ArrayList<BrandChildListBean.DataBean.CarCompanyBean> listDatas = new ArrayList<>();
    CommonAdapter<BrandChildListBean.DataBean.CarCompanyBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chexi);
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

    void initData() {
        // Starting the request first works because the reply is handled on the main thread only
        // after this method returns, when adapter is set.
        getChexi();

        adapter = new CommonAdapter<BrandChildListBean.DataBean.CarCompanyBean>(this, listDatas, R.layout.item_chexi) {
            @Override
            public void convert(ViewHolder helper, BrandChildListBean.DataBean.CarCompanyBean item) {
                helper.setText(R.id.item_chexi_name, item.getCompany());
                MyListView myListView = (MyListView) helper.getView(R.id.item_chexi_lv);
                final List<BrandChildListBean.DataBean.CarCompanyBean.CarBrandBean> inDatas = item.getCar_brand();
                // Rebuilt on every bind, so a recycled row shows its current company's brands.
                CommonAdapter<BrandChildListBean.DataBean.CarCompanyBean.CarBrandBean> inAdapter = new CommonAdapter<BrandChildListBean.DataBean.CarCompanyBean.CarBrandBean>(getBaseContext(), inDatas, R.layout.view_item) {
                    @Override
                    public void convert(ViewHolder helper, final BrandChildListBean.DataBean.CarCompanyBean.CarBrandBean item) {
                        helper.setText(R.id.item_item_name, item.getCar_brand()).setViewClick(R.id.item_item_name, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ChexiActivity.this, CarNameActivity.class);
                                // car_brand_id and car_brand come from the tapped brand, while
                                // car_type is forwarded from this screen's own extras.
                                // CarNameActivity reads all three and hands the last two on to the
                                // publish form.
                                intent.putExtra("car_brand_id",item.getId());
                                intent.putExtra("car_brand",item.getCar_brand());
                                intent.putExtra("car_type",getIntent().getStringExtra("car_type"));
                                startActivity(intent);
                                Toast.makeText(getBaseContext(), item.getCar_brand(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                };
                myListView.setAdapter(inAdapter);
            }
        };
        chexi_lv.setAdapter(adapter);
    }

    void getChexi() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);

        RequestParams params = new RequestParams();

        // The id extra selects which maker's sub-brands the server returns.
        params.put("id", getIntent().getStringExtra("id"));
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Car_Brand_Child_List;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = null;
                try {
                    responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject json = new JSONObject(responseStr);
                    JSONObject data = json.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // Only code "500" fills the list; any other code shows the server message and
                    // leaves the list empty.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson = new Gson();
                        BrandChildListBean brandChildListBean = gson.fromJson(responseStr, BrandChildListBean.class);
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

                // Only a zero status shows a toast; the body, when there is one, is logged along
                // with the status and the error.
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
