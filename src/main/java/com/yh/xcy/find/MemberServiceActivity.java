/*
 * Shows the member-service page: a WebView loads the URL the server returns from the Agreement
 * endpoint for type 6, and a recharge button starts a membership order. charge posts the user id
 * to Constants.become_member and, on success, passes the returned price and order number to
 * PayActivity. initData fills a list view with six fixed entries, but initViews hides that list.
 * Both requests treat a data.code of "500" as success and show data.message otherwise. onDestroy
 * clears and destroys the WebView.
 */
package com.yh.xcy.find;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.VipBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.user.PayActivity;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberServiceActivity extends BaseActivity {

    WebView member_ser_wv;
    String TAG = "MemberServiceActivity";
    ListView find_lv;
    ArrayList<String> listData = new ArrayList<String>();
    CommonAdapter<String> adapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_member_service);
        TextView userName = (TextView) findViewById(R.id.title_name);
        userName.setText("会员服务");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        find_lv = (ListView) findViewById(R.id.find_lv);
        // Hidden from the start. The adapter set in initData still fills it with the six entries,
        // but they are not shown.
        find_lv.setVisibility(View.GONE);

        findViewById(R.id.member_torecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charge();
            }
        });

        member_ser_wv = (WebView) findViewById(R.id.member_ser_wv);
        // Returning true after loading the URL into the same view keeps followed links inside this
        // WebView instead of passing them to another app.
        member_ser_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Called after member_ser_wv is assigned, because the response handler loads into it.
        getWbeData();
    }

    @Override
    protected void initData() {
        // The entries run from "1" to "6" in order, and each becomes the number text of one row.
        listData.add("1");
        listData.add("2");
        listData.add("3");
        listData.add("4");
        listData.add("5");
        listData.add("6");

        adapter = new CommonAdapter<String>(this, listData, R.layout.item_memberservice) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(R.id.item_membersercvice_num, item);
            }
        };
        find_lv.setAdapter(adapter);
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before initViews set the view.
        // clearCache(true) also removes disk cache files before destroy releases the WebView.
        if (member_ser_wv != null) {
            member_ser_wv.clearCache(true);
            member_ser_wv.destroy();
        }
    }

    void charge() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(this).getUserId());
        mDialog.showWithStatus("请稍后...");
        String url = Constants.become_member;

        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        // Unlike the other requests in these screens, this one is sent by POST.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String str = new String(bytes);
                    Loger.i(TAG, "responseBody  " + str);
                    JSONObject jsonObject = new JSONObject(str);
                    JSONObject object = jsonObject.getJSONObject("data");
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("500")) {
                        // The order price and number come from VipBean's data. PayActivity reads
                        // them as amount and order_no, and this screen stays open beneath it
                        // because nothing calls finish.
                        VipBean bean = new Gson().fromJson(str, VipBean.class);
                        Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                        intent.putExtra("amount", bean.getData().getOrder_price());
                        intent.putExtra("order_no", bean.getData().getOrder_no());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mDialog.dismiss();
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

    //请求详细data
    void getWbeData() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        // The same Agreement endpoint is called with type 5 in PuishActivity; here the type is 6.
        params.put("type", "6");
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Agreement;

        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String str = new String(bytes);
                    Loger.i(TAG, "responseBody  " + str);
                    JSONObject jsonObject = new JSONObject(str);
                    JSONObject object = jsonObject.getJSONObject("data");
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("500")) {
                        // The URL sits at data.agreement.url. If agreement or url is missing, a
                        // JSONException skips the load and the WebView stays empty.
                        JSONObject agreement = object.getJSONObject("agreement");
                        member_ser_wv.loadUrl(agreement.getString("url"));
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mDialog.dismiss();
                // A toast appears only for status 0, when no response arrived. Other statuses are
                // only logged, along with any body the server sent.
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
}
