/*
 * Static wrappers over android.util.Log at info, warn and error level, all under one tag, and each
 * gated by the shared public flag, which is false by default.
 */
package com.belravia.util;

import android.util.Log;

/**
 * 统计模块日志, logEnable 为 false 时不输出
 */
public class RichMobLogger {
	private static final String TAG = "RichMob";
	public static boolean logEnable = false;

	public static void i(String msg) {
		if (logEnable) {
			Log.i(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (logEnable) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (logEnable) {
			Log.e(TAG, msg);
		}
	}
}
