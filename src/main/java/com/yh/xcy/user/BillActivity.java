/*
 * Shows the user's bill list. initViews wires the title, back button, list and a back-to-top
 * image. initData starts a GET for the bills and then builds the adapter over listData. The reply
 * callback parses the response with Gson, appends its entries to listData and notifies that
 * adapter. Each row shows notes, date and amount, with the amount coloured by its sign.
 */
package com.yh.xcy.user;

import android.view.View;
import android.widget.ImageView;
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
import com.yh.xcy.bean.UserZDBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:账单
 */
public class BillActivity extends BaseActivity {
    MyListView   bill_lv;
    TextView     textview_error;
    CommonAdapter<UserZDBean.DataBean.ListsBean> adapter;
    /**
     * Shared by the adapter and the request callback: the callback appends here and the adapter
     * reads it, so the list must stay the same instance.
     */
    ArrayList<UserZDBean.DataBean.ListsBean> listData = new ArrayList<>();
    private String      TAG = "BillActivity";
    private ImageView text_top;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_aill);
        ((TextView) findViewById(R.id.title_name)).setText("账单");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        bill_lv = (MyListView) findViewById(R.id.bill_lv);
        textview_error = (TextView) getId(R.id.bill_textview_error);
        text_top = ((ImageView) findViewById(R.id.index_layout_text_top));
        text_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row without animation.
                bill_lv.setSelection(0);
            }
        });
        bill_lv.setIsDispose(false);
        bill_lv.setScrollViewListener(new MyListView.ScrollViewListener() {
            @Override
            public void srollToBottom() {

            }

            @Override
            public void srollToTop() {

            }

            @Override
            public void srollNextPage() {
                // The back-to-top image is shown once the list reports a next-page scroll, and
                // nothing here hides it again.
                text_top.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {

        getbillData();
        adapter = new CommonAdapter<UserZDBean.DataBean.ListsBean>(this, listData,
                R.layout.item_bill) {

            @Override
            public void convert(ViewHolder helper, UserZDBean.DataBean.ListsBean item) {

                helper.setText(R.id.item_bill_title, item.getNotes())
                        .setText(R.id.item_bill_date, item.getCreatetime())
                        .setText(R.id.item_bill_money, item.getMoney());

                // The amount string is parsed as a float: "12.5" turns red, while "-3" or "0" stay
                // black. A non-numeric amount throws NumberFormatException during binding.
                if (Float.parseFloat(item.getMoney()) > 0) {
                    helper.setTextColor(R.id.item_bill_money, getResources().getColor(R.color.deep_red));
                } else {
                    helper.setTextColor(R.id.item_bill_money, getResources().getColor(R.color.text_black));
                }
            }


        };
        bill_lv.setAdapter(adapter);
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {

    }

    //我的帐单
    void getbillData() {

        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        // Since this request is a GET, user_id travels in the query string.
        params.put("user_id", new UserInfoTool(this).getUserId());
        mDialog.showWithStatus("请稍后...");
        String url = Constants.My_Bill_ZD;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String responseStr = new String(responseBody);

                    Loger.i(TAG, "responseBody  " + responseStr);

                    JSONObject responseJson = new JSONObject(responseStr);

                    JSONObject json = responseJson.getJSONObject("data");
                    String code = json.getString("code");
                    String message = json.getString("message");

                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_SHORT).show();
                    } else {

                        Gson gson = new Gson();
                        UserZDBean userZDBean = gson.fromJson(responseStr, UserZDBean.class);

                        List<UserZDBean.DataBean.ListsBean> userZDXX = userZDBean.getData().getLists();

                        // An empty list shows the error text and a toast; a non-empty one hides
                        // the text and appends every entry. Entries are appended, not replaced, so
                        // each call adds to rows already shown.
                        if (userZDXX.size() == 0) {
                            DisplayToast("无数据");
                            textview_error.setVisibility(View.VISIBLE);
                        } else {

                            textview_error.setVisibility(View.GONE);

                            for (UserZDBean.DataBean.ListsBean userZD : userZDXX) {

                                listData.add(userZD);

                            }
                        }
                        // Runs for both outcomes of the size check, so the list redraws either
                        // way.
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }

                // Reached after both the normal and the JSON-error paths, so every success
                // callback clears the dialog.
                mDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                mDialog.dismiss();

                // Status 0 gets a generic toast; any failure is logged with its status and error
                // message.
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
