/*
 * Lets the user type a top-up amount on an on-screen keypad, pick WeChat Pay or Alipay, and pay.
 * Pressing next posts the amount to create an order, and the order price and number that come back
 * go to pay2. pay2 asks the server for payment parameters and starts the matching payment SDK.
 * Alipay results come back from a worker thread through mHandler, while a WeChat payment is picked
 * up in onRestart from a flag on the application object. On success the activity sets result code
 * 2 and finishes.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.PayBackResBean;
import com.yh.xcy.bean.PayOrderBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.DemoApplication;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.PayResult;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity {

	/**
	 * recharge_input shows the typed amount. recharge_next starts the order and is enabled only
	 * while that text is non-empty.
	 */
	TextView recharge_input, recharge_next;
	/**
	 * Amount built key by key in allClick, then copied into recharge_input after each key.
	 */
	String inputMoney = "";
	/**
	 * Either "wx" or "zfb", set by the two payment rows and starting as "wx". pay2 maps it to the
	 * server's type code.
	 */
	String payType = "wx";
	ImageView recharge_iv_wx, recharge_iv_zfb;
	/**
	 * Balance passed in by the caller under the "remainingmoney" extra, or "0" when that key is
	 * absent.
	 */
	private String remainingMoney = "";// 剩余金额
	private DemoApplication application;

	@Override
	protected void initViews() {
		application = (DemoApplication) getApplication();
		setContentView(R.layout.activity_recharge);

		((TextView) findViewById(R.id.title_name)).setText("我的钱包");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recharge_input = (TextView) findViewById(R.id.recharge_input1);
		recharge_next = (TextView) findViewById(R.id.recharge_next);

		// The keypad keys, the next button and both payment rows all register this activity as
		// listener, and allClick switches on the same ids.
		findViewById(R.id.btn_0).setOnClickListener(this);
		findViewById(R.id.btn_1).setOnClickListener(this);
		findViewById(R.id.btn_2).setOnClickListener(this);
		findViewById(R.id.btn_3).setOnClickListener(this);
		findViewById(R.id.btn_4).setOnClickListener(this);
		findViewById(R.id.btn_5).setOnClickListener(this);
		findViewById(R.id.btn_6).setOnClickListener(this);
		findViewById(R.id.btn_7).setOnClickListener(this);
		findViewById(R.id.btn_8).setOnClickListener(this);
		findViewById(R.id.btn_9).setOnClickListener(this);
		findViewById(R.id.btn_t).setOnClickListener(this);
		findViewById(R.id.btn_d).setOnClickListener(this);
		findViewById(R.id.recharge_next).setOnClickListener(this);
		findViewById(R.id.recharge_ll_wx).setOnClickListener(this);
		findViewById(R.id.recharge_ll_zfb).setOnClickListener(this);
		recharge_iv_wx = (ImageView) findViewById(R.id.recharge_iv_wx);
		recharge_iv_zfb = (ImageView) findViewById(R.id.recharge_iv_zfb);

		recharge_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the displayed text, not the inputMoney field, so the button state follows
				// whatever recharge_input shows. An empty string disables next and switches it to
				// the lighter colour.
				String inputMoney = recharge_input.getText().toString().trim();
				if (inputMoney.length() > 0) {
					recharge_next.setEnabled(true);
					recharge_next.setBackgroundResource(R.color.text_red);

				} else {
					recharge_next.setEnabled(false);
					recharge_next.setBackgroundResource(R.color.shallow_red);
				}
			}
		});
	}

	@Override
	protected void initData() {
		Bundle extras = getIntent().getExtras();
		// getString falls back to "0" only when the key is missing. getExtras itself must return a
		// bundle here.
		remainingMoney = extras.getString("remainingmoney", "0").toString()
				.trim();
	}

	@Override
	protected void process() {

	}

	@Override
	protected void allClick(View view) {
		switch (view.getId()) {
		// Selecting a row swaps the check images so exactly one of them shows gou_1, and records
		// the choice in payType.
		case R.id.recharge_ll_wx:
			recharge_iv_wx.setImageResource(R.drawable.gou_1);
			recharge_iv_zfb.setImageResource(R.drawable.gou_0);
			payType = "wx";
			break;
		case R.id.recharge_ll_zfb:
			recharge_iv_wx.setImageResource(R.drawable.gou_0);
			recharge_iv_zfb.setImageResource(R.drawable.gou_1);
			payType = "zfb";
			break;
		case R.id.recharge_next:
			rechargeMakeOrder();
			break;
		// Each digit key appends to inputMoney and rewrites the field, which fires the TextWatcher
		// set up in initViews.
		case R.id.btn_1:
			inputMoney += "1";
			recharge_input.setText(inputMoney);
			break;
		case R.id.btn_2:
			inputMoney += "2";
			recharge_input.setText(inputMoney);
			break;
		case R.id.btn_3:
			inputMoney += "3";
			recharge_input.setText(inputMoney);
			break;
		case R.id.btn_4:
			inputMoney += "4";
			recharge_input.setText(inputMoney);
			break;
		case R.id.btn_5:
			inputMoney += "5";
			recharge_input.setText(inputMoney);
			break;
		case R.id.btn_6:
			inputMoney += "6";
			recharge_input.setText(inputMoney);
			break;
		case R.id.btn_7:
			inputMoney += "7";
			recharge_input.setText(inputMoney);
			break;
		case R.id.btn_8:
			inputMoney += "8";
			recharge_input.setText(inputMoney);
			break;
		case R.id.btn_9:
			inputMoney += "9";
			recharge_input.setText(inputMoney);
			break;
		// The point is added at most once and never as the first character. "" stays "", "12"
		// becomes "12.", and a second press leaves "12." unchanged.
		case R.id.btn_t:
			if (!inputMoney.contains(".")) {
				if (inputMoney.length() > 0) {
					inputMoney += ".";
					recharge_input.setText(inputMoney);
				}
			}
			break;
		case R.id.btn_0:
			inputMoney += "0";
			recharge_input.setText(inputMoney);
			break;
		// Delete drops the last character; on an empty string it changes nothing but still
		// rewrites the field. "12." becomes "12", and "5" becomes "".
		case R.id.btn_d:
			if (inputMoney.length() != 0) {
				if (inputMoney.length() == 1) {
					inputMoney = "";
				} else {
					inputMoney = inputMoney.substring(0, inputMoney.length() - 1);
				}
			}
			recharge_input.setText(inputMoney);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取订单号
	 */
	void rechargeMakeOrder() {
		// A new progress HUD is made for each request and is closed from both callbacks.
		final SVProgressHUD mDialog = new SVProgressHUD(this);
		RequestParams params = new RequestParams();
		params.put("user_id", new UserInfoTool(this).getUserId());
		// The amount is sent as the displayed text exactly as typed, e.g. "12." or "0.5", with no
		// parsing on the client.
		params.put("money", recharge_input.getText().toString());

		mDialog.showWithStatus("请稍后...");
		String url = Constants.Chongzhi;
		Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String responseStr = new String(responseBody);
					Loger.i(TAG, "responseBody  " + responseStr);
					JSONObject object = new JSONObject(responseStr);
					JSONObject obj = object.getJSONObject("data");
					String code = obj.getString("code");
					String message = obj.getString("message");
					mDialog.dismissImmediately();
					// Code "500" inside the data object means the order was created. Any other
					// code only shows the server's message.
					if (!code.equals("500")) {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					} else {
						Gson gson = new Gson();
						PayOrderBean bean = gson.fromJson(responseStr,
								PayOrderBean.class);
						// The response is parsed a second time into PayOrderBean, so the server's
						// order price, not the typed text, becomes the amount passed to pay2.
						pay2(bean.getData().getOrder_price(), bean.getData()
								.getOrder_no());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
				}
				// Reached after both the normal path and the JSONException handler, so the HUD is
				// dismissed whatever the parse outcome.
				mDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, java.lang.Throwable error) {
				mDialog.dismiss();
				// Status 0 means no HTTP response arrived, and only then is a toast shown. Other
				// statuses are only logged.
				if (statusCode == 0) {
					Toast.makeText(getApplicationContext(), "请求出错",
							Toast.LENGTH_SHORT).show();
				}
				if (responseBody != null) {
					Loger.e(TAG, "responseBody    " + new String(responseBody));
				}
				Loger.e(TAG, "statusCode    " + statusCode);
				Loger.e(TAG, "error    " + error.getMessage());
			}
		});
	}

	public void pay2(String amount, String order_no) {
		final SVProgressHUD mDialog = new SVProgressHUD(this);
		RequestParams params = new RequestParams();
		params.put("user_id", new UserInfoTool(this).getUserId());
		params.put("order_no", order_no);
		params.put("total_fee", amount);
		// WeChat is sent as type "2" and anything else as "1". The response's own type field is
		// checked later with the same two codes.
		params.put("type", payType.equals("wx") ? "2" : "1");
		mDialog.showWithStatus("请稍后...");
		String url = Constants.Pay;
		Loger.i(TAG + "&POST", "params     " + params.toString() + "\n" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String responseStr = new String(responseBody);
					Loger.i(TAG, "responseBody  " + responseStr);
					JSONObject object = new JSONObject(responseStr);
					JSONObject obj = object.getJSONObject("data");
					String code = obj.getString("code");
					String message = obj.getString("message");
					// Codes other than "500" and "508" show the server's message. "508" is the
					// code that carries the payment parameters for an SDK.
					if (!code.equals("500") && !code.equals("508")) {
						Toast.makeText(RechargeActivity.this, message,
								Toast.LENGTH_SHORT).show();
					} else {
						if (!code.equals("500") && code.equals("508")) {
							if (payType.equals("ye")) {
								return;
							}
							Gson gson = new Gson();
							PayBackResBean bean = gson.fromJson(
									responseStr.toString(), PayBackResBean.class);
							// The type field in the response, not payType, decides which SDK is
							// started.
							if (bean.getData().getType().equals("2")) {
								mDialog.dismissImmediately();
								PayBackResBean.DataBean.WxpayInfoBean wxBean = bean
										.getData().getWxpay_info();
								// Each PayReq field is copied one-to-one from the wxpay_info
								// object returned by the server, including its signature.
								PayReq req = new PayReq();
								req.appId = wxBean.getAppid();
								req.partnerId = wxBean.getPartnerid();
								req.prepayId = wxBean.getPrepayid();
								req.nonceStr = wxBean.getNoncestr();
								req.timeStamp = wxBean.getTimestamp();
								req.packageValue = wxBean.getPackageX();
								req.sign = wxBean.getSign();
								req.extData = "app data"; // optional
								Toast.makeText(RechargeActivity.this,
										"调启支付中,请稍后", Toast.LENGTH_SHORT).show();
								// The API object is created and registered with the app id before
								// the checks that WeChat is installed and supports payment. Either
								// check failing shows a toast and returns without sending the
								// request.
								IWXAPI iwxapi = WXAPIFactory.createWXAPI(
										RechargeActivity.this,
										"YOUR_WECHAT_APP_ID", true); // 初始化一个WXAPI实例
								iwxapi.registerApp("YOUR_WECHAT_APP_ID"); // 将该app注册到微信
								if (!iwxapi.isWXAppInstalled()) {
									Toast.makeText(RechargeActivity.this,
											"没有安装微信", Toast.LENGTH_SHORT).show();
									return;
								}
								if (!iwxapi.isWXAppSupportAPI()) {
									Toast.makeText(RechargeActivity.this,
											"当前版本不支持支付功能",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// The payment result is not delivered here. onRestart checks the
								// application's WeChat success flag when the user comes back.
								iwxapi.sendReq(req);
							} else if (bean.getData().getType().equals("1")) {
								// start the pay.
								final String payInfo = bean.getData()
										.getAlipay_info();

								// PayTask.pay blocks until the Alipay flow ends, so it runs on a
								// new thread and hands the raw result string back as a Message.
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										// 构造PayTask 对象
										PayTask alipay = new PayTask(
												RechargeActivity.this);
										// 调用支付接口，获取支付结果
										String result = alipay.pay(payInfo,
												true);
										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};

								// 必须异步调用
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
				}
				// For Alipay this closes the HUD while the payment thread may still be running.
				mDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, java.lang.Throwable error) {
				mDialog.dismiss();
				if (statusCode == 0) {
					Toast.makeText(RechargeActivity.this, "网络连接异常",
							Toast.LENGTH_SHORT).show();
				}
				Loger.e(TAG, "statusCode    " + statusCode);
			}
		});
	}

	private final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 商户收款账号
	private final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	/**
	 * Tags the Alipay result Message so handleMessage can tell it apart from others.
	 */
	private final int SDK_PAY_FLAG = 1;

	/**
	 * Created in a field initializer on the UI thread, so handleMessage runs there and may touch
	 * views and finish the activity after the worker thread posts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeActivity.this, "充值成功",
							Toast.LENGTH_SHORT).show();
					// Result code 2 tells the caller the top-up succeeded; onActivityResult and
					// onRestart close with the same code.
					RechargeActivity.this.setResult(2);
					RechargeActivity.this.finish();
				} else {
					// Any status other than success clears the static PayActivity.paySuccessTo
					// before reporting.
					PayActivity.paySuccessTo = "";
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RechargeActivity.this, "充值结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(RechargeActivity.this, "充值失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}

			default:
				break;
			}
		};
	};
	
	String TAG = RechargeActivity.class.getSimpleName();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A screen started with request code 3 that returns result 3 closes this one with the same
		// success result 2.
		if (requestCode == 3 && resultCode == 3) {
			// 关闭当前界面
			setResult(2);
			finish();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is reset before finishing so one WeChat success is acted on only once.
		if(application.isWxpaySuccess()) {
			application.setWxpaySuccess(false);
			setResult(2);
			finish();
		}
	}
}
