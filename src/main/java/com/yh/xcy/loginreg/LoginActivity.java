/*
 * Signs a user in by phone number and password. The login button checks the fields and posts them
 * with a device identifier. On a success code it saves the returned profile, starts IsLoginService
 * and signs in to the Hyphenate chat client. It copies the profile into PrefUtils and
 * UserInfoCacheSvc, then closes every collected activity. Intent extras decide whether
 * MainActivity is opened afterwards (isMain) and whether the base-class hooks run at start
 * (isService), and the back key always leads to MainActivity.
 */
package com.yh.xcy.loginreg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yh.xcy.MainActivity;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.ActivityCollector;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.LoginBean;
import com.yh.xcy.config.Constants;
import com.yh.xcy.index.BannerDetailActivity;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.message.chat.head.UserApiModel;
import com.yh.xcy.message.chat.head.UserInfoCacheSvc;
import com.yh.xcy.service.IsLoginService;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;
import com.yh.xcy.utils.UserInfoTool;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	EditText login_et_phone;
	EditText login_et_pwd;
	TextView login_agreement;

	/**
	 * Read from the intent; when true, a successful login only finishes this screen instead of
	 * also starting MainActivity.
	 */
	private boolean isMain = false;

	private TelephonyManager telephonyManager;
	private String device_id = "";  //设备唯一标识符
	/**
	 * Read from the intent; when true, setIsAddactivity(false) and closeActivity() are called
	 * before the views are wired.
	 */
	private boolean isService= false;
	
	String TAG = "LoginActivity";


	@Override
	protected void initViews(){
		setContentView(R.layout.activity_login);

		telephonyManager= (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		try{
			// getDeviceId can throw, for example without phone-state permission, or give null on a
			// device without one. The fixed fallback is then sent as device_id with the login request.
			device_id = telephonyManager.getDeviceId();
			if (device_id == null) {
				device_id = "998abc";
			}
		}catch (Exception e){
			device_id = "998abc";
			e.printStackTrace();
		}

		try{
			isMain = getIntent().getBooleanExtra("isMain", false);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		try{
			// Passing the field itself as the default keeps false when the extra is absent.
			isService = getIntent().getBooleanExtra("isService", isService);
		}catch (Exception e){
			isService = false;
			e.printStackTrace();
		}
		
		if(isService){
			this.setIsAddactivity(false);
			closeActivity();
		}
		
		((TextView) findViewById(R.id.title_name)).setText("手机登录");

		findViewById(R.id.title_back).setVisibility(View.GONE);

		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		
		login_agreement = (TextView)findViewById(R.id.login_agreement);
		login_agreement.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG ); //下划线 
		login_agreement.getPaint().setAntiAlias(true);//抗锯齿 	
		login_agreement.setOnClickListener(this);
		
		findViewById(R.id.login_ok).setOnClickListener(this);
		findViewById(R.id.login_newuser).setOnClickListener(this);
		findViewById(R.id.login_forgetpwd).setOnClickListener(this);

		login_et_phone = (EditText)findViewById(R.id.login_et_phone);
		login_et_pwd = (EditText)findViewById(R.id.login_et_pwd);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void process() {

	}

	@Override
	protected void allClick(View v) {
		switch (v.getId()) {
			case R.id.login_agreement:
				Intent intent_agreement = new Intent(LoginActivity.this,BannerDetailActivity.class);
				// Opens the user agreement page; the url extra is empty and type "3" is passed to
				// BannerDetailActivity as is.
				intent_agreement.putExtra("url", "");
				intent_agreement.putExtra("tile", "用户协议");
				intent_agreement.putExtra("type", "3");
				startActivity(intent_agreement);
				break;
			case R.id.login_ok:
				// Fields are compared untrimmed, so a space-only entry passes this check and goes
				// on to the phone-format check.
				if(login_et_phone.getText().toString().equals("") || login_et_pwd.getText().toString().equals("") ){
					DisplayToast("不能留空");
				}else if(!Tools.isMobileNO(login_et_phone.getText().toString())){
					DisplayToast("手机号格式不正确");
				}else{
					login(login_et_phone.getText().toString(),  login_et_pwd.getText().toString());  
				}
				break;
			case R.id.login_newuser:
				// Registration and password reset share RegistActivity; the "from" extra selects
				// which mode it runs in.
				Intent intent_newuser = new Intent(LoginActivity.this,RegistActivity.class);
				intent_newuser.putExtra("from", "regist");
				startActivity(intent_newuser);
				break;
			case R.id.login_forgetpwd:
				Intent intent_forgetpwd = new Intent(LoginActivity.this,RegistActivity.class);
				intent_forgetpwd.putExtra("from", "forget_pwd");
				startActivity(intent_forgetpwd);
				break;
			}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always opens MainActivity and closes this screen, rather than returning to
		// whatever screen started the login.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	void login(final String mobile,String password){
		// The progress dialog is shown before the request and dismissed in onFailure and at the
		// end of onSuccess.
		final SVProgressHUD mDialog = new SVProgressHUD(this);
		RequestParams params = new RequestParams();
		params.put("username", mobile);
		params.put("userpass",password);
		params.put("device_id",device_id);
		params.put("device_type","2");
		
		mDialog.showWithStatus("请稍后...");		
		String url = Constants.Login;
		// the params hold the password, so only the url is logged
		Loger.i(TAG+"&POST","url     "+url);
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
					
					// The server's own result sits inside data: code "500" takes the success path,
					// and any other code shows the server's message and leaves the user on this
					// screen.
					if(!code.equals("500")){
						Toast.makeText(LoginActivity.this.getApplicationContext(), message , Toast.LENGTH_SHORT).show();
					}else{
						if(code.equals("504")){
							Toast.makeText(LoginActivity.this.getApplicationContext(), message , Toast.LENGTH_SHORT).show();
						}else{
							
							// Success runs in this order: start IsLoginService, save the profile,
							// start the chat login, copy the profile into PrefUtils and
							// UserInfoCacheSvc, close every collected activity, then leave. The
							// chat login does not block, so the steps after it run before its
							// callback.
							judgeIsLogin();
							
							LoginBean bean = new Gson().fromJson(responseStr, LoginBean.class);		
							UserInfoTool userInfoTool = new UserInfoTool(LoginActivity.this, false);
							userInfoTool.saveUserInfo(bean.getData().getUser_info());
							
							chatLogin(bean.getData().getUser_info().getHx_name(),bean.getData().getUser_info().getHx_password());
							
							UserApiModel user = new UserApiModel();
							// The id arrives as a string, is parsed into the model's long id and
							// turned back into a string for PrefUtils; the nickname and chat name
							// are lowercased before they are stored.
							user.setId(Long.parseLong(bean.getData().getUser_info().getId()));
							user.setEmail("");
							user.setUsername(bean.getData().getUser_info().getNickname().toLowerCase());
							user.setHeadImg(bean.getData().getUser_info().getHeadimage());
							user.setEaseMobUserName(bean.getData().getUser_info().getHx_name().toLowerCase());
							user.setEaseMobPassword(bean.getData().getUser_info().getHx_password());
							user.setStatus(bean.getData().getUser_info().getMember_type());
							PrefUtils.setStatus(bean.getData().getUser_info().getMember_type());
							
							// 缓存用户个人信息
							PrefUtils.setUserId(user.Id + "");
							PrefUtils.setUserEmail(user.Email);
							PrefUtils.setUserName(user.Username);
							PrefUtils.setUserPic(user.HeadImg);
							PrefUtils.setUserChatId(user.EaseMobUserName);
							PrefUtils.setUserChatPwd(user.EaseMobPassword);
							PrefUtils.setKefu(bean.getData().getUser_info().getHx_kefu());
							PrefUtils.setServicePhone(bean.getData().getUser_info().getKefu_tel());
							
							UserInfoCacheSvc.createOrUpdate(user);
							
							// finishAll runs before the isMain check, so MainActivity below is
							// started after the earlier screens are closed.
							ActivityCollector.finishAll();
							
							if(!isMain){
								Intent intent = new Intent(LoginActivity.this.getApplicationContext(), MainActivity.class);		
								startActivity(intent);
								finish();
							}else{
								finish();
							}
						}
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
				// Status 0 means no HTTP response arrived, such as on a network failure; only then
				// is a toast shown, and other failures are only logged.
				if(statusCode == 0){
					Toast.makeText(LoginActivity.this.getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
				}
				if(responseBody!=null){
					Loger.e(TAG,"responseBody    "+ new String(responseBody));
				}			
				Loger.e(TAG,"statusCode    "+ statusCode);
				Loger.e(TAG,"error    "+ error.getMessage());
			}
		});

	}

    private void judgeIsLogin() {
    	// The static isOpen flag is set before the service starts, so it is already true when the
    	// service runs.
    	IsLoginService.isOpen = true;
        Intent service = new Intent(this, IsLoginService.class);
        startService(service);
	}

	/**
	 * Signs in to the Hyphenate chat server with the chat name and password taken from the login
	 * response.
	 */
	void chatLogin(final String chatname,String chatpass){
    	
    	EMClient.getInstance().login(chatname, chatpass, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.d(TAG, "login: onSuccess");
				
				// Once the chat login succeeds, loads the stored groups and conversations into
				// memory, then closes this screen.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {
				Log.d(TAG, "login: onProgress");
			}

			@Override
			public void onError(final int code, final String message) {
				Log.d(TAG, "login: onError: " + code);
            	// The toast is posted through runOnUiThread so it is shown on the main thread
            	// whichever thread delivers the callback.
            	LoginActivity.this.runOnUiThread(new Runnable() {
            		
    				@Override
    				public void run() {
    					Toast.makeText(LoginActivity.this.getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
    				}
    			});
			}
		});
    }
	
}
