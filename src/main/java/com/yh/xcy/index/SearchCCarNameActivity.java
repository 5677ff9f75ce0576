/*
 * Lists the car versions of one brand, grouped by model year, and returns the tapped version's id
 * to the caller with result code SelectCarBrandActivity.PINPAI. onCreate builds the outer adapter
 * over listDatas, with one row per year and a nested list of versions, and only then calls
 * getCarName. getCarName sends the brand id from the launching intent's "car_brand_id" extra to
 * Constants.car_version_s. On success it appends the year groups, hides index_zy_layout_add and
 * wires item_quanbu to the first returned entry, while any failure shows index_zy_layout_add
 * instead.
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
import com.google.gson.reflect.TypeToken;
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
 *
 * 类描述：选择车系
 */
public class SearchCCarNameActivity extends Activity {

    CommonAdapter<CarNameListBean.DataBean.CarVersionAddBean> adapter;

    ListView carname_lv;
    String TAG = "CarNameActivity";

    /**
     * Year groups shown by adapter; appended once per successful response.
     */
    ArrayList<CarNameListBean.DataBean.CarVersionAddBean> listDatas = new ArrayList<CarNameListBean.DataBean.CarVersionAddBean>();

    /**
     * Made visible whenever loading fails or the server code is not "500", and hidden after a
     * successful load.
     */
    private RelativeLayout index_zy_layout_add;
    TextView item_quanbu;
    /**
     * Replaced by the response's list on success; item_quanbu's click reads its first entry at the
     * moment of the click.
     */
    List<CarNameListBean.DataBean.CarVersionAddBean> dataall = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_name);
        // item_quanbu is visible from the start, but gets its text and click handler only after a
        // non-empty successful response.
        item_quanbu = (TextView) findViewById(R.id.item_quanbu);
        item_quanbu
                .setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_name)).setText("车系");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        carname_lv = (ListView) findViewById(R.id.carname_lv);
        index_zy_layout_add = (RelativeLayout) findViewById(R.id.index_car_name_layout_add);
        // Each outer row holds a header text and a nested MyListView of that year's versions.
        adapter = new CommonAdapter<CarNameListBean.DataBean.CarVersionAddBean>(this, listDatas, R.layout.item_chexi) {
            @Override
            public void convert(ViewHolder helper, final CarNameListBean.DataBean.CarVersionAddBean item) {
                // The year text is shown with "款" appended.
                helper.setText(R.id.item_chexi_name, item.getYears() + "款");
                MyListView myListView = (MyListView) helper.getView(R.id.item_chexi_lv);
                List<CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean> inDatas = item.getContents();//车型
                // Each row binding builds a new inner adapter over that year's version list.
                CommonAdapter inAdapter = new CommonAdapter<CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean>(getBaseContext(), inDatas, R.layout.view_item) {
                    @Override
                    public void convert(ViewHolder helper, final CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean item) {
                        // Both branches set the version name; they differ only in whether the
                        // price view shows.
                        TextView et = (TextView) helper.getView(R.id.item_item_name);
                        // An empty price hides item_item_jiage. A non-empty one shows
                        // it with "万" appended, e.g. "12.5" becomes "12.5万".
                        if (!item.getPrice().equals("")) {
                            et.setText(item.getCar_version());
                            TextView et_jiage = (TextView) helper.getView(R.id.item_item_jiage);
                            et_jiage.setVisibility(View.VISIBLE);
                            et_jiage.setText(item.getPrice() + "万");
                        } else {
                            et.setText(item.getCar_version());
                            TextView et_jiage = (TextView) helper.getView(R.id.item_item_jiage);
                            et_jiage.setVisibility(View.GONE);
                        }
                        // Sets the name once more and attaches the click that returns this
                        // version.
                        helper.setText(R.id.item_item_name, item.getCar_version())
                                .setViewClick(R.id.item_item_name, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        // The id goes under both keys, so a caller reading
                                        // "car_brand" receives the id, not the version name.
                                        intent.putExtra("car_brand_id", item.getId());
                                        intent.putExtra("car_brand", item.getId());
                                        // The brand screens' onActivityResult passes data up
                                        // only for the PINPAI result code.
                                        setResult(SelectCarBrandActivity.PINPAI, intent);
                                        // The toast shows the version name, while the returned
                                        // extras carry only the id.
                                        Toast.makeText(getBaseContext(), item.getCar_version(), Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                    }
                };
                myListView.setAdapter(inAdapter);
            }
        };
        carname_lv.setAdapter(adapter);
        // Called after the adapter exists, because the success callback notifies it.
        getCarName();
    }


    void getCarName() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        // The brand id comes only from the launching intent; it is the sole parameter sent.
        params.put("car_brand_id", getIntent().getStringExtra("car_brand_id"));
        mDialog.showWithStatus("请稍后...");

        String uri = Constants.car_version_s;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n"
                + uri);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(uri, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {
                            String responseStr = new String(responseBody);
                            Loger.i(TAG, "responseBody  " + responseStr);
                            JSONObject jsonAll = new JSONObject(responseStr);
                            JSONObject jsonData = jsonAll.getJSONObject("data");
                            String code = jsonData.getString("code");
                            String message = jsonData.getString("message");
                            // Only code "500" inside data counts as success; other codes show the
                            // server's message and the index_zy_layout_add view.
                            if (!code.equals("500")) {
                                Toast.makeText(getApplicationContext(),
                                        message, Toast.LENGTH_SHORT).show();
                                index_zy_layout_add.setVisibility(View.VISIBLE);
                            } else {
                                index_zy_layout_add.setVisibility(View.GONE);
                                new TypeToken<ArrayList<CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean>>() {
                                }.getType();
                                Gson gson = new Gson();
                                CarNameListBean carNameListBean = gson.fromJson(responseStr, CarNameListBean.class);
                                // listDatas receives the elements, while dataall below points at
                                // the parsed list itself; both hold the same beans.
                                listDatas.addAll(carNameListBean.getData().getCar_version());
                                adapter.notifyDataSetChanged();
                                dataall = carNameListBean.getData().getCar_version();
                                // With an empty response item_quanbu keeps its layout text and
                                // gets no click handler here.
                                if (!dataall.isEmpty()) {
                                    item_quanbu.setText(dataall.get(0).getCar_version());
                                    item_quanbu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            // Returns the first entry's id under both keys with code
                                            // PINPAI, the same as a row click.
                                            intent.putExtra("car_brand_id", dataall.get(0).getId());
                                            intent.putExtra("car_brand", dataall.get(0).getId());
                                            setResult(SelectCarBrandActivity.PINPAI, intent);
                                            Toast.makeText(getBaseContext(), dataall.get(0).getCar_version(), Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                            // A malformed body is treated like a failed request, so
                            // index_zy_layout_add appears.
                            index_zy_layout_add.setVisibility(View.VISIBLE);
                        }
                        mDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        mDialog.dismiss();
                        // Shown for every failure; the toast below appears only when no HTTP
                        // status came back (0).
                        index_zy_layout_add.setVisibility(View.VISIBLE);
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
