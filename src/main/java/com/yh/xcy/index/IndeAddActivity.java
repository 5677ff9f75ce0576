/*
 * Shows the publish menu and sends each button to a publishing screen or, when the user lacks the
 * needed verification, to the user info screen with a toast. From initData and again from every
 * onResume it requests the user's profile and stores its id-card value in idCard, which gates the
 * first two buttons. The other two buttons check values read from PrefUtils instead. Because
 * idCard starts empty and changes only when a response succeeds, taps made before the profile
 * arrives are treated as unverified.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.PersonalBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.user.UserInfoActivity;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：发布页
 */
public class IndeAddActivity extends BaseActivity {
    private String TAG = "IndeAddActivity";
    private PersonalBean.DataBean.UserinfoBean userinfoBean;
    /**
     * Stays empty if the profile request fails or returns a code other than "500", so those two
     * buttons keep redirecting to the user info screen.
     */
    private String idCard = "";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_inde_add);
        findViewById(R.id.add_close).setOnClickListener(this);
        findViewById(R.id.add_jjxc).setOnClickListener(this);
        findViewById(R.id.add_ptxc).setOnClickListener(this);
        findViewById(R.id.add_ptzy).setOnClickListener(this);
        findViewById(R.id.add_mmzy).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getWoDeXinXi();
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        switch (view.getId()) {
            case R.id.add_jjxc:
                Intent intent;
                // Guards against null as well as empty, since idCard is overwritten with whatever
                // the parsed profile holds.
                if (idCard != null && !idCard.equals("")) {
                    intent = new Intent(IndeAddActivity.this, PublishJJXCActivity.class);
                    // Only this branch passes the ISALL extra; the other publishing screens get no
                    // flag from here.
                    intent.putExtra("ISALL", "YES");
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "请先实名认证", Toast.LENGTH_SHORT).show();
                    intent = new Intent(IndeAddActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.add_ptxc:
                if (idCard != null && !idCard.equals("")) {
                    intent = new Intent(IndeAddActivity.this, PublishPTXCActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "请先实名认证", Toast.LENGTH_SHORT).show();
                    intent = new Intent(IndeAddActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.add_ptzy:
                // Only a stored status equal to "2" passes; any other value redirects with the
                // merchant-verification prompt.
                if (PrefUtils.getStatus("").equals("2")) {
                    intent = new Intent(IndeAddActivity.this, PublishMMZYActivity.class);
                    // This button and the one below open the same publishing screen; the "type"
                    // extra ("ptzy" or "mmzy") is what tells them apart.
                    intent.putExtra("type", "ptzy");
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "请先进行商家认证", Toast.LENGTH_SHORT).show();
                    intent = new Intent(IndeAddActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.add_mmzy:
                // Checks only that a user id is stored, not the fetched idCard, even though the
                // prompt text matches the first two buttons.
                if (!PrefUtils.getUserId().equals("")) {
                    intent = new Intent(IndeAddActivity.this, PublishMMZYActivity.class);
                    intent.putExtra("type", "mmzy");
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "请先实名认证", Toast.LENGTH_SHORT).show();
                    intent = new Intent(IndeAddActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.add_close:
                finish();
                break;
        }
    }

    /**
     * 我的信息
     */
    private void getWoDeXinXi() {
        SVProgressHUD progressHUD = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        // The profile is requested for the user id held by UserInfoTool, which is sent as the
        // user_id parameter.
        String userid = new UserInfoTool(this).getUserId();
        params.put("user_id", userid);
        String url = Constants.Userinfo;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);

                    JSONObject jsonObject = new JSONObject(responseStr);
                    // The status code and message sit inside the "data" object, not at the top
                    // level of the response.
                    jsonObject = jsonObject.getJSONObject("data");
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // Only "500" is treated as success; any other code shows the server's message
                    // and leaves idCard as it was.
                    if (code.equals("500")) {

                        Gson mGson = new Gson();
                        // The whole response string is parsed again with Gson, separately from the
                        // JSONObject used for the status check.
                        PersonalBean indexBean = mGson.fromJson(responseStr, PersonalBean.class);
                        userinfoBean = indexBean.getData().getUserinfo();

                        // Overwritten on every successful fetch, so the refresh in onResume picks
                        // up verification done on the user info screen.
                        idCard = userinfoBean.getIdcard();

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing "data", "code" or "message" key lands here and only prints the
                    // trace; idCard keeps its previous value.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                // Only status 0 shows a toast; every other failure status is only logged.
                if (i == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (null != responseBody) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }
                Loger.e(TAG, "statusCode    " + i);
                Loger.e(TAG, "error    " + throwable.getMessage());
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches whenever the screen returns to the front, for example after the user comes
        // back from the user info screen.
        getWoDeXinXi();
    }
}
