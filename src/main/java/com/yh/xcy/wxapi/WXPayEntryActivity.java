/*
 * Receives WeChat payment callbacks, shows the pay result layout, turns the pay response code into
 * a toast and closes itself. Failure clears PayTool.paySuccessTo and success sets a flag on the
 * application object.
 */
package com.yh.xcy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yh.xcy.R;
import com.yh.xcy.message.chat.DemoApplication;
import com.yh.xcy.utils.PayTool;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    
    DemoApplication application;
    private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_wx);
        
        application = (DemoApplication)getApplication();
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent passes the launching intent to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent lets later getIntent calls see the newest callback.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		String messager="";

		// 5 is the WeChat SDK command type for a pay response
		if (resp.getType() == 5) {
			int resCode=resp.errCode;
			// Only -1, -2 and 0 are handled. Any other code keeps the activity open and still
			// shows an empty toast.
			if(resCode == -1){
				messager="错误，支付失败";
				
				// Only failure clears this; cancel leaves it unchanged.
				PayTool.paySuccessTo="";
				finish();
				
			}else if(resCode == -2){
				messager="取消支付";
				finish();
			}else if(resCode == 0){
				messager="支付成功";
				// The flag lives on the application object, so it outlasts this activity.
				application.setWxpaySuccess(true);
				finish();
				
			}
			// finish() only schedules closing, so the toast is still shown.
			Toast.makeText(this, messager, Toast.LENGTH_SHORT).show();
			
			
		}
	}
}
