/*
 * Edits one user profile field chosen by the launching intent and posts the new value to the
 * server. initViews wires the title, the back button and the commit button. Commit checks the
 * input and calls changeInfo, which sends the value under the field name from the "change_type"
 * extra, together with the user id, while a progress dialog is shown. The reply is read from its
 * "data" object, and only a code of "500" counts as success. On success the typed value goes back
 * to the caller as the result and the screen closes.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.config.Constants;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息
 */
public class ChangeInfoActivity extends BaseActivity {
    String TAG = "ChangeInfoActivity";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_info);

        ((TextView)findViewById(R.id.title_name)).setText(getIntent().getStringExtra("title"));

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        changeinfo_vaule = (EditText)findViewById(R.id.changeinfo_vaule);

        findViewById(R.id.changeinfo_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty field is rejected; whitespace is not trimmed and is sent
                // as typed.
                if (changeinfo_vaule.getText().toString().equals("")) {
                    DisplayToast("请输入信息");
                }else {
                    changeInfo();
                }
            }
        });

    }

    /**
     * Assigned in initViews before the commit listener can fire, and read again in the response
     * handler to return the value.
     */
    EditText changeinfo_vaule;

    @Override
    protected void initData() {

    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {

    }

    void changeInfo(){
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        // The parameter name is whatever the caller passed as "change_type"; for instance an extra
        // of "nickname" with typed text "Tom" sends nickname=Tom.
        params.put(getIntent().getStringExtra("change_type"), changeinfo_vaule.getText().toString());
        params.put("user_id", new UserInfoTool(this).getUserId());
        mDialog.showWithStatus("请稍后...");

        String url = Constants.ChangeInfo;
        Loger.i(TAG+ "&POST","params     "+params.toString()+"\n"+url);

        AsyncHttpClient client = new AsyncHttpClient();

        client.post(url, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {

                            String responseStr = new String(responseBody);

                            Loger.i(TAG,"responseBody  "+responseStr);

                            JSONObject json = new JSONObject(responseStr);
                            JSONObject jsonObject = json.getJSONObject("data");

                            String code = jsonObject.getString("code");

                            String message = jsonObject.getString("message");

                            // A code of "500" marks success; any other code shows the server's
                            // message and leaves the screen open for another try.
                            if (!code.equals("500")) {
                                Toast.makeText(getApplicationContext(), message, 0).show();
                            }else{
                                Toast.makeText(getApplicationContext(), "成功", 0).show();
                                Intent intent = new Intent(ChangeInfoActivity.this, UserInfoActivity.class);
                                // The caller reads the new value from the "vaule" extra along with
                                // RESULT_OK; setResult comes before finish so the result is
                                // delivered.
                                intent.putExtra("vaule", changeinfo_vaule.getText().toString());
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing "data", "code" or "message" key ends up
                            // here, so the user sees no toast, only the dialog closing.
                            e.printStackTrace();
                            mDialog.dismiss();
                        }
                        mDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        mDialog.dismiss();

                        // Status 0 means no HTTP response arrived; other failure codes are only
                        // logged, with no message to the user.
                        if(statusCode == 0){
                            Toast.makeText(getApplicationContext(), "请求出错", 0).show();
                        }
                        if(responseBody != null){
                            Loger.e(TAG,"responseBody    "+new String(responseBody));
                        }
                        Loger.e(TAG,"statusCode    "+statusCode);
                        Loger.e(TAG,"error    "+error.getMessage());
                    }

                });
    }

}
