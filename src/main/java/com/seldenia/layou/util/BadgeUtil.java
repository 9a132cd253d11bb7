/*
 * Stores three badge counts and one update flag in a single private SharedPreferences file, with
 * one static setter and getter per key. Each call looks the file up again from the given Context
 * and never caches it. Setters save with commit, which writes to disk before returning, so a
 * getter called right after sees the new value. A count that was never written reads as 0 and the
 * flag reads as false.
 */
package com.seldenia.layou.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BadgeUtil {

	/**
	 * This is the preferences file name, not a key inside it; all four keys below live in this one
	 * file.
	 */
	private static final String BADGE_INFO = "badge_info";
	public static final String KEY_BADGE_UPDATE = "badge_update";
	public static final String KEY_BADGE_DOWNLOAD = "badge_download";
	public static final String KEY_BADGE_SYSTEM_NEW = "badge_system_new";
	public static final String KEY_BADGE_IS_UPDATE = "badge_is_update";

	public static void setUpdateCount(Context context, int value) {
		SharedPreferences sp = context.getSharedPreferences(BADGE_INFO, Context.MODE_PRIVATE);
		// The boolean that commit returns is ignored, so a failed disk write is not reported to
		// the caller.
		sp.edit().putInt(KEY_BADGE_UPDATE, value).commit();
	}

	public static int getUpdateCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(BADGE_INFO, Context.MODE_PRIVATE);
		// Returns 0 until setUpdateCount has been called once, so a fresh install shows no update
		// badge.
		return sp.getInt(KEY_BADGE_UPDATE, 0);
	}

	public static void setDownloadCount(Context context, int value) {
		SharedPreferences sp = context.getSharedPreferences(BADGE_INFO, Context.MODE_PRIVATE);
		sp.edit().putInt(KEY_BADGE_DOWNLOAD, value).commit();
	}

	public static int getDownloadCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(BADGE_INFO, Context.MODE_PRIVATE);
		return sp.getInt(KEY_BADGE_DOWNLOAD, 0);
	}

	public static void setSystemNewCount(Context context, int value) {
		SharedPreferences sp = context.getSharedPreferences(BADGE_INFO, Context.MODE_PRIVATE);
		sp.edit().putInt(KEY_BADGE_SYSTEM_NEW, value).commit();
	}

	public static int getSystemNewCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(BADGE_INFO, Context.MODE_PRIVATE);
		return sp.getInt(KEY_BADGE_SYSTEM_NEW, 0);
	}

	public static void setIsUpdate(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(BADGE_INFO, Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_BADGE_IS_UPDATE, value).commit();
	}

	public static boolean getIsUpdate(Context context) {
		SharedPreferences sp = context.getSharedPreferences(BADGE_INFO, Context.MODE_PRIVATE);
		// Defaults to false, unlike the counts, which default to 0.
		return sp.getBoolean(KEY_BADGE_IS_UPDATE, false);
	}
}
