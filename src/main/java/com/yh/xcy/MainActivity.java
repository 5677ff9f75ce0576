/*
 * Hosts a four-tab home screen in which a TabLayout and a CustomViewPager with swiping turned off
 * are kept in step, and each page's fragment is created by reflection from its TabItemBean class.
 * initData relies on the views that initViews looks up, so initViews must run first. initData asks
 * the server for a service phone number, builds the tabs, and then starts and binds
 * IsLoginService. Once the service is bound, this activity registers for its message and
 * app-update callbacks: messages toggle a red dot, and updates show a dialog. Back must be pressed
 * twice within two seconds to leave.
 */
package com.yh.xcy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.baseframe.BaseFragment;
import com.yh.xcy.baseframe.CustomViewPager;
import com.yh.xcy.baseframe.TabItemBean;
import com.yh.xcy.baseframe.TabLayout;
import com.yh.xcy.config.Constants;
import com.yh.xcy.dialog.DefaultDialog;
import com.yh.xcy.find.FindFragment;
import com.yh.xcy.index.IndexFragment;
import com.yh.xcy.loginreg.LoginActivity;
import com.yh.xcy.message.MessageFragment;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.os.MyNotificationManager;
import com.yh.xcy.service.IsLoginService;
import com.yh.xcy.user.LoadBarndActivity;
import com.yh.xcy.user.UserFragment;
import com.yh.xcy.utils.LoadImageUtil;
import com.yh.xcy.utils.Tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements TabLayout.OnTabClickListener, IhttpRequest,IsLoginService.OnMessage,IsLoginService.IupdateApp {
	private TabLayout mTabLayout;
	CustomViewPager mViewPager;
	ArrayList<TabItemBean> tabItemBeans;
	BaseFragment fragment;
	private ImageView main_image_red;

	/**
	 * Static, so it can be read without an instance; set true in initViews and false in onDestroy.
	 */
	public static boolean isMain = false;
	/**
	 * Index of the last page selected, written by onPageSelected and used to restore the page when
	 * the activity is opened from a service notification.
	 */
	private int postion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 第一次启动先看服务器的引导页，它的每个出口都会打开主界面
		if (PrefUtils.getIsLoad()) {
			startActivity(new Intent(this, LoadBarndActivity.class));
			finish();
		}
		super.onCreate(savedInstanceState);
	}

	public int getPostion(){
		return postion;
	}
	@Override
	protected void initViews() {

		setContentView(R.layout.activity_main);
		// Initialises the ImageLoader singleton with default settings before any fragment loads
		// images.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(MainActivity.this);
		ImageLoader.getInstance().init(config);

		mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
		main_image_red = (ImageView)findViewById(R.id.main_image_red);
		isMain = true;
		// 主界面已显示：收起状态栏通知，之后的新消息才能再通知
		MyNotificationManager.getInitialise().removeNotification(this, MyNotificationManager.Notification_newMessage);
		try {
			// getStringExtra gives null when the extra is absent, which is why onServiceConnected
			// checks for null.
			serviceNotificationManager = getIntent().getStringExtra("isNotification");
		} catch (Exception e) {
			serviceNotificationManager = "";
		}
	}

	
	
	private IsLoginService loginService;
	/**
	 * startService keeps the service running after unbinding; bindService with BIND_AUTO_CREATE
	 * delivers the binder to serviceConnection.
	 */
	private void judgeIsLogin(){
		Intent intent = new Intent(this, IsLoginService.class);
		startService(intent);
		Intent intent1 = new Intent(this, IsLoginService.class);
		bindService(intent1, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * With no stored login, this opens LoginActivity and finishes this activity.
	 */
	public void isLogin(){
		if(!PrefUtils.isLogin()){
			Intent intent11 = new Intent(MainActivity.this,LoginActivity.class);
			startActivity(intent11);
			finish();
		}
	}
	
	private String serviceNotificationManager = "";
	/**
	 * Gates the update dialog; either dialog button clears it, so later update notices are
	 * ignored.
	 */
	private boolean isUpdate=true;
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			loginService = ((IsLoginService.XuncheBinder) service).getService();
			loginService.setOnMessage(MainActivity.this);
			loginService.setIupdateApp(MainActivity.this);
			// Only when launched with the "serviceNotificationManager" extra does this jump,
			// without animation, to the saved page.
			if (serviceNotificationManager != null
					&& serviceNotificationManager
							.equals("serviceNotificationManager")) {
				mViewPager.setCurrentItem(postion, false);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	@Override
	protected void initData() {
		// Passes this activity as the IhttpRequest listener, so the reply is handled in
		// onHttpRequestCallback.
		Tools.sendPostAsk(Constants.Phone, new RequestParams(), MainActivity.this, 0);
		tabItemBeans = new ArrayList<TabItemBean>();
		// The order sets the page indices, 0 index, 1 find, 2 message and 3 user, and onTabClick
		// relies on 2 and 3.
		tabItemBeans.add(new TabItemBean(R.drawable.selector_tab_index, R.string.index, IndexFragment.class));
		tabItemBeans.add(new TabItemBean(R.drawable.selector_tab_find, R.string.find, FindFragment.class));
		tabItemBeans.add(new TabItemBean(R.drawable.selector_tab_message, R.string.message, MessageFragment.class));
		tabItemBeans.add(new TabItemBean(R.drawable.selector_tab_user, R.string.me, UserFragment.class));
		mTabLayout.initData(tabItemBeans, this);
		mTabLayout.setCurrentTab(0);
		FragAdapter adapter = new FragAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// Pages change only through tab clicks.
		mViewPager.setScrollable(false);
		// With four pages and a limit of three, every fragment stays alive once it has been
		// created.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			public void onPageSelected(int arg0) {
				postion = arg0;
				mTabLayout.setCurrentTab(arg0);
			}
			public void onPageScrollStateChanged(int arg0) {}
		});
		// Binding comes last because onServiceConnected uses mViewPager.
		judgeIsLogin();
	}

	public class FragAdapter extends FragmentPagerAdapter {

		public FragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			try {
				// Builds a fresh fragment through its no-argument constructor;
				// FragmentPagerAdapter asks for one only when the fragment manager holds none for
				// this position.
				return tabItemBeans.get(arg0).tagFragmentClz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabItemBeans.size();
		}

	}

	@Override
	protected void process() {
	}

	@Override
	protected void allClick(View view) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTabClick(TabItemBean tabItemBean) {
		// indexOf compares with equals and gives -1 if the bean is not in the list.
		int postion = tabItemBeans.indexOf(tabItemBean);
		// The message and user tabs need a login; isLogin may finish the activity before the page
		// switch.
		if(postion == 3||postion == 2){
			isLogin();
		}
		mViewPager.setCurrentItem(postion, false);
	}

	@Override
	public void onHttpRequestCallback(String url, int responseCode,
			String result, int postions) {
		try {
			String responseStr = new String(result);
			JSONObject json = new JSONObject(responseStr);
			// Expects {"data":{"code":...,"message":...,"kefu_tel":...}}; any missing key throws
			// JSONException, which is caught, so nothing is stored.
			JSONObject data = json.getJSONObject("data");
			String code = data.getString("code");
			data.getString("message");
			// Only code "500" saves kefu_tel as the service phone.
			if(code.equals("500")){
				String phone = data.getString("kefu_tel");
				PrefUtils.setServicePhone(phone);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void messageReceived() {
		try {
			// The red dot shows only while IsLoginService.isNew is true.
			if(IsLoginService.isNew&&main_image_red!=null){
				main_image_red.setVisibility(View.VISIBLE);
			}else{
				main_image_red.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public void onUpdateApp(final String updateInfo) {
		if(isUpdate){
			// Skips the call when an update dialog is already on screen, so dialogs do not stack.
			if((defaultDialogUpdate == null || !defaultDialogUpdate.isShowing())){
				// Builds the dialog on the handler's looper rather than on the calling thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						initUpdateDialog(updateInfo);
					}
				});
			}
		}
	}
	
	private DefaultDialog defaultDialogUpdate = null;
	/**
	 * Creates a new dialog on each call and replaces the previous reference.
	 */
	private void initUpdateDialog(String textinfo) {
		defaultDialogUpdate = new DefaultDialog(this, R.layout.dialog_update_app);
		TextView textViewInfo = (TextView) defaultDialogUpdate.findViewById(R.id.dialog_update_app_textInfo);
		TextView textViewOk = (TextView) defaultDialogUpdate.findViewById(R.id.dialog_update_app_textOk);
		TextView textViewCancel = (TextView) defaultDialogUpdate.findViewById(R.id.dialog_update_app_textcancel);
		
		textViewInfo.setText(textinfo);
		textViewOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isUpdate =false;
				defaultDialogUpdate.cancel();
				// loginService was set in onServiceConnected, before the service could deliver the
				// update callback that opened this dialog.
				loginService.download();
			}
		});
		
		textViewCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isUpdate =false;
				defaultDialogUpdate.cancel();
			}
		});
		defaultDialogUpdate.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isMain = false;
		try {
			if(serviceConnection!=null){
				// Unbinding and removing the listener stop the service from calling back into this
				// destroyed activity.
				unbindService(serviceConnection);
			}
			if(loginService!=null){
				loginService.removeMessageReceived(MainActivity.this);
			}
			// Clears the memory cache of the ImageLoader held by LoadImageUtil and then shuts it
			// down.
			LoadImageUtil.imageLoader.clearMemoryCache();
			LoadImageUtil.imageLoader.destroy();
		} catch (Exception e) {}
	}
	/**
	 * True for two seconds after a first Back press.
	 */
	private boolean isExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first press shows a toast, sets the flag for 2000 ms and consumes the event; a
			// second press within that time finishes the activity and falls through to super.
			if (!isExit) {
				isExit = true;
				DisplayToast("再按一次退出");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
				return true;
			} else {
				MainActivity.this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
