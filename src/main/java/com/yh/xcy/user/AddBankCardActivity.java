/*
 * Adds a payout account in one of two modes chosen by the "type" intent extra. A value of 1, the
 * default, shows the zfb name and account fields; any other value shows name, card number and bank
 * name. initViews must run before initData, since initData toggles the layouts and title through
 * views found there. allClick sends the OK button's id to submit, which checks the visible fields
 * in order and calls addCommmit. addCommmit posts them with the user id and type and, on code
 * "500", returns RESULT_OK and closes.
 */
package com.yh.xcy.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.yh.xcy.utils.BankUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:添加银行卡
 */
public class AddBankCardActivity extends BaseActivity {

    private LinearLayout linearLayoutZfb;
    private LinearLayout linearLayoutYh;

    private EditText editTextName;
    private EditText editTextCard;
    private EditText editTextYh;
    private EditText editTextzfbCard;
    private EditText editTextzfbName;
    private SVProgressHUD mDialog;
    private TextView textViewTitle;
    /**
     * 1 selects zfb mode and any other value bank mode; the same value is sent as the "type"
     * parameter.
     */
    private int type =1;

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_addbankcard);
        textViewTitle = (TextView) getId(R.id.title_name);

        linearLayoutZfb = (LinearLayout) getId(R.id.addbankcard_layout_zfb);
        linearLayoutYh = (LinearLayout) getId(R.id.addbankcard_layout_yh);

        editTextName = (EditText) getId(R.id.addbankcard_edtext_name);
        editTextCard = (EditText) getId(R.id.addbankcard_edtext_card);
        editTextYh = (EditText) getId(R.id.addbankcard_edtext_yh);
        editTextzfbCard = (EditText) getId(R.id.addbankcard_edtext_zfbcard);
        editTextzfbName = (EditText) getId(R.id.addbankcard_edtext_zfbname);

        addbankcard_text_ok = (TextView) getId(R.id.addbankcard_text_ok);

        // The activity itself is the listener; allClick matches this button's id.
        addbankcard_text_ok.setOnClickListener(this);

        getId(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void initData() {
        // Created here, so addCommmit, which shows this dialog, depends on initData having run.
        mDialog = new SVProgressHUD(this);

        // Falls back to 1 when the extra is absent, so a plain launch opens zfb mode.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            linearLayoutZfb.setVisibility(View.VISIBLE);
            linearLayoutYh.setVisibility(View.GONE);
            textViewTitle.setText("添加支付宝");
        } else {
            textViewTitle.setText("添加银行卡");

            linearLayoutZfb.setVisibility(View.GONE);
            linearLayoutYh.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        switch (view.getId()) {
            case R.id.addbankcard_text_ok: {


                submit();


            }
            break;
            default:

        }

    }

    private void submit() {

        // Fields are trimmed and checked in screen order; the first empty one gets its prompt and
        // nothing is sent. A name of only spaces counts as empty.
        if (type == 1) {
            String zfbname = editTextzfbName.getText().toString().trim();
            String card = editTextzfbCard.getText().toString().trim();

            if (zfbname.equals("")) {
                DisplayToast("您需要填写姓名");
            } else {
                if (card.equals("")) {
                    DisplayToast("您需要填写帐号");
                } else {
                    // zfb mode has no bank field, so an empty string is sent as card_address.
                    addCommmit(zfbname, card,"");
                }
            }

        } else {
            String name = editTextName.getText().toString().trim();
            String card = editTextCard.getText().toString().trim();
            String yh = editTextYh.getText().toString().trim();

            if (name.equals("")) {
                DisplayToast("您需要填写姓名");
            } else {
                if (card.equals("")) {
                    DisplayToast("您需要填写帐号");
                } else {
                    if (yh.equals("")) {
                        DisplayToast("您需要填写银行名称");
                    } else {

                        addCommmit(name, card,yh);
                    }
                }
            }
        }
    }


    /**
     * The first argument is the holder's name and goes out as card_name, while card goes out as
     * buyer_email and yhName as card_address. The current type is sent as is.
     */
    public void addCommmit(String accountNumber,String card,String yhName) {
        mDialog.show();
        RequestParams params = new RequestParams();
        params.put("user_id", new UserInfoTool(this).getUserId());
        params.put("buyer_email", card);
        params.put("card_name", accountNumber);
        params.put("card_address", yhName);
        params.put("type", type);

        String url = Constants.addAccount;
        Loger.i("BaseActivity&POST", "params     " + params.toString() + "\n" + url);

        final AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Dismissed before parsing, so a JSON error still leaves no dialog on screen.
                mDialog.dismiss();
                try {
                    String responseStr = new String(responseBody);
                    Loger.i("BaseActivity", "responseBody  " + responseStr);
                    JSONObject responseJson = new JSONObject(responseStr);
                    JSONObject json = responseJson.getJSONObject("data");
                    String code = json.getString("code");
                    String message = json.getString("message");
                    // Both branches toast the server's message; only code "500" also sets
                    // RESULT_OK and finishes the screen.
                    if (!code.equals("500")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_SHORT).show();

                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // Status 0 gets a generic toast; any failure is logged with its status and error
                // message.
                if (statusCode == 0) {
                    Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
                }

                if (responseBody != null) {
                    Loger.e("BaseActivity", "responseBody    " + new String(responseBody));
                }

                Loger.e("BaseActivity", "statusCode    " + statusCode);
                Loger.e("BaseActivity", "error    " + error.getMessage());


            }
        });
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String card = editTextCard.getText().toString().trim();

            String name = BankUtil.getNameOfBank(card);
            if (!name.equals("")) {
                editTextYh.setText(name);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextView addbankcard_text_ok;
}
