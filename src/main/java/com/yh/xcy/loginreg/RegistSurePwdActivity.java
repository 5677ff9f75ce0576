/*
 * Collects a new password twice, checks it, then posts it together with the phone number and
 * verification code from the launching Intent. When the "from" extra is "ForgetPwdActivity" it
 * resets a forgotten password; otherwise it registers an account. onCreate wires the back and
 * submit buttons, and the submit listener calls regist only after both fields pass its checks.
 * regist picks the endpoint and sends the request asynchronously. A response whose data.code is
 * "500" opens LoginActivity and finishes this screen; any other code shows the server's message
 * and leaves the form open.
 */
package com.yh.xcy.loginreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.config.Constants;
import com.yh.xcy.utils.Loger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistSurePwdActivity extends Activity {
    EditText reg_et_pwd1;
    EditText reg_et_pwd2;
    TextView login_tv_commit;
    TextView title_name;
    ImageView iv_back;
    String TAG = "RegistSurePwdActivity";
    /**
     * Name of the launching screen taken from the "from" extra, never null once onCreate has run;
     * regist compares it to choose the endpoint.
     */
    String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_sure_pwd);
        iv_back = findViewById(R.id.title_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_name = findViewById(R.id.title_name);
        title_name.setText("确认密码");


        // A missing extra becomes "", so the from.equals call in regist never sees null.
        from = getIntent().getStringExtra("from") == null ? "" : getIntent().getStringExtra("from");
        reg_et_pwd1 = findViewById(R.id.reg_et_pwd1);
        reg_et_pwd2 = findViewById(R.id.reg_et_pwd2);
        login_tv_commit = findViewById(R.id.login_tv_commit);
        login_tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s1 = reg_et_pwd1.getText().toString();
                String s2 = reg_et_pwd2.getText().toString();
                // Rejects only when both fields are shorter than 6. For example, "abcde" typed
                // twice stops here, while "abc" and "abcdefg" pass on to the mismatch check below.
                if (s1.length() < 6 && s2.length() < 6) {
                    Toast.makeText(getApplicationContext(), "密码长度必须大于6", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!s1.equals(s2)) {
                    Toast.makeText(getApplicationContext(), "密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The two strings are equal here, so s1 serves as both the password and its
                    // repetition.
                    regist(s1);
                }
            }
        });

    }

    void regist(String sure) {
        RequestParams params = new RequestParams();

        // The phone number and code are read from the launching Intent on every call, not kept in
        // fields.
        params.put("username", getIntent().getStringExtra("mobile"));
        params.put("userpass", sure);
        params.put("repassword", sure);
        params.put("device_type", "2");
        params.put("validate_code", getIntent().getStringExtra("vercode"));


        String url = Constants.Regist;
        // A reset keeps every registration field and adds new_pass carrying the same password.
        if (from.equals("ForgetPwdActivity")) {
            url = Constants.Find_Pwd;
            params.put("new_pass", sure);
        }
        // params hold the password, so only the url is logged
        Loger.i(TAG + "&POST", "url     " + url);
        AsyncHttpClient client = new AsyncHttpClient();

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                {
                    try {
                        String responseStr = new String(responseBody);
                        Loger.i(TAG, "responseBody  " + responseStr);
                        // The outcome sits in the response's data object. A body lacking data,
                        // code or message throws JSONException, which is only printed, so the user
                        // sees no toast.
                        JSONObject obj = new JSONObject(responseStr).getJSONObject("data");
                        String code = obj.getString("code");
                        String message = obj.getString("message");
                        // "500" is the success code here. Any other value shows the server's
                        // message, and the user stays on this screen to try again.
                        if (!code.equals("500")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            // Finishing removes the password form, so Back from the login screen
                            // does not return to it.
                            finish();


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Status 0 is reported when no HTTP status was received, and only then is the
                // connection toast shown; other failures are only logged.
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());
                return;

            }
        });
    }
}
