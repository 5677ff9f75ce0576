/*
 * Pairs a click listener with a generic POST helper. onClick only makes the pressed view
 * unclickable. netWorkRequest posts the stored params to the stored URL behind a progress dialog
 * and toasts the server's message. On code "500" it parses the reply with Gson into the requested
 * class and installs a CallBack. The four constructors fill different subsets of view, URL,
 * context, params and tag. netWorkRequest calls params.toString(), so it needs params set, which
 * only the four-argument constructor does.
 */
package com.yh.xcy.test;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.utils.Loger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkClickListener implements View.OnClickListener {
    View             view;
    CallBack         callBack;
    Context          context;
    RequestParams    params;
    /**
     * Defaults to empty, so log tags read just "&POST" unless the four-argument constructor
     * supplies one.
     */
    String TAG  = "";
    String mUrl;

    public NetWorkClickListener(View view, String Url) {
        this.view = view;
        this.mUrl = Url;
    }

    public NetWorkClickListener(View view, String Url, Context context) {
        this.view = view;
        this.mUrl = Url;
        this.context = context;
    }

    public NetWorkClickListener(String Url, Context context, RequestParams params, String TAG) {
        this.mUrl = Url;
        this.context = context;
        this.params = params;
        this.TAG = TAG;
    }


    public NetWorkClickListener() {
    }

    @Override
    public void onClick(View v) {

        // Only blocks repeated taps on the pressed view; no request is started from here.
        v.setClickable(false);

    }


    public <T> void netWorkRequest(Class<T> TClass) {

        // Final so that both asynchronous callbacks can reach and dismiss the same dialog.
        final SVProgressHUD mDialog = new SVProgressHUD(context);
        mDialog.showWithStatus("请稍后...");

        Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + mUrl);
        final AsyncHttpClient client = new AsyncHttpClient();
        client.post(mUrl, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String responseStr = new String(responseBody);

                    Loger.i(TAG, "responseBody  " + responseStr);

                    JSONObject responseJson = new JSONObject(responseStr);

                    JSONObject json = responseJson.getJSONObject("data");
                    String code = json.getString("code");
                    String message = json.getString("message");

                    // Only code "500" takes the success branch; any other code toasts the server's
                    // own message.
                    if (!code.equals("500")) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();

                        Gson gson = new Gson();
                        gson.fromJson(responseStr.toString(), TClass);
                        setCallBack(new CallBack<T>() {
                            @Override
                            public T getResult() {


                                return null;
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
                // Reached after both the normal path and the JSON-error path, so the dialog is
                // cleared on every success callback.
                mDialog.dismiss();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                mDialog.dismiss();

                // Status 0 gets a generic toast; other failure statuses are only logged.
                if (statusCode == 0) {
                    Toast.makeText(context, "请求出错", Toast.LENGTH_SHORT).show();
                }

                if (responseBody != null) {
                    Loger.e(TAG, "responseBody    " + new String(responseBody));
                }

                Loger.e(TAG, "statusCode    " + statusCode);
                Loger.e(TAG, "error    " + error.getMessage());


            }
        });


    }

    /**
     * Replaces any earlier callback; the listener holds at most one at a time.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Generic supplier of a typed result, stored through setCallBack.
     */
    interface CallBack<T> {
        T getResult();
    }


}
