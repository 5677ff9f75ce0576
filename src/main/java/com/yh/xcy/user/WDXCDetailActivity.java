/*
 * Shows one car-wanted record chosen by the "buyinfo_id" intent extra, and lets the user cancel
 * it. initData sends a GET to Constants.CarDetail_Buy, and the success callback parses the body
 * with Gson into JJXCDetailBean and writes it into the TextViews that initViews looked up, so
 * initViews must run first. The title bar's right-hand button only opens defaultDialog, and the
 * dialog's OK button calls cancelOffer, which POSTs to Constants.Cancel_Offer. Both requests show
 * an SVProgressHUD that their callbacks dismiss, and both treat only data.code "500" as success.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.JJXCDetailBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.customview.CircleImageView;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.index.PTBJActivity;
import com.yh.xcy.index.PublishPTXCActivity;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.message.chat.ui.ChatActivity;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class WDXCDetailActivity extends BaseActivity {
	TextView wdxc_detail_name, wdxc_detail_remark, wdxc_detail_face,
			wdxc_detail_status, wdxc_detail_num, wdxc_detail_money,
			wdxc_detail_out_time, wdxc_detail_address_sp, wdxc_detail_time_tc,
			wdxc_detail_user_name, wdxc_detail_user_address;
	CircleImageView wdxc_detail_user_pic;
	LinearLayout wdxc_detail_ll_edit, wdxc_detail_ll_delete;
	private DefaultDialog defaultDialog;
	private String TAG = "wdxc_detail" + "Activity";
	/**
	 * Set as a side effect of the detail load to the price with the unit appended (price "12.5"
	 * becomes "12.5万"); it stays empty until a successful response.
	 */
	String mPrice = "";
	/**
	 * kefu_tel and mobile are filled only from a detail response whose code is "500"; after a
	 * failed load they stay empty.
	 */
	String kefu_tel = "";
	String mobile = "";

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_wdxc_detail);
		((TextView) findViewById(R.id.title_name)).setText("寻车详情");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textViewRight = (TextView) findViewById(R.id.title_more_tv);
		textViewRight.setText("取消");
		// The right-hand title button does not cancel anything itself; the request is sent only
		// from the dialog's OK button.
		textViewRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				defaultDialog.show();
			}
		});

		wdxc_detail_name = (TextView) findViewById(R.id.wdxc_detail_name);
		wdxc_detail_face = (TextView) findViewById(R.id.wdxc_ptxc_detail_face);
		wdxc_detail_num = (TextView) findViewById(R.id.wdxc_detail_num);
		wdxc_detail_money = (TextView) findViewById(R.id.wdxc_detail_money);
		wdxc_detail_out_time = (TextView) findViewById(R.id.wdxc_detail_out_time);
		wdxc_detail_address_sp = (TextView) findViewById(R.id.wdxc_detail_address_sp);
		wdxc_detail_time_tc = (TextView) findViewById(R.id.wdxc_detail_time_tc);
		wdxc_detail_status = (TextView) findViewById(R.id.wdxc_detail_status);
		wdxc_detail_remark = (TextView) findViewById(R.id.wdxc_detail_remark);
		wdxc_detail_user_name = (TextView) findViewById(R.id.wdxc_detail_user_name);
		wdxc_detail_user_address = (TextView) findViewById(R.id.wdxc_detail_user_address);
		wdxc_detail_user_pic = (CircleImageView) findViewById(R.id.wdxc_detail_user_pic);
		wdxc_detail_ll_edit = (LinearLayout) findViewById(R.id.wdxc_detail_ll_edit);
		wdxc_detail_ll_delete = (LinearLayout) findViewById(R.id.wdxc_detail_ll_delete);

		wdxc_detail_ll_edit.setOnClickListener(this);
		wdxc_detail_ll_delete.setOnClickListener(this);
		findViewById(R.id.wdxc_detail_lxkf).setOnClickListener(this);
		findViewById(R.id.wdxc_detail_num_detail).setOnClickListener(this);
		// The dialog is built here, before any click can reach the title button listener, so
		// defaultDialog is already set when that listener runs.
		initDefaultDialog();
	}

	@Override
	protected void initData() {
		getJJwdxc_detail();
	}

	@Override
	protected void process() {

	}

	private void initDefaultDialog() {
		// The dialog_chongzhi layout is reused as a yes/no confirmation, and its title text is
		// replaced below.
		defaultDialog = new DefaultDialog(this, R.layout.dialog_chongzhi);
		TextView textView = (TextView) defaultDialog
				.findViewById(R.id.dialog_chongzhi_title);
		defaultDialog.findViewById(R.id.dialog_chongzhi_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The dialog is closed before cancelOffer starts, so the HUD it shows is
						// not covered by the dialog.
						defaultDialog.cancel();
						cancelOffer();
					}
				});
		defaultDialog.findViewById(R.id.dialog_chongzhi_cancle)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						defaultDialog.cancel();
					}
				});
		textView.setText("是否取消当前车辆?");
	}

	@Override
	protected void allClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Only the isChange flag is put into the intent for the publish screen.
		case R.id.wdxc_detail_ll_edit:
			intent = new Intent(WDXCDetailActivity.this,
					PublishPTXCActivity.class);
			intent.putExtra("isChange", true);
			startActivity(intent);
			break;
		case R.id.wdxc_detail_lxkf:
			intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", PrefUtils.getKefu(""));
			startActivity(intent);
			break;
		case R.id.wdxc_detail_ll_delete:
			// Forwards the same buyinfo_id this screen was opened with.
			intent = new Intent(WDXCDetailActivity.this, PTBJActivity.class);
			intent.putExtra("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
			startActivity(intent);
			break;
		}
	}

	/**
	 * Sends buyinfo_id and the logged-in user id. On code "500" it shows the message, returns
	 * result code 1 to the caller and closes; on any other code it shows the server message and
	 * stays open.
	 */
	public void cancelOffer() {
		final SVProgressHUD mDialog = new SVProgressHUD(this);

		RequestParams params = new RequestParams();
		params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
		params.put("user_id", new UserInfoTool(this).getUserId());
		params.put("type", 1);

		mDialog.showWithStatus("请稍后...");
		String url = Constants.Cancel_Offer;
		Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The bytes are decoded with the platform default charset before JSON parsing.
					String responseStr = new String(responseBody);
					Loger.i(TAG, "responseBody  " + responseStr);
					JSONObject jobject = new JSONObject(responseStr);
					JSONObject jObject = jobject.getJSONObject("data");
					String code = jObject.getString("code");
					String message = jObject.getString("message");
					// Any code other than "500" counts as a refusal: the server message is shown
					// and the screen stays open.
					if (!code.equals("500")) {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
						// The result is set before finish so that the starting activity receives
						// code 1.
						setResult(1);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
				}
				mDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mDialog.dismiss();
				// Only status 0 gets a user-facing toast; any other failing status is only logged.
				if (statusCode == 0)
					Toast.makeText(getApplicationContext(), "请求出错",
							Toast.LENGTH_SHORT).show();
				if (responseBody != null)
					Loger.e(TAG, "responseBody    " + new String(responseBody));
				Loger.e(TAG, "statusCode    " + statusCode);
				Loger.e(TAG, "error    " + error.getMessage());
			}
		});
	}

	/**
	 * Loads the record with a GET request; the log tag says POST but the client call is get. The
	 * record is shown only when the code is "500", and any other code shows the server message as
	 * a toast.
	 */
	void getJJwdxc_detail() {
		final SVProgressHUD mDialog = new SVProgressHUD(this);
		RequestParams params = new RequestParams();
		params.put("buyinfo_id", getIntent().getStringExtra("buyinfo_id"));
		// Reads the static UserInfoTool.userId field rather than an instance as cancelOffer does.
		params.put("user_id", UserInfoTool.userId);

		mDialog.showWithStatus("请稍后...");
		String url = Constants.CarDetail_Buy;
		Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String responseStr = new String(responseBody);
					Loger.i(TAG, "responseBody  " + responseStr);
					JSONObject jobject = new JSONObject(responseStr);
					JSONObject jObject = jobject.getJSONObject("data");
					String code = jObject.getString("code");
					String message = jObject.getString("message");
					if (!code.equals("500")) {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					} else {
						// The whole body is parsed a second time with Gson; the JSONObject above
						// serves only to check the code.
						JJXCDetailBean bean = new Gson().fromJson(
								responseStr, JJXCDetailBean.class);
						wdxc_detail_name.setText(bean.getData()
								.getBuyinfo_details().getCar_version());
						// Exterior and interior colour are joined with two spaces, so "red" and
						// "black" show as "red  black".
						wdxc_detail_face.setText(bean.getData()
								.getBuyinfo_details().getCar_color()
								+ "  "
								+ bean.getData().getBuyinfo_details()
										.getNei_color());
						wdxc_detail_num.setText(bean.getData()
								.getBuyinfo_details().getCount());
						// The assignment inside setText stores the displayed string in mPrice at
						// the same time.
						wdxc_detail_money.setText(mPrice = bean.getData()
								.getBuyinfo_details().getPrice()
								+ "万");
						wdxc_detail_out_time.setText(bean.getData()
								.getBuyinfo_details().getClosing_date());
						wdxc_detail_address_sp.setText(bean.getData()
								.getBuyinfo_details().getLicense_address());
						wdxc_detail_time_tc.setText(bean.getData()
								.getBuyinfo_details().getGet_time());
						wdxc_detail_status.setText(bean.getData()
								.getBuyinfo_details().getStatus());
						wdxc_detail_remark.setText(bean.getData()
								.getBuyinfo_details().getNotes());
						wdxc_detail_user_name.setText(bean.getData()
								.getBuyinfo_details().getNickname());
						wdxc_detail_user_address.setText(bean.getData() .getBuyinfo_details().getAddress());
						// The avatar URL is the Constants.Image prefix followed by the headimage
						// value from the response.
						LoadImageUtil.loadImageByUrl(wdxc_detail_user_pic,
								Constants.Image
										+ bean.getData().getBuyinfo_details()
												.getHeadimage());
						kefu_tel = bean.getData().getBuyinfo_details().getKefu_tel();
						mobile = bean.getData().getBuyinfo_details().getMobile();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
				}
				// Runs after both the success branches and the parse-failure branch, so the HUD is
				// always closed once a response arrives.
				mDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mDialog.dismiss();
				if (statusCode == 0)
					Toast.makeText(getApplicationContext(), "请求出错",
							Toast.LENGTH_SHORT).show();
				if (responseBody != null)
					Loger.e(TAG, "responseBody    " + new String(responseBody));
				Loger.e(TAG, "statusCode    " + statusCode);
				Loger.e(TAG, "error    " + error.getMessage());
			}
		});
	}
}
