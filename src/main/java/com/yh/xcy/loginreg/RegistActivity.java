/*
 * Runs the first step of registration or password reset: the user enters a phone number, requests
 * a verification code and submits the six-character code for checking. The "from" extra sets type,
 * "1" for registration and "2" for reset, and type is sent with both requests. Requesting a code
 * starts a 60-second countdown that disables the request button. A successful check opens
 * RegistSurePwdActivity with the phone number and code and closes this screen.
 */
package com.yh.xcy.loginreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.R;
import com.yh.xcy.config.Constants;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends Activity implements View.OnClickListener {

	ImageView iv_back;
	TextView title_name,regist_tv_timer,regist_tv_next;
	EditText regist_et_vercode,regist_et_phone;
	
	String TAG = "RegistActivity";
	String mVercode="";
	/**
	 * Set when a code is requested and set again from the field when the code is checked.
	 */
	String mobile="";
	/**
	 * Sent as type with both requests; stays empty if "from" is neither handled value.
	 */
	String type ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		
		iv_back = (ImageView)findViewById(R.id.title_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		title_name = (TextView)findViewById(R.id.title_name);
		regist_tv_timer = (TextView)findViewById(R.id.regist_tv_timer);
		regist_tv_next = (TextView)findViewById(R.id.regist_tv_next);
		regist_tv_next.setOnClickListener(this);	
		regist_tv_timer.setOnClickListener(this);	
		regist_et_vercode = (EditText)findViewById(R.id.regist_et_vercode);
		regist_et_phone = (EditText)findViewById(R.id.regist_et_phone);
		
		// The starting intent must carry a "from" extra; "regist" and "forget_pwd" are the two
		// values handled.
		if(getIntent().getStringExtra("from").equals("regist")){       // 注册、忘记密码 由switch中intent过来的
			type = "1";
			title_name .setText("注册");
		}else if(getIntent().getStringExtra("from").equals("forget_pwd")){
			type = "2";
			title_name .setText("找回密码");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_tv_timer:
			mobile = regist_et_phone.getText().toString();
			if(!Tools.isMobileNO(mobile)) {
				Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
			}else{
				
                // 60000 ms in total, ticking every 1000 ms; with 45500 ms left the label reads
                // "45s后重新发送" because the division truncates.
                CountDownTimer timer = new CountDownTimer(60000,1000) {
                    
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //每隔countDownInterval毫秒会回调一次onTick方法
                        regist_tv_timer.setText(millisUntilFinished / 1000 +"s后重新发送");
                        // The button stays unclickable for the whole countdown and becomes
                        // clickable again only in onFinish.
                        regist_tv_timer.setClickable(false);
                    }
                    
                    @Override
                    public void onFinish() {
                        regist_tv_timer.setText("获取验证码");
                        regist_tv_timer.setClickable(true);
                    }
                };
                //调用start()
                timer.start();		
               // The countdown has already started before this request is sent, and it runs
               // whether or not the request succeeds.
               getVercode();		
				
			}			
			break;
		case R.id.regist_tv_next:
			String vercode = regist_et_vercode.getText().toString();
			// Only the length is checked here; any six characters go to the server, which decides
			// whether they match.
			if(vercode.length()!=6){
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
			}else{				
				verVercode(vercode);
			}			
			break;
		}		
	}
	
	void getVercode(){	
		RequestParams params = new RequestParams();
		params.put("tel", mobile);
		params.put("type", type);
		
		String url = Constants.Get_Vercode;
		Loger.i(TAG+"&POST","params     "+ params.toString() +"\n"+url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				try {
					String responseStr = new String(responseBody);
					Loger.i(TAG, "responseBody  "+responseStr);				
					
					JSONObject jsonconfig = new JSONObject(responseStr);
					JSONObject data = jsonconfig.getJSONObject("data");
				
					String code = data.getString("code");
					String message = data.getString("message");
					
					// Code "500" means the server accepted the request, and any other code shows
					// its message; the countdown keeps running either way.
					if(!code.equals("500")){
						Toast.makeText(RegistActivity.this.getApplicationContext(), message , Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(RegistActivity.this.getApplicationContext(), "已经发送验证码请求" , Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {			
				// Status 0 means no response arrived; other failures are only logged.
				if(statusCode == 0){
					Toast.makeText(RegistActivity.this.getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
				}
				Loger.e(TAG,"statusCode    "+ statusCode);
				Loger.e(TAG,"error    "+ error.getMessage());
			}
		});
	}

	void verVercode(final String vercode){
		final SVProgressHUD mDialog = new SVProgressHUD(this);
		
		RequestParams params = new RequestParams();
		// Re-read from the field, so the number sent is whatever is typed now, which may differ
		// from the one the code was requested for.
		mobile = regist_et_phone.getText().toString();
		params.put("tel",mobile);
		params.put("type", type);
		params.put("code", vercode);
		
		mDialog.showWithStatus("请稍后...");		
		String url = Constants.Ver_Vercode;
		Loger.i(TAG+"&POST","params     "+ params.toString() +"\n"+url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				try {
					String responseStr = new String(responseBody);
					Loger.i(TAG, "responseBody  "+responseStr);				
					
					JSONObject jsonconfig = new JSONObject(responseStr);
					JSONObject data = jsonconfig.getJSONObject("data");
				
					String code = data.getString("code");
					String message = data.getString("message");
					
					if(!code.equals("500")){
						Toast.makeText(RegistActivity.this.getApplicationContext(), message , Toast.LENGTH_SHORT).show();
						
					}else{
						Toast.makeText(RegistActivity.this.getApplicationContext(), "验证码正确" , Toast.LENGTH_SHORT).show();
						Intent intent_regist_sure = new Intent(getApplicationContext(), RegistSurePwdActivity.class);
						intent_regist_sure.putExtra("mobile", mobile);
						intent_regist_sure.putExtra("vercode", vercode);
						// Only the reset flow adds "from"; for registration RegistSurePwdActivity
						// gets just mobile and vercode.
						if(type.equals("2")){
							intent_regist_sure.putExtra("from", "ForgetPwdActivity");
						}						
						startActivity(intent_regist_sure);
						// Finishing here means back from the next screen does not return to this
						// one.
						finish();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.dismiss();
				}
				mDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				mDialog.dismiss();
				if(statusCode == 0){
					Toast.makeText(RegistActivity.this.getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
				}
				Loger.e(TAG,"statusCode    "+ statusCode);
				
			}
		});
	}

	
		
}
