/*
 * Gates two publishing options behind an ID-card check; both open PublishMMZYActivity, with a
 * "type" extra of "ptzy" or "mmzy". getWoDeXinXi fetches the user's profile from
 * Constants.Userinfo on initData and on every onResume, and stores its idcard field in idCard.
 * allClick opens the publish screen only when that value is non-empty. Otherwise it shows a toast
 * asking for real-name verification and opens UserInfoActivity. Because the fetch is asynchronous,
 * a tap before the response arrives is judged on the previous value.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
import com.yh.xcy.user.UserInfoActivity;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishZYActivity extends BaseActivity {
    private String TAG = "IndeAddActivity";
    private PersonalBean.DataBean.UserinfoBean userinfoBean;
    ImageView public_close;
    ImageView public_ptzy;
    ImageView public_mmzy;
    /**
     * Empty until a profile response succeeds, so both options start out redirecting to
     * UserInfoActivity.
     */
    private String idCard = "";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_publish_zy);
        public_close = (ImageView) findViewById(R.id.public_close);
        public_ptzy = (ImageView) findViewById(R.id.public_ptzy);
        public_mmzy = (ImageView) findViewById(R.id.public_mmzy);
        public_mmzy.setOnClickListener(this);
        public_ptzy.setOnClickListener(this);
        public_close.setOnClickListener(this);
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
            case R.id.public_close:
                finish();
                break;
            case R.id.public_ptzy:
                // Null is checked as well as empty because Gson leaves the field null when the
                // profile JSON lacks it.
                if (idCard != null && !idCard.equals("")) {
                    Intent intent = new Intent(this, PublishMMZYActivity.class);
                    // Both options open the same screen, and only this extra tells them apart.
                    intent.putExtra("type", "ptzy");
                    startActivity(intent);
                } else {
                    // The toast asks for real-name verification first. After the user returns from
                    // UserInfoActivity, onResume refetches the profile so the check can pass.
                    Toast.makeText(getApplicationContext(), "请先实名认证", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.public_mmzy:
                if (idCard != null && !idCard.equals("")) {
                    Intent intent = new Intent(this, PublishMMZYActivity.class);
                    intent.putExtra("type", "mmzy");
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "请先实名认证", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }


    private void getWoDeXinXi() {
        final SVProgressHUD svProgressHUD = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(this).getUserId());
        String url = Constants.Userinfo;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
        final AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject jsonObjectTo = new JSONObject(responseStr);
                    JSONObject dataObj = jsonObjectTo.getJSONObject("data");
                    String code = dataObj.getString("code");
                    String message = dataObj.getString("message");
                    // "500" in data.code is the success case; the body is then parsed again with
                    // Gson to reach the nested userinfo. Other codes show the server's message and
                    // keep the previous idCard.
                    if (code.equals("500")) {
                        PersonalBean personalBean = new Gson().fromJson(responseStr, PersonalBean.class);
                        userinfoBean = personalBean.getData().getUserinfo();
                        idCard = userinfoBean.getIdcard();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing "data", "code" or "message" key lands here and
                    // leaves idCard as it was.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only status 0 shows the request-error toast ("请求出错"); every failure is logged
                // with its status and error message.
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

    @Override
    protected void onResume() {
        // Refetching on each resume keeps the check current when the user comes back after
        // completing verification elsewhere.
        super.onResume();
        getWoDeXinXi();
    }
}
