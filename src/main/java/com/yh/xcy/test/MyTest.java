/*
 * Holds two standalone request and lookup helpers: one picks the index of the timestamp pair that
 * brackets the current time, and one posts an empty form to the login URL and logs what comes
 * back. They share only the log tag. The login reply is handled later on the client's callback,
 * not in the calling method.
 */
package com.yh.xcy.test;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.config.Constants;
import com.yh.xcy.utils.Loger;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTest {

	String TAG = "MyTest";

	int getCurPosttion() {

		ArrayList<String> list = new ArrayList<>();
		int posttion = 0;
		// Walks consecutive pairs, so the bound is size minus one. For entries "100", "200", "300"
		// and a current time of 250, the pair (200, 300) matches and 1 is returned. Both bounds
		// are strict, so a time equal to a stored value matches no pair and the default 0 comes
		// back.
		for (int i = 0; i < list.size() - 1; i++) {

			Date date = new Date();
			long curTime = date.getTime();

			// Each entry must be a decimal millisecond count, since Long.parseLong throws
			// NumberFormatException on anything else.
			Long time1 = Long.parseLong(list.get(i));
			Long time2 = Long.parseLong(list.get(i + 1));

			if (curTime > time1 && curTime < time2) {
				//获取当前位置
				posttion = i;
				break;
			}
		}
		return posttion;
	}

	void login() {

		RequestParams params = new RequestParams();
		String url = Constants.Login;
		Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {


			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String responseStr = new String(responseBody);

					Loger.i(TAG, "responseBody  " + responseStr);

					JSONObject responseJson = new JSONObject(responseStr);

					// The status sits inside the nested "data" object. A missing key or a body
					// that is not JSON throws JSONException, which is only printed.
					JSONObject json = responseJson.getJSONObject("data");
					String code = json.getString("code");
					json.getString("message");

					code.equals("500");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				// The body is logged only when the status is 0 and a body exists. The status and
				// the error message are logged on every failure.
				if (statusCode == 0 && responseBody != null) {
					Loger.e(TAG, "responseBody    " + new String(responseBody));
				}

				Loger.e(TAG, "statusCode    " + statusCode);
				Loger.e(TAG, "error    " + error.getMessage());


			}
		});


	}


}
