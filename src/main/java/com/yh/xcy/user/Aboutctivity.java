/*
 * Shows the About screen with a back button, a version row that only toasts that the app is
 * current, and a phone row that dials the customer-service number. The number is fetched by an
 * asynchronous POST started at the end of initViews. On a "500" reply the callback stores the
 * number in the phone field and shows it in about_phone. The phone row reads that field when
 * tapped, so it dials whatever the latest reply set.
 */
package com.yh.xcy.user;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.config.Constants;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class Aboutctivity extends BaseActivity {
    String TAG = "Aboutctivity";

    /**
     * Read at tap time by the phone row's listener and written by the request callback, so it
     * reflects the most recent successful reply.
     */
    String phone = "";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_aboutctivity);

        ((TextView) findViewById(R.id.title_name)).setText("关于我们");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        findViewById(R.id.about_ll_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Aboutctivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.about_ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.CallPhone(Aboutctivity.this, phone);
            }
        });
        // Started after every listener is set; the reply updates phone and the text view later, on
        // the callback.
        getPhone();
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

    // 获取客服电话
    void getPhone() {

        // No parameters are sent; the empty params object appears only in the log line.
        RequestParams params = new RequestParams();
        String url = Constants.Phone;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);

                    Loger.i(TAG, "responseBody  " + responseStr);

                    JSONObject responseJson = new JSONObject(responseStr);

                    JSONObject json = responseJson.getJSONObject("data");
                    String code = json.getString("code");
                    json.getString("message");

                    // Only code "500" carries kefu_tel here; for other codes phone and the view
                    // keep their earlier values.
                    if (code.equals("500")) {

                        phone = json.getString("kefu_tel");

                        ((TextView) findViewById(R.id.about_phone)).setText(phone);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // The body is logged only for status 0 with a body present; the status and error
                // message are logged on every failure.
                if (statusCode == 0 && responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }

                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());


            }
        });

    }

}
