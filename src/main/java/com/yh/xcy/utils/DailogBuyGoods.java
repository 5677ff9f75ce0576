/*
 * Shows a purchase form dialog for one product and, once the contact name, phone number and
 * address pass local checks, posts an order request in the background. showDialog stores the
 * activity and product id in static fields and wires the buttons. buy reads those fields, and its
 * response callbacks read mActivity again when they run. A progress overlay covers the screen from
 * the moment the request starts until either callback ends.
 */
package com.yh.xcy.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.config.Constants;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class DailogBuyGoods {


    /**
     * Overwritten by each showDialog call, so a later call replaces the activity and product id
     * that pending callbacks and the next buy use.
     */
    public static BaseActivity mActivity;
    public static String mPro_id;

    public static void showDialog(final BaseActivity activity, final String pro_id) {
        mActivity = activity;
        mPro_id = pro_id;
        LayoutInflater inflaterDl = LayoutInflater.from(activity);
        // This inflated copy becomes the window content, and only its fields and buttons are wired
        // and read.
        View layout = inflaterDl.inflate(R.layout.dialog_buygoods, null);


        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).create();

        // The second copy passed to setView is replaced at the setContentView call below, and none
        // of its views are read.
        dialog.setView(activity.getLayoutInflater().inflate(R.layout.dialog_buygoods, null));
        dialog.show();
        // Runs after show(), because that is when the dialog's window content gets built. Swapping
        // it in earlier would be overwritten.
        dialog.getWindow().setContentView(layout);

        final EditText dialog_buygoods_name = (EditText) layout.findViewById(R.id.dialog_buygoods_name);
        final EditText dialog_buygoods_tel = (EditText) layout.findViewById(R.id.dialog_buygoods_tel);
        final EditText dialog_buygoods_address = (EditText) layout.findViewById(R.id.dialog_buygoods_address);


        layout.findViewById(R.id.dialog_buygoods_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.dialog_buygoods_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = dialog_buygoods_name.getText().toString();
                String tel = dialog_buygoods_tel.getText().toString();
                String address = dialog_buygoods_address.getText().toString();

                // Checks run in order: name, phone, address, then phone format. The first failure
                // shows its prompt and returns, so the dialog stays open and the typed values are
                // kept.
                if (name.equals("")) {
                    Toast.makeText(mActivity, "请输入联系人", Toast.LENGTH_SHORT).show();
                    return;
                } else if (tel.equals("")) {
                    Toast.makeText(mActivity, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                } else if (address.equals("")) {
                    Toast.makeText(mActivity, "请输入地址", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!Tools.isMobileNO(tel)) {
                    Toast.makeText(mActivity, "电话号码格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }


                // The form closes before the request is sent, so a failed order can't be
                // resubmitted from the same dialog.
                dialog.dismiss();
                buy(name,tel,address);

            }
        });



    }

    static void buy(String name,String tel,String address) {
        final SVProgressHUD mDialog;
        mDialog = new SVProgressHUD(mActivity);
        RequestParams params = new RequestParams();
        // The request carries the current user id, the stored product id and the three form values
        // as POST parameters.
        params.put("user_id", new UserInfoTool(mActivity).getUserId());
        params.put("pro_id", mPro_id);
        params.put("address", address);
        params.put("name", name);
        params.put("tel", tel);
        mDialog.showWithStatus("请稍后...");
        String url = Constants.Bug_Goods;
        Loger.i("DailogBuyGoods&POST", "params     " + params.toString() + "\n" + url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = null;
                try {
                    responseStr = new String(responseBody);
                    Loger.i("DailogBuyGoods", "responseBody  " + responseStr);
                    // Expects a body shaped like {"data":{"code":...,"message":...}}. A missing
                    // key throws JSONException, which is caught below with no toast.
                    JSONObject data = new JSONObject(responseStr).getJSONObject("data");
                    String code = data.getString("code");
                    String message = data.getString("message");
                    // A code of "500" is shown as success. Any other code shows the server's
                    // message text.
                    if (!code.equals("500")) {
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                mDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDialog.dismiss();
                // Only status 0, meaning no HTTP response arrived, shows a toast. Failures with a
                // real status are only logged.
                if (statusCode == 0) {
                    Toast.makeText(mActivity, "请求出错", Toast.LENGTH_SHORT).show();
                }
                if (responseBody != null)
                    Loger.e("DailogBuyGoods", "responseBody    " + new String(responseBody));
                Loger.e("DailogBuyGoods", "statusCode    " + statusCode);
                Loger.e("DailogBuyGoods", "error    " + error.getMessage());
            }
        });
    }
}
