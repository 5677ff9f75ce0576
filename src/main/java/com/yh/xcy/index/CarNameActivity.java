/*
 * Lists the car versions of one brand, grouped by model year, and lets the user pick one to go on
 * publishing a listing. onCreate starts the request, then builds an outer adapter over the shared
 * listDatas; each row builds its own nested adapter over that year's versions. When the reply
 * arrives, the list is filled and the outer adapter refreshed. The add layout is hidden only when
 * data loaded, and shown on an error or a failure. A tapped version goes, together with the brand
 * and type extras, to the publish screen chosen by Tools.publish_type.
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
import com.yh.xcy.utils.Tools;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarNameActivity extends Activity {

    ListView carname_lv;

    String TAG = "CarNameActivity";

    /**
     * One entry per model year. It is filled once by the reply and only appended to, never
     * cleared, since the request runs only from onCreate.
     */
    ArrayList<CarNameListBean.DataBean.CarVersionAddBean> listDatas = new ArrayList<>();
    CommonAdapter<CarNameListBean.DataBean.CarVersionAddBean> adapter;
    /**
     * Shown whenever no list was loaded: a non-success code, unparsable JSON or a failed request.
     */
    private RelativeLayout index_zy_layout_add;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_name);
        ((TextView) findViewById(R.id.title_name)).setText("车系");

        index_zy_layout_add = (RelativeLayout) findViewById(R.id.index_car_name_layout_add);

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        carname_lv = (ListView) findViewById(R.id.carname_lv);

        // Called before adapter is assigned; the reply is handled on the main thread after
        // onCreate returns, so adapter is set by then.
        getCarName();
        adapter = new CommonAdapter<CarNameListBean.DataBean.CarVersionAddBean>(this, listDatas, R.layout.item_chexi) {
            @Override
            public void convert(ViewHolder helper, final CarNameListBean.DataBean.CarVersionAddBean item) {
                // Header for a year group, e.g. years 2016 shows "2016款".
                helper.setText(R.id.item_chexi_name,item.getYears()+"款");
                MyListView myListView = (MyListView) helper.getView(R.id.item_chexi_lv);
                final List<CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean> inDatas = item.getContents();
                // A fresh inner adapter is built each time a row is bound, so a recycled row view
                // shows the versions of its new year.
                CommonAdapter<CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean> inAdapter = new CommonAdapter<CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean>(getBaseContext(), inDatas, R.layout.view_item) {
                    @Override
                    public void convert(ViewHolder helper, final CarNameListBean.DataBean.CarVersionAddBean.CarVersionBean item) {
                        TextView textViewJG = (TextView) helper.getView(R.id.item_item_jiage);
                        textViewJG.setVisibility(View.VISIBLE);
                        // The price is shown with the 万 unit added, e.g. 12.8 becomes "12.8万".
                        textViewJG.setText(item.getPrice()+"万");
                        helper.setText(R.id.item_item_name,item.getCar_version()).setViewClick(R.id.item_item_name, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=null;
                                // Tools.publish_type is shared state set elsewhere; its value,
                                // "jjxc", "ptxc" or "mmzy", picks which publish form receives the
                                // chosen version.
                                if (Tools.publish_type.equals("jjxc")){
                                    intent=new Intent(getApplicationContext(), PublishJJXCActivity.class);
                                }else if (Tools.publish_type.equals("ptxc")){
                                    intent=new Intent(getApplicationContext(), PublishPTXCActivity.class);
                                }else if (Tools.publish_type.equals("mmzy")){
                                    intent=new Intent(getApplicationContext(), PublishMMZYActivity.class);
                                }
                                // car_brand and car_type pass through unchanged from the extras
                                // this screen was started with; ChexiActivity sets both.
                                intent.putExtra("car_brand",getIntent().getStringExtra("car_brand"));
                                intent.putExtra("car_type",getIntent().getStringExtra("car_type"));
                                Bundle bundle=new Bundle();
                                // The whole version bean is sent under carDetailInfo, so
                                // CarVersionBean must be Serializable.
                                bundle.putSerializable("carDetailInfo",item);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }
                };
                myListView.setAdapter(inAdapter);
            }
        };
        carname_lv.setAdapter(adapter);
    }

    void getCarName() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);

        RequestParams params = new RequestParams();

        // The brand id comes from the extras; ChexiActivity sets it from the chosen brand's id.
        params.put("car_brand_id", getIntent().getStringExtra("car_brand_id"));
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Car_Name_List;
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
                    // Only code "500" is treated as success; any other code shows the server
                    // message and reveals the add layout.
                    if (!code.equals("500")) {
                        index_zy_layout_add.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        index_zy_layout_add.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        CarNameListBean carNameListBean = gson.fromJson(responseStr, CarNameListBean.class);
                        // getCar_version holds the year groups, not single versions; each group
                        // carries its versions in getContents.
                        listDatas.addAll(carNameListBean.getData().getCar_version());
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    index_zy_layout_add.setVisibility(View.VISIBLE);
                    mDialog.dismiss();
                }
                // Runs after either branch, so the HUD closes on every success path.
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                mDialog.dismiss();
                // On failure the add layout is shown before the status checks; a zero status also
                // shows a toast, and other statuses are only logged.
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
