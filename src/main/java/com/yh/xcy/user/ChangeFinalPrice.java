/*
 * Lets the user edit an expected price for the record whose id arrives in the "id" extra.
 * Submitting parses the typed number into the price field and posts it, divided by 10000, with the
 * user id and record id through Tools.sendPostAsk. This activity is named as the IhttpRequest
 * receiver. onHttpRequestCallback later reads that same field to return the price, so it relies on
 * the submit handler having set it first.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import org.json.JSONObject;

public class ChangeFinalPrice extends BaseActivity implements IhttpRequest {

    private EditText change_final_price_etext;
    private String   id    = "";
    /**
     * Holds the last successfully parsed entry, as typed; read again when the reply arrives.
     */
    private double   price = 0.0;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_final_price);

        // getStringExtra gives null when the extra is missing, and that value is sent as "id".
        id = getIntent().getStringExtra("id");

        change_final_price_etext = ((EditText) getId(R.id.change_final_price_etext));

        ((TextView) getId(R.id.title_name)).setText("修改期望价");

        getId(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getId(R.id.change_final_price_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty entry only shows a prompt; nothing is sent.
                if (change_final_price_etext.getText().toString().trim().isEmpty()) {
                    DisplayToast("请输入期望价");
                    return;
                }
                // Text that is not a number, such as "12a", shows the same prompt and leaves price
                // unchanged.
                try {
                    price = Double.parseDouble(change_final_price_etext.getText().toString());
                } catch (NumberFormatException e) {
                    DisplayToast("请输入期望价");
                    return;
                }

                RequestParams requestParams = new RequestParams();

                requestParams.put("userid", PrefUtils.getUserId());
                requestParams.put("id", id);
                // Scales the entry down by 10000 before sending: a typed 150000 goes out as
                // Tools.formDouble(15.0).
                requestParams.put("final_price", Tools.formDouble(price / 10000));

                Tools.sendPostAsk(Constants.change_final_price, requestParams, ChangeFinalPrice.this, 0);

            }
        });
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

    /**
     * Declared to throw, so a malformed body or missing key propagates out of here instead of
     * being caught.
     */
    @Override
    public void onHttpRequestCallback(String url, int responseCode, String response, int postions)
            throws Exception {

        Log.d("BaseActivity", "response" + response);

        // 状态值为200才表示成功，否则表示失败
        if (responseCode == 200) {
            String responseStr = new String(response);

            Loger.i("BaseActivity", "responseBody  " + responseStr);

            JSONObject responseJson = new JSONObject(responseStr);

            JSONObject json = responseJson.getJSONObject("data");
            String code = json.getString("code");
            String message = json.getString("message");

            // Only code "500" closes the screen; another code just shows the server's message. The
            // result carries the price as typed, not divided by 10000.
            Intent intent = new Intent();

            intent.putExtra("price", price);

            // Toasted before the code check, so every 200 reply shows the server's message
            // whatever its code.
            DisplayToast(message);
            if (!code.equals("500")) {
                return;
            }

            setResult(RESULT_OK, intent);

            finish();
        } else {
            // Any other status shows a fixed retry prompt and keeps the screen open with the entry
            // intact.
            DisplayToast("修改期望价失败请重试");
        }

    }
}
