/*
 * Wraps the "USER" SharedPreferences file. Each constructor opens the file and an editor, and may
 * send the user to LoginActivity when PrefUtils reports no login. Getters read one key with "" as
 * the default, setters write and commit one key each, and saveUserInfo replaces the whole stored
 * profile from a login response. The static userId mirrors the id last read, saved or cleared, and
 * every instance shares it.
 */
package com.yh.xcy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.bean.LoginBean;
import com.yh.xcy.loginreg.LoginActivity;
import com.yh.xcy.message.chat.head.PrefUtils;

public class UserInfoTool {
	Context context;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * Written by getUserId, saveUserInfo and clearUserInfo, so it holds whichever of these ran
	 * last.
	 */
	public static String userId = "";

	/**
	 * Always checks the login state. When logged out it starts LoginActivity with isMain false and
	 * closes aty, but the constructed object is still returned and usable.
	 */
	public UserInfoTool(BaseActivity aty) {

		context = aty;

		// 获取SharedPreferences对象
		Context ctx = context;
		// Mode 0 is Context.MODE_PRIVATE.
		sp = ctx.getSharedPreferences("USER", 0);
		editor = sp.edit();
		if (!PrefUtils.isLogin()) {
			Intent intent = new Intent(aty, LoginActivity.class);
			intent.putExtra("isMain",false);
			aty.startActivity(intent);
			aty.closeActivity();
		}
	}
	public UserInfoTool(BaseActivity aty,boolean isLoagin) {

		context = aty;

		// 获取SharedPreferences对象
		Context ctx = context;
		sp = ctx.getSharedPreferences("USER", 0);
		editor = sp.edit();
		// The redirect happens only when isLoagin is true; passing false lets callers read stored
		// values without forcing a login.
		if (!PrefUtils.isLogin() && isLoagin) {
			Intent intent = new Intent(aty, LoginActivity.class);
			intent.putExtra("isMain",false);
			aty.startActivity(intent);
			aty.closeActivity();
		}
	}

	/**
	 *
	 * 返回用户id
	 *
	 * @return
	 */
	public String getUserId(){
		// Also refreshes the shared static userId, and returns "" if no id has been saved.
		userId =sp.getString("id", "");
		return userId;
	}

	public String getMobile(){
		return sp.getString("mobile", "");
	}
	public String getNickname(){
		return sp.getString("nickname", "");
	}
	public String getAddress(){
		return sp.getString("address", "");
	}
	public String getStatus() {
		return sp.getString("status", "");
	}
	public void setHeadurl(String url){
		editor.putString("headimage",url);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}
	public String getHeadUrl(){
		return sp.getString("headimage", "");
	}
	public void setSex(String sex){
		editor.putString("sex",sex);
		editor.commit();
	}
	public void setNicname(String nicname){
		editor.putString("nickname",nicname);
		editor.commit();
	}
	public void saveUserInfo(LoginBean.DataBean.UserInfoBean loginBean) {
		// All removals and puts are staged on one editor and applied together by the single commit
		// at the end.
		editor.remove("id");
		editor.remove("username");
		editor.remove("password");
		editor.remove("nickname");
		editor.remove("hx_name");
		editor.remove("hx_password");
		editor.remove("mobile");
		editor.remove("headimage");
		editor.remove("sex");
		editor.remove("age");
		editor.remove("status");
		editor.remove("money");
		editor.remove("member_type");
		editor.remove("address");

		// The static copy is updated before the commit, so it changes even if the commit fails.
		userId=loginBean.getId();
		editor.putString("id", loginBean.getId());
		editor.putString("username", loginBean.getUsername());
		editor.putString("password", loginBean.getPassword());
		editor.putString("nickname", loginBean.getNickname());
		editor.putString("hx_name", loginBean.getHx_name());
		editor.putString("hx_password", loginBean.getHx_password());
		editor.putString("mobile", loginBean.getMobile());
		editor.putString("headimage", loginBean.getHeadimage());
		editor.putString("sex", loginBean.getSex());
		editor.putString("age", loginBean.getAge());
		editor.putString("status", loginBean.getStatus());
		editor.putString("money", loginBean.getMoney());
		editor.putString("member_type", loginBean.getMember_type());
		editor.putString("address", loginBean.getAddress());
		editor.commit();
	}

	/**
	 * Resets the static id, PrefUtils' own stored login data and every key in the USER file.
	 */
	public void clearUserInfo() {//清除登录信息
		userId = "";
		PrefUtils.clearUserInfo();
		editor.clear().commit();
	}
}
