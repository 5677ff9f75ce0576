/*
 * Thin wrappers over android.util.Log that prefix each message with an arrow marker.
 */
package com.yh.xcy.utils;

import android.util.Log;

/**
 * 打印日志工具类
 */
public class Loger {

	/** 是否显示日志 */
	private static final boolean showLog = true;

	public static void i(String TAG, String MSG) {
		// showLog is a compile-time constant; setting it to false silences all five methods.
		if (!showLog) {
			return;
		}
		String msg = "---------->>" + MSG;
		Log.i(TAG, msg);
	}

	public static void e(String TAG, String MSG) {
		if (!showLog) {
			return;
		}
		String msg = "---------->>" + MSG;
		Log.e(TAG, msg);

	}

	public static void v(String TAG, String MSG) {
		if (!showLog) {
			return;
		}
		String msg = "---------->>" + MSG;
		Log.v(TAG, msg);

	}

	public static void d(String TAG, String MSG) {
		if (!showLog) {
			return;
		}
		String msg = "---------->>" + MSG;
		Log.d(TAG, msg);

	}

	public static void w(String TAG, String MSG) {
		if (!showLog) {
			return;
		}
		String msg = "---------->>" + MSG;
		Log.w(TAG, msg);

	}

}
