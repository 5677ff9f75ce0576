/*
 * Lets the signed-in user change their password by entering the old password and the new one
 * twice. The "完成" item in the title bar acts as the submit button. It checks the three fields and
 * calls changePwd only when all are filled and the two new entries match. changePwd posts the user
 * id, the old password and the new password while a progress dialog is shown. The reply's
 * "data.code" decides the outcome: "500" means success and closes the screen. The current nickname
 * is shown for reference and is not sent.
 */
package com.yh.xcy.user;

import android.view.View;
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
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity{
    String TAG = "ChangePwdActivity";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_pwd);

        ((TextView)findViewById(R.id.title_name)).setText("设置");

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.title_more_tv)).setText("完成");

        ((TextView)findViewById(R.id.title_more_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old=change_pwd_old.getText().toString();
                String p1 = change_pwd1.getText().toString();
                String p2 = change_pwd2.getText().toString();

                // Checks run in order: any empty field stops first, then a mismatch; e.g. old "a",
                // new "abc" and confirm "abd" gets the mismatch toast and nothing is sent.
                if (p1.isEmpty() ||p2.isEmpty()||old.isEmpty()){
                    Toast.makeText(ChangePwdActivity.this,"请填写密码",Toast.LENGTH_SHORT).show();
                }else if (!p1.equals(p2)){
                    Toast.makeText(ChangePwdActivity.this,"新密码不一致",Toast.LENGTH_SHORT).show();
                }else {
                    // Only the first new entry is passed on, since reaching here proves it equals
                    // the second.
                    changePwd(old,p1);
                }
            }
        });

        // These lookups run after the submit listener is set, but the listener reads the fields
        // only on click, by which time all four are assigned.
        change_name = (TextView)findViewById(R.id.change_name);
        change_pwd1 = (TextView)findViewById(R.id.change_pwd1);
        change_pwd2 = (TextView)findViewById(R.id.change_pwd2);
        change_pwd_old= (TextView)findViewById(R.id.change_pwd_old);

        // The nickname is read once when the screen is built and is for display only.
        change_name.setText(new UserInfoTool(this).getNickname());

    }

    TextView change_name,change_pwd1,change_pwd2,change_pwd_old;

    @Override
    protected void initData() {

    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {

    }

    void changePwd(String old,String p1){
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        // The user id comes from the static UserInfoTool.userId rather than an instance's
        // getUserId as in ChangeInfoActivity, so the request depends on that static having been
        // filled.
        params.put("user_id",  UserInfoTool.userId);
        params.put("new_pass",  p1);
        // repassword repeats new_pass because the match was already checked before changePwd was
        // called.
        params.put("repassword",  p1);
        params.put("old_pass", old);
        mDialog.showWithStatus("请稍后...");

        String url = Constants.Change_Pwd;
        // params hold the passwords, so only the url is logged
        Loger.i(TAG+ "&POST", url);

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

                            // "500" is the success code; any other code shows the server's message
                            // and keeps the form open so the user can correct it.
                            if (!code.equals("500")) {
                                Toast.makeText(getApplicationContext(), message, 0).show();
                            }else{
                                Toast.makeText(getApplicationContext(), "成功", 0).show();
                                // No result is set, so the caller only learns that the screen
                                // closed.
                                finish();
                            }

                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks data, code or message, ends
                            // here with no toast, only the dialog closing.
                            e.printStackTrace();
                            mDialog.dismiss();
                        }
                        mDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        mDialog.dismiss();

                        // Status 0 means no HTTP response arrived; only then is a toast shown, and
                        // other failures are just logged.
                        if(statusCode == 0){
                            Toast.makeText(getApplicationContext(), "请求出错", 0).show();
                        }
                        if(responseBody != null) {
                            Loger.e(TAG,"responseBody    "+new String(responseBody));
                        }
                        Loger.e(TAG,"statusCode    "+statusCode);
                        Loger.e(TAG,"error    "+error.getMessage());
                    }

                });
    }
}
