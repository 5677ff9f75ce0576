/*
 * Shows the car versions of one brand, grouped by model year, and hands the user's pick back to
 * the screen that started it. onCreate sets the title and back button, starts getCarName's GET
 * request with the launching intent's car_brand_id, and installs an outer adapter over listDatas.
 * Each outer row holds a nested list whose own adapter lists that year's versions. The response
 * handler fills listDatas and refreshes the outer adapter, or shows index_zy_layout_add when
 * loading fails. Tapping a version sets a PINPAI result carrying its id and a tab-joined label,
 * then finishes.
 */
package com.yh.xcy.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.yh.xcy.bean.CarNameListBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.utils.Loger;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定车型
 */

public class XCCarNameActivity extends Activity {

    /**
     * getCarName adds "&POST" to this tag when it logs the request parameters and URL.
     */
    String TAG = "CarNameActivity";
    ListView carname_lv;
    /**
     * Year groups from the server. The response handler only appends to this list, and the outer
     * adapter reads from it.
     */
    ArrayList<CarNameListBean.DataBean.CarVersionAddBean> listDatas = new ArrayList<>();
    CommonAdapter<CarNameListBean.DataBean.CarVersionAddBean> adapter;
    /**
     * Made visible on every load failure (an error code, bad JSON or an HTTP failure) and hidden
     * on success.
     */
    private RelativeLayout index_zy_layout_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_name);
        ((TextView) findViewById(R.id.title_name)).setText("车系");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        carname_lv = (ListView) findViewById(R.id.carname_lv);
        index_zy_layout_add = (RelativeLayout)findViewById(R.id.index_car_name_layout_add);
        // This only starts the request. The handler reads adapter later, when the response
        // arrives, by which time the assignment below has run.
        getCarName();
        adapter = new CommonAdapter<CarNameListBean.DataBean.CarVersionAddBean>(this, listDatas, R.layout.item_chexi) {
            @Override
            public void convert(ViewHolder helper, final CarNameListBean.DataBean.CarVersionAddBean item) {
                // The row title is the year plus a suffix, so a year of 2016 shows as "2016款".
                helper.setText(R.id.item_chexi_name, item.getYears() + "款");
                MyListView myListView = helper.getView(R.id.item_chexi_lv);
                final List<CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean> inDatas = item.getContents();
                // A new inner adapter is built on every bind, so a recycled row never keeps the
                // versions of the year it showed before.
                CommonAdapter<CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean> inAdapter = new CommonAdapter<CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean>(getBaseContext(), inDatas, R.layout.view_item) {
                    @Override
                    public void convert(ViewHolder helper, final CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean item) {
                        TextView textViewJG = helper.getView(R.id.item_item_jiage);
                        textViewJG.setVisibility(View.VISIBLE);
                        textViewJG.setText(item.getPrice()+ "万");
                        // The price label is made visible on every bind before its text is set.
                        helper.setText(R.id.item_item_name, item.getCar_version()).setViewClick(R.id.item_item_name, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();//里面带的参数就是返回的参数 （id ,name ...）
                                intent.putExtra("car_brand_id", item.getId());
                                // car_type and car_brand come from the intent that started this
                                // screen, not from the item. For example, extras "A" and "B" and
                                // version "C" give the label "A\tB\tC".
                                intent.putExtra("car_brand", getIntent().getStringExtra("car_type") +
                                        "\t" + getIntent().getStringExtra("car_brand") +
                                        "\t" + item.getCar_version());
                                // XCChexiActivity passes an intent back up only when both the
                                // request code and the result code are PINPAI, so this code must
                                // match.
                                setResult(SelectCarBrandActivity.PINPAI, intent);
                                Toast.makeText(getBaseContext(), item.getCar_version(), Toast.LENGTH_SHORT).show();
                                // Finishing right after setResult delivers the PINPAI code and
                                // this intent to the caller's onActivityResult.
                                finish();
                            }
                        });
                    }
                };
                myListView.setAdapter(inAdapter);
            }
        };
        carname_lv.setAdapter(adapter);

    }

    /**
     * Sends a GET to Constants.Car_Name_List with car_brand_id from the launching intent. A
     * progress HUD stays up until either handler dismisses it.
     */
    void getCarName() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("car_brand_id", getIntent().getStringExtra("car_brand_id"));
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Car_Name_List;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    // The body is parsed twice: first with org.json to read data.code and
                    // data.message, then with Gson into CarNameListBean on success. A missing
                    // "data", "code" or "message" key throws JSONException, which lands in the
                    // catch and shows the error view.
                    JSONObject jObject = new JSONObject(responseStr);
                    JSONObject jSON_DATA = jObject.getJSONObject("data");
                    final String code = jSON_DATA.getString("code");
                    final String message = jSON_DATA.getString("message");

                    //请求失败
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        index_zy_layout_add.setVisibility(View.VISIBLE);
                    } else {
                        index_zy_layout_add.setVisibility(View.GONE);
                        CarNameListBean carNameListBean = new Gson().fromJson(responseStr, CarNameListBean.class);
                        // Appends rather than replaces; the request is sent once per onCreate.
                        listDatas.addAll(carNameListBean.getData().getCar_version());
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    index_zy_layout_add.setVisibility(View.VISIBLE);
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                index_zy_layout_add.setVisibility(View.VISIBLE);
                // A status of 0 means no HTTP status came back, and only then is the generic toast
                // shown. Other statuses are only logged.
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
