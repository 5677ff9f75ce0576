/*
 * Shows the promotion screen: a WebView filled with the URL the server returns from the Agreement
 * endpoint for type 5, and a button that dials the customer-service number. It extends plain
 * Activity, so all setup happens in onCreate. getWbeData runs last there, so push_wv is assigned
 * before its response can load into it. onDestroy clears and destroys the WebView.
 */
package com.yh.xcy.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class PuishActivity extends Activity {
    String TAG="PuishActivity";
    WebView push_wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puish);
        TextView userName = (TextView) findViewById(R.id.title_name);
        userName.setText("我要推广");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.push_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobie = PrefUtils.getServicePhone();
                // A null or empty stored number shows an apology toast instead of calling
                // Tools.CallPhone.
                if (mobie != null && !mobie.equals("")) {
                    Tools.CallPhone(PuishActivity.this, mobie);
                } else {
                    Toast.makeText(PuishActivity.this, "抱歉！客服电话出现问题暂时无法联系！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        push_wv = (WebView) findViewById(R.id.push_wv);

        Intent intent = getIntent();
        // The url extra is only written to the log, under another screen's tag. The page shown
        // comes from getWbeData, not from this intent.
        Loger.i("BannerDetailActivity", intent.getStringExtra("url"));
        push_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


        getWbeData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy before the view was found. clearCache(true) also drops
        // disk cache files before destroy releases the WebView.
        if (push_wv != null) {
            push_wv.clearCache(true);
            push_wv.destroy();
        }
    }


    //请求详细data
    void getWbeData() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        // Uses type 5 on the Agreement endpoint; MemberServiceActivity uses 6.
        params.put("type", "5");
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
                    // The page at data.agreement.url is loaded only when data.code is "500". Other
                    // codes show data.message, and a missing field throws JSONException, which
                    // leaves the WebView empty.
                    if (code.equals("500")) {
                        JSONObject agreement = object.getJSONObject("agreement");
                        push_wv.loadUrl(agreement.getString("url"));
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
                // Status 0 means no HTTP response was received, and only that case shows a toast.
                // Every failure is logged with its status and error message.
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
