/*
 * Runs in the background and polls a login-status endpoint with the saved user id and the device
 * id, about every ten seconds. Each reply sets the update callback, status notifications, the
 * counters kept in PrefUtils, the static isNew flag and the registered OnMessage listeners. The
 * static isOpen flag gates the polling: onStartCommand sets it, and stopService or a reply naming
 * another device clears it. Bound clients get the instance through XuncheBinder to register
 * listeners or the IupdateApp callback. A separate path downloads an APK, checks that it is signed
 * like the installed app, and opens the system installer.
 */
package com.yh.xcy.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.MainActivity;
import com.yh.xcy.R;
import com.yh.xcy.bean.AppInfo;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.os.MyNotificationManager;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IsLoginService extends Service {
	private final String TAG = "IsLoginService";
	/**
	 * Sent with every poll, and compared with the reply's device_id to tell whether the account is
	 * now logged in on another device.
	 */
	private String device_id = "";
	private Handler handler;
	/**
	 * Set to this in onCreate; getVersionCode, installApp, the binder and the notifications rely
	 * on it, so onCreate must have run first.
	 */
	private IsLoginService loginService;
	private TelephonyManager telephonyManager;
	/**
	 * Value put under the "isNotification" extra on every MainActivity intent built for a poll
	 * notification.
	 */
	public static final String serviceNotificationManager = "serviceNotificationManager";
	 private MyThread myThread;
    private IupdateApp iupdateApp;

	/**
	 * Called after each reply whose code is "500", once isNew has been updated, so listeners can
	 * read it.
	 */
	public interface OnMessage {
		public void messageReceived();
	}

	/**
	 * A plain list: adding the same listener twice makes it run twice per reply.
	 */
	private List<OnMessage> messageList = new ArrayList<IsLoginService.OnMessage>();

	public void setOnMessage(OnMessage onMessage) {
		messageList.add(onMessage);
	}

	/**
	 * List.remove drops only the first occurrence of a listener that was added more than once.
	 */
	public void removeMessageReceived(OnMessage onMessage) {
		if (messageList.contains(onMessage)) {
			messageList.remove(onMessage);
		}
	}

	private static final int MESSAGE_UPDATE_TIME = 0x3E7;
	@Override
	public void onCreate() {
		super.onCreate();
		loginService = this;
		// Created in onCreate, so posted runnables run on the main thread; download relies on this
		// to show its Toast from a worker thread.
		handler = new Handler();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getDeviceId can throw, for example without the phone permission, or give null on a
			// device without one. A fixed fallback id is then sent instead.
			device_id = telephonyManager.getDeviceId();
			if (device_id == null) {
				device_id = "998abc";
			}
		} catch (Exception e) {
			device_id = "998abc";
			e.printStackTrace();
		}
	}


	/**
	 * Posts the keys to Constants.getAppInfo and parses the reply into AppInfo. A reply with state
	 * other than 200, or without data, is ignored. For example, a server appVersionNo of 12
	 * against an installed versionCode of 11 calls the callback; 11 against 11 does not.
	 */
	private void update () {
		RequestParams params = new RequestParams();
		params.put("uKey", "YOUR_U_KEY");
		params.put("_api_key", "YOUR_API_KEY");
		params.put("aKey", "YOUR_A_KEY");
		Tools.sendPostAsk(Constants.getAppInfo, params,new IhttpRequest() {

			@Override
			public void onHttpRequestCallback(String url, int state, String data,
											  int postions) throws Exception {
				if (state == 200) {
					Log.d("IsLoginService","response=" + data);
					AppInfo appInfo = new Gson().fromJson(data,AppInfo.class);
					if (appInfo.getData () != null) {
						if (appInfo.getData ().getAppVersionNo() > getVersionCode()) {
							if (iupdateApp != null) {
								iupdateApp.onUpdateApp (appInfo.getData().getAppUpdateDescription());
							}

						}
					}
				}
			}
		},0);
	}
	
	public IupdateApp getIupdateApp() {
		return iupdateApp;
	}

	/**
	 * Only one callback is held; a new one replaces the old, and null turns off the update notices
	 * from both update and getIsLogin.
	 */
	public void setIupdateApp(IupdateApp iupdateApp) {
		this.iupdateApp = iupdateApp;
	}

	public interface IupdateApp {
		void onUpdateApp (String selfChange);
	}
	public int getVersionCode() {
		return getPackageInfo(loginService).versionCode;
	}

	/**
	 * Returns null when the package lookup throws.
	 */
	private PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm;
			pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}


	/**下载apk*/
	public void download() {

		// Does the download on a new thread rather than on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String apkFileName = "xunche.apk";
				String updateFile = Environment.getExternalStorageDirectory()
						+ File.separator + apkFileName;
				// The && short-circuits, so the signature check runs only after a successful
				// download, and installApp is called only when both pass.
				boolean isComplete = Tools.download(Constants.updaleApp1,	updateFile)
						&& isSignedAsInstalledApp(updateFile);
				if (isComplete) {
					installApp(apkFileName);
				} else {
					// 下载失败
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(loginService, "app更新下载失败", 1500).show();
						}
					});
				}
			}
		}).start();
	}
	/**
	 * Returns false for an unreadable archive, an unsigned one, one with a different package name,
	 * or any exception. Returns true only when both signature arrays are equal element by element
	 * and in the same order.
	 */
	private boolean isSignedAsInstalledApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 安装应用*/
	public void installApp(String apkFileName) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context
		// and not from an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						apkFileName)),
				"application/vnd.android.package-archive");
		loginService.startActivity(intent);
	}

	/**
	 * Static so that screens can read it without binding. It is true when the last "500" reply had
	 * any counter above zero.
	 */
	public static boolean isNew = false;
	/**
	 * Static gate for the polling chain: set on every start command, and cleared by stopService or
	 * by a login from another device.
	 */
	public static boolean isOpen = true;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isOpen = true;
		// The first poll runs ten seconds after the start command.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getIsLogin();
			}
		}, 10000);
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public boolean stopService(Intent name) {
		isOpen = false;
		return super.stopService(name);
	}

	/**
	 * The poll is scheduled again only after a "500" reply that names this device, or after a
	 * failed request while isOpen holds. Other codes or a JSONException end the chain until the
	 * next start command.
	 */
	private void getIsLogin() {
		RequestParams params = new RequestParams();
		params.put("user_id", PrefUtils.getUserId());
		params.put("device_id", device_id);
		String url = Constants.isLoginService;
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Replies that arrive after isOpen was cleared are dropped.
				if (isOpen) {
					try {
						String string = new String(responseBody);
						JSONObject object = new JSONObject(string);
						JSONObject jsonObject = object.getJSONObject("data");
						//获取app更新信息
						int versionNumber = jsonObject.getInt("version");
						// With a reply version of 12 and an installed versionCode of 11, the
						// callback gets a fixed description text.
						if (versionNumber > getVersionCode () && iupdateApp != null) {
							iupdateApp.onUpdateApp ("更新内容太多 无法一一描述~");
						}
						String code = jsonObject.getString("code");
						// getString throws JSONException when the key is absent. These keys must
						// therefore be present even though their values are unused, or the poll
						// ends without being scheduled again.
						jsonObject.getString("message");
						jsonObject.getString("is_login");
						int is_new = jsonObject.getInt("is_new");
						String device = jsonObject.getString("device_id");

						// 1竞价需要處理 2待付款 3待发货 4待收货 5待评价 6维权
						int is_jingjia = jsonObject.getInt("is_jingjia");
						int is_nopayment = jsonObject.getInt("is_nopayment");
						int is_sendgoods = jsonObject.getInt("is_sendgoods");
						int is_confirmgoods = jsonObject.getInt("is_confirmgoods");
						int is_pingjia = jsonObject.getInt("is_pingjia");
						int is_weiquan = jsonObject.getInt("is_weiquan");

						// Notifications are shown only when MainActivity.isMain is false and the
						// chat-record preference is on. At most one is shown per reply, in this
						// order of priority: new items, bidding, then orders. Each compares a new
						// counter with what the PrefUtils getter returns, and the setters below
						// overwrite that only after this decision. Moving them up would compare
						// each reply with itself.
						if (!MainActivity.isMain) {
							if (PrefUtils.getChatRecordState()) {
								if (is_new > 0 && PrefUtils.getIs_xunche(0) == 0) {
									Intent intent = new Intent(loginService,
											MainActivity.class);
									intent.putExtra("isNotification",serviceNotificationManager);
									MyNotificationManager.getInitialise().displayMessageNotification1(loginService,
											R.drawable.logo,
											getString(R.string.app_name),
											getString(R.string.notificationManager_xunche),
											intent, 112);
								} else if (is_jingjia > 0 && PrefUtils.getIs_jingjia(0) == 0) {//竞价
									Intent intent = new Intent(loginService,
											MainActivity.class);
									intent.putExtra("isNotification",serviceNotificationManager);
									MyNotificationManager.getInitialise().displayMessageNotification1(loginService,
											R.drawable.logo,
											getString(R.string.app_name),
											getString(R.string.notificationManager_jinjia),
											intent, 112);
								} else if (is_nopayment > 0// 2待付款
										&& PrefUtils.getIs_nopayment(0) == 0 // 默认未读
										|| is_sendgoods > 0// 3待发货
										&& PrefUtils.getIs_sendgoods(0) == 0 // 默认未读

										|| is_confirmgoods > 0// 4待收货
										&& PrefUtils.getIs_confirmgoods(0) == 0 // 默认未读

										|| is_pingjia > 0// 5待评价
										&& PrefUtils.getIs_pingjia(0) == 0 // 默认未读

										|| is_weiquan > 0// 6维权
										&& PrefUtils.getIs_weiquan(0) == 0) {// 默认未读

									Intent intent = new Intent(loginService,
											MainActivity.class);
									intent.putExtra("isNotification",serviceNotificationManager);
									MyNotificationManager.getInitialise().displayMessageNotification1(loginService,
											R.drawable.logo,
											getString(R.string.app_name),
											getString(R.string.notificationManager_order),
											intent, 112);
								}
							}
						}
						// 保存寻车所有状态
						PrefUtils.setIs_jingjia(is_jingjia);
						PrefUtils.setIs_xunche(is_new);
						PrefUtils.setIs_nopayment(is_nopayment);
						PrefUtils.setIs_sendgoods(is_sendgoods);
						PrefUtils.setIs_confirmgoods(is_confirmgoods);
						PrefUtils.setIs_pingjia(is_pingjia);
						PrefUtils.setIs_weiquan(is_weiquan);

						// Only code "500" updates isNew, informs the listeners and reschedules.
						// For example, all seven counters at 0 set isNew to false.
						if (code.equals("500")) {
							if (is_new > 0 || is_jingjia > 0 || is_nopayment > 0
									|| is_sendgoods > 0 || is_confirmgoods > 0
									|| is_pingjia > 0 || is_weiquan > 0) {
								isNew = true;
							} else {
								isNew = false;
							}
							for (int i = 0; i < messageList.size(); i++) {
								messageList.get(i).messageReceived();
							}
							// A matching device schedules the next poll. A different one clears
							// isOpen, which also stops the retries on failure, and shows a Toast.
							if (device.equals(device_id)) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (isOpen) {
											getIsLogin();
										}
									}
								}, 10000);
							} else {
								isOpen = false;
								Toast.makeText(IsLoginService.this, "你的账号在其他地方登陆！", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The response body is logged only when the status code is 0 and a body exists.
				if (statusCode == 0 && responseBody != null) {
					Loger.e(TAG, "responseBody    " + new String(responseBody));
				}
				Loger.e(TAG, "statusCode    " + statusCode);
				Loger.e(TAG, "error    " + error.getMessage());
				// isOpen is checked both here and when the runnable fires, because it may be
				// cleared during the ten-second wait.
				if (isOpen) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isOpen) {
								getIsLogin();
							}
						}
					}, 10000);
				}
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets a new binder, but each returns the same instance that was set in
		// onCreate.
		return new XuncheBinder();
	}

	public class XuncheBinder extends Binder {
		public IsLoginService getService() {
			return loginService;
		}
	}

	public class MyThread extends Thread {
		@Override
		public void run() {
			while (true) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						update();
					}
				});
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Runnable runnableUpdate = new Runnable() {

		@Override
		public void run() {
			while (true) {
				update();
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Starting the service again from onDestroy leads to a fresh onStartCommand, which sets
		// isOpen back to true and schedules a new poll.
		Intent sevice = new Intent(this, IsLoginService.class);
		startService(sevice);
	}
	
	
}
