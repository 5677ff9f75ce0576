/*
 * Lets the user pick any number of car types from a brand list grouped under letters, and returns
 * them as one "/"-joined string. getChexi fetches the list from Constants.Car_Brand_List and
 * appends it to listDatas. The outer adapter built in initData shows one letter group per row, and
 * each row holds an inner list of types. Tapping a type flips the isSelect flag on the bean itself
 * and redraws, and the side bar scrolls to a letter through getPositionForSection. The title's
 * confirm button calls confirm, which collects every selected type and returns the result under
 * "car_brand" with RESULT_OK.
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
import com.yh.xcy.bean.CarBrandListBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.customview.SideBar;
import com.yh.xcy.utils.Loger;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类描述：选择车品牌
 */
public class RZSelectCarBrandActivity extends Activity {

    /**
     * Outer adapter over listDatas; getChexi's success callback calls notifyDataSetChanged on it,
     * so it must be assigned before a response is handled.
     */
    CommonAdapter<CarBrandListBean.DataBean.CarTypeBean> adapter;
    private SideBar chexi_SideBar;
    private TextView chexi_dialog;
    ListView chexi_lv;
    String TAG = "ChexiActivity";
    public static final int PINPAI = 965;
    /**
     * Letter groups from the server; appended by getChexi, read by both adapters,
     * getPositionForSection and confirm.
     */
    ArrayList<CarBrandListBean.DataBean.CarTypeBean> listDatas = new ArrayList<CarBrandListBean.DataBean.CarTypeBean>();
    /**
     * Overwritten by every outer convert call, so it holds the inner adapter of the row bound
     * last; a type click therefore also refreshes the outer adapter, which rebuilds every row's
     * inner adapter.
     */
    CommonAdapter inAdapter = null;
    private TextView textViewMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chexi);
        ((TextView) findViewById(R.id.title_name)).setText("选择车品牌");
        textViewMore = (TextView) findViewById(R.id.title_more_tv);
        textViewMore.setText("确认");
        textViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chexi_SideBar = (SideBar) findViewById(R.id.chexi_sidrbar);
        chexi_lv = (ListView) findViewById(R.id.chexi_lv);
        chexi_dialog = (TextView) findViewById(R.id.chexi_dialog);
        initData();
        chexi_SideBar.setTextView(chexi_dialog);

        //设置右侧触摸监听
        chexi_SideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                try {
                    // An empty s makes charAt throw, and so does a group with empty letters inside
                    // getPositionForSection; the empty catch turns either case into a touch that
                    // does nothing. Touching "B" passes 66 and selects the first group whose
                    // letters start with B or b.
                    int position = getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        chexi_lv.setSelection(position);
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    private void confirm() {
        String value = "";
        // Scans every group and every type in list order, so the joined result follows list order,
        // not tap order.
        for (int i = 0; i < listDatas.size(); i++) {
            List<CarBrandListBean.DataBean.CarTypeBean.TypeBean> typeBeanList = listDatas.get(i).getType();
            for (int j = 0; j < typeBeanList.size(); j++) {
                CarBrandListBean.DataBean.CarTypeBean.TypeBean item = listDatas.get(i).getType().get(j);
                if (item.isSelect()) {
                    value = value + item.getCar_type() + "/";
                }
            }
        }
        // With nothing selected no result is set, so the caller gets RESULT_CANCELED and no
        // "car_brand" extra; otherwise the trailing slash is cut, e.g. "A/B/" becomes "A/B".
        if (value.length() > 0) {
            value = value.substring(0, value.lastIndexOf("/"));
            // Returns the launching intent itself, so any extras it came with go back along with
            // "car_brand".
            Intent intent = getIntent();
            intent.putExtra("car_brand", value);
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a PINPAI result for the PINPAI request straight to this activity's caller and
        // closes, so the chain of screens unwinds in one step.
        if (resultCode == PINPAI) {
            if (requestCode == PINPAI) {
                setResult(PINPAI, data);
                finish();
            }
        }
    }

    /**
     * 根据字母首字母的ascii值寻找该zimu在listview里面的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan returning the index of the first group whose upper-cased letters start with
        // the given character code, or -1 when none does.
        for (int i = 0; i < listDatas.size(); i++) {
            String sortStr = listDatas.get(i).getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    void initData() {
        // getChexi only starts an asynchronous request, so the adapter below is assigned before
        // its callback can run on the main thread.
        getChexi();
        adapter = new CommonAdapter<CarBrandListBean.DataBean.CarTypeBean>(this, listDatas, R.layout.item_chexi) {
            @Override
            public void convert(ViewHolder helper, final CarBrandListBean.DataBean.CarTypeBean item) {
                helper.setText(R.id.item_chexi_name, item.getLetters());//车品牌首字母

                final MyListView myListView = (MyListView) helper.getView(R.id.item_chexi_lv);
                final List<CarBrandListBean.DataBean.CarTypeBean.TypeBean> inDatas = item.getType();//车品牌
                // A fresh inner adapter is built each time a row is bound, over that group's own
                // type list.
                inAdapter = new CommonAdapter<CarBrandListBean.DataBean.CarTypeBean.TypeBean>(getBaseContext(), inDatas, R.layout.view_item) {
                    @Override
                    public void convert(final ViewHolder helper, final CarBrandListBean.DataBean.CarTypeBean.TypeBean item) {
                        TextView textView = (TextView) helper.getView(R.id.item_item_name);
                        textView.setText(item.getCar_type());
                        // The background is recomputed from the bean flag on each bind (orange
                        // selected, white not), so reused views show the right state.
                        if (item.isSelect()) {

                            textView.setBackgroundResource(R.color.orange);
                        } else {
                            textView.setBackgroundResource(R.color.white);
                        }
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag lives on the bean held in listDatas, so it survives
                                // rebinding and is what confirm later reads.
                                item.setIsSelect(!item.isSelect());
                                inAdapter.notifyDataSetChanged();
                                adapter.notifyDataSetChanged();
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
        mDialog.showWithStatus("请稍后...");

        // Plain GET with empty parameters for the whole brand list.
        String uri = Constants.Car_Brand_List;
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
                            // Only code "500" inside data is handled as success here; any other
                            // code shows the server's message and leaves the list as it is.
                            if (!code.equals("500")) {
                                Toast.makeText(getApplicationContext(),
                                        message, Toast.LENGTH_SHORT).show();
                            } else {
                                Gson gson = new Gson();
                                CarBrandListBean carBrandListBean = gson.fromJson(responseStr, CarBrandListBean.class);
                                // Appends rather than replaces; onCreate is the only caller, so
                                // the list is filled once.
                                listDatas.addAll(carBrandListBean.getData().getCar_type());
                                adapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                        }
                        // Runs after both the success path and the JSON-error path; the error path
                        // has already dismissed once.
                        mDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        mDialog.dismiss();
                        // Status 0 means no HTTP response came back, and only then is the generic
                        // error toast shown; every failure is logged below.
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
