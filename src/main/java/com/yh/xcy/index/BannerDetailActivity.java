/*
 * Shows a web page chosen by the launching intent. A non-empty "url" extra is loaded straight into
 * the WebView, while an empty one calls getWbeData, which requests Constants.Agreement with the
 * "type" extra and loads the link it returns. The "tile" extra labels the title bar, and a title
 * of 详情 hides the feedback row that otherwise opens SuggsetionBackActivity. A WebViewClient keeps
 * followed links inside the same WebView, and onDestroy clears its cache and destroys it.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.config.Constants;
import com.yh.xcy.find.SuggsetionBackActivity;
import com.yh.xcy.utils.Loger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerDetailActivity extends BaseActivity {


    /**
     * Created in initViews and also used by the network callback in getWbeData, so the fetched
     * link loads into the same view; onDestroy releases it.
     */
    WebView banner_detail_wv;
    /**
     * Feedback row, which opens the suggestion screen unless the details title hides it.
     */
    private LinearLayout linearLayout;
    private String title = "";

    String TAG = "BannerDetailActivity";


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_banner_detail);


        String title = getIntent().getStringExtra("tile");


        ((TextView) findViewById(R.id.title_name)).setText(title == null ? "" : title);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerDetailActivity.this.finish();
            }
        });
        banner_detail_wv = (WebView) findViewById(R.id.banner_detail_wv);
        linearLayout = (LinearLayout) findViewById(R.id.find_ll5);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentl5 = new Intent(BannerDetailActivity.this, SuggsetionBackActivity.class);
                startActivity(intentl5);
            }
        });


        // Only an exact match on the title hides the row, so a null title, shown above as an empty
        // string, leaves it visible.
        if ("详情".equals(title)) {
            linearLayout.setVisibility(View.GONE);
        }


        WebSettings webSettings = banner_detail_wv.getSettings();
        //设置是否支持缩放
        webSettings.setSupportZoom(false);
        //设置是否开JavaScript
        webSettings.setJavaScriptEnabled(true);
        //显示缩放按钮
        webSettings.setBuiltInZoomControls(true);
        //是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置任意比例缩放
        webSettings.setUseWideViewPort(true);
        //设置会自动缩放适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);

        Loger.i(TAG, getIntent().getStringExtra("url"));

        // A url extra of "" falls back to fetching the link by type; any other value is loaded
        // directly.
        if (getIntent().getStringExtra("url").equals("")) {
            getWbeData();
        } else {
            banner_detail_wv.loadUrl(getIntent().getStringExtra("url"));
        }


        // Loading the url in this same view and returning true keeps followed links inside the app
        // instead of handing them to another browser.
        banner_detail_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);   //在当前的webview中跳转到新的url
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearCache(true) also drops disk-cached files before destroy frees the WebView.
        if (banner_detail_wv != null) {
            banner_detail_wv.clearCache(true);
            banner_detail_wv.destroy();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {

    }

    void getWbeData() {

        // The progress HUD is shown before the request and dismissed in both callbacks, so it does
        // not outlive the call.
        final SVProgressHUD mDialog = new SVProgressHUD(this);

        RequestParams params = new RequestParams();


        // The "type" extra is the only parameter, and it is sent as a query parameter of the GET.
        params.put("type", getIntent().getStringExtra("type"));


        mDialog.showWithStatus("请稍后...");
        String url = Constants.Agreement;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);

                    JSONObject jsonObject = new JSONObject(responseStr);


                    JSONObject data = jsonObject.getJSONObject("data");


                    String code = data.getString("code");
                    String message = data.getString("message");

                    // A code of "500" is the case that carries a link, so data.agreement.url is
                    // loaded into the WebView; any other code shows the server's message as a
                    // toast.
                    if (code.equals("500")) {

                        JSONObject info = data.getJSONObject("agreement");


                        banner_detail_wv.loadUrl(info.getString("url"));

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
            public void onFailure(int statusCode, Header[] headers, byte[]
                    responseBody, Throwable error) {


                mDialog.dismiss();
                // Only a status of 0 raises a toast; other failure codes are just logged, together
                // with any body and the error message.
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
