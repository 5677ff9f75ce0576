/*
 * Shows the user's wallet. It loads the available and frozen amounts from the Userinfo endpoint
 * and draws them as a ring plus two amounts, with buttons for the bill list, top-up, withdraw and
 * customer chat. initData triggers getMyWallet, which stores the parsed userinfoBean, and the
 * withdraw button reads the balance from that field. When the withdraw screen returns result 1,
 * the field is cleared and the wallet is fetched again.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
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
import com.yh.xcy.customview.RoundProgressBar;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UserQBActivity extends BaseActivity {
    /**
     * Null until getMyWallet succeeds, and null again while a reload after a returned screen is
     * running, so readers check it first.
     */
    PersonalBean.DataBean.UserinfoBean userinfoBean;

    private RoundProgressBar roundProgressBar;
    private TextView qb_dj_money, qb_ky_money;
    private String remainingMoney = "";
    private String kefu_tel = "";

    private String TAG = "UserQBActivity";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_qb);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("我的钱包");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These four views use the activity itself as their click listener, and allClick switches
        // on the same ids.
        findViewById(R.id.user_qb_zd).setOnClickListener(this);
        findViewById(R.id.qb_chongzhi).setOnClickListener(this);
        findViewById(R.id.qb_tixian).setOnClickListener(this);
        findViewById(R.id.qb_connect_service).setOnClickListener(this);

        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        qb_dj_money = (TextView) findViewById(R.id.qb_dj_money);
        qb_ky_money = (TextView) findViewById(R.id.qb_ky_money);

    }

    @Override
    protected void initData() {
        getMyWallet();
    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        switch (view.getId()) {
            case R.id.user_qb_zd:
                Intent intent1 = new Intent(this, BillActivity.class);
                startActivity(intent1);
                break;
            case R.id.qb_chongzhi:
                DisplayToast("此功能暂未开放");
                break;
            case R.id.qb_tixian:
                Intent intent2 = new Intent(this, TixianActivity.class);
                // the wallet may not be loaded yet
                remainingMoney = userinfoBean != null ? userinfoBean.getMoney() : "";
                // With no loaded balance an empty string is sent, and the withdraw screen shows no
                // balance.
                intent2.putExtra("remainingmoney", remainingMoney);
                startActivityForResult(intent2, 1);
                break;
            case R.id.qb_connect_service:
                Intent dialog = new Intent(this, ChatActivity.class);
                dialog.putExtra("userId", "");
                startActivity(dialog);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // userinfoBean is cleared first, so a withdraw tap during the reload sends an empty
        // balance rather than the old one. Request code 2 with result 2 is handled the same way.
        if (requestCode == 1 && resultCode == 1) {
            userinfoBean = null;
            getMyWallet();
        } else if (requestCode == 2 && resultCode == 2) {
            userinfoBean = null;
            getMyWallet();
        }


    }

    private void getMyWallet() {
        final SVProgressHUD mDialog = new SVProgressHUD(this);
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(UserQBActivity.this).getUserId());
        // The HUD is dismissed in both the success and failure callbacks, so it stays up until the
        // request finishes.
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Userinfo;
        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);

        AsyncHttpClient mClient = new AsyncHttpClient();
        mClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    Loger.i(TAG, "responseBody  " + responseStr);
                    JSONObject obj = new JSONObject(responseStr);
                    JSONObject data = obj.getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // data.code '500' signals success; any other code only shows data.message as a
                    // toast.
                    if (code.equals("500")) {
                        Gson gson = new Gson();
                        PersonalBean personalBean = gson.fromJson(responseStr, PersonalBean.class);
                        userinfoBean = personalBean.getData().getUserinfo();

                        kefu_tel = userinfoBean.getKefu_tel();
                        // Both amounts arrive as strings and are parsed as floats for the ring.
                        float mlo = Float.parseFloat(userinfoBean.getMoney());
                        //冻结资金
                        float fro = Float.parseFloat(userinfoBean.getFreeze_money());
                        // A negative frozen amount is shown as its absolute value, e.g. '-20'
                        // becomes 20.
                        if (fro < 0) {
                            fro = 0 - Float.parseFloat(userinfoBean.getFreeze_money());
                        }
                        // The frozen amount is no longer negative here, so this test in effect
                        // skips the display only when the available money is negative. Example:
                        // money '80' and freeze_money '-20' give a ring with max 100 and progress
                        // 20, and the texts '¥ 20.0' and '¥ 80'.
                        if (!(mlo < 0 || fro < 0)) {
                            float max = fro + mlo;

                            roundProgressBar.setMax(max);
                            roundProgressBar.setProgress(fro);
                            roundProgressBar.setMoney(mlo);
                            qb_dj_money.setText("¥ " + fro);
                            qb_ky_money.setText("¥ " + userinfoBean.getMoney());
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // Only status 0 gets a toast. Any other failing status is just logged.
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
