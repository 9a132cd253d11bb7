/*
 * Keeps login data and boolean options in three private SharedPreferences files. LOGIN_INFO holds
 * the first-login flag and the user id. The file named by KEY_SYSTEM_SETTING holds caller-keyed
 * settings and the shortcut flag. KEY_USERINFO_CHANGE holds caller-keyed change flags. Every
 * setter saves with commit, and every getter opens its file again from the Context.
 */
package com.seldenia.layou.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesMgr {
	private static final String LOGIN_INFO = "login_info";
	private static final String KEY_FIRST_LOGIN = "first_login";
	private static final String KEY_LOGIN_USERID = "login_userid";

	/**
	 * Despite the KEY_ prefix, this value and KEY_USERINFO_CHANGE are used as file names, not as
	 * keys.
	 */
	private static final String KEY_SYSTEM_SETTING = "system_setting";
	private static final String KEY_INSTALL_SHORTCUT = "install_shortcut";

	private static final String KEY_USERINFO_CHANGE = "userinfo_change";

	public static void setFirstLogin(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_FIRST_LOGIN, value).commit();
	}

	public static boolean getIsFirstLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
		// Reads false when nothing has been stored, so a first login counts only after
		// setFirstLogin(context, true) has run.
		return sp.getBoolean(KEY_FIRST_LOGIN, false);
	}

	public static void setLoginUserId(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_LOGIN_USERID, value).commit();
	}

	public static String getLoginUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO, Context.MODE_PRIVATE);
		// Returns null, not an empty string, when no user id has been saved.
		return sp.getString(KEY_LOGIN_USERID, null);
	}

	public static void setSystemSetting(Context context, String key, boolean vaule) {
		SharedPreferences sp = context.getSharedPreferences(KEY_SYSTEM_SETTING, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, vaule).commit();
	}

	public static boolean getSystemSetting(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(KEY_SYSTEM_SETTING, Context.MODE_PRIVATE);
		// Any key that has never been written reads as true, so settings start out enabled.
		return sp.getBoolean(key, true);
	}

	public static void setInstallShortcut(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(KEY_SYSTEM_SETTING, Context.MODE_PRIVATE);
		// This shares a file with the caller-keyed settings. Calling setSystemSetting with the key
		// "install_shortcut" would overwrite this flag. When the flag is unset, getSystemSetting
		// for that key returns true, while getInstallShortcut returns false.
		sp.edit().putBoolean(KEY_INSTALL_SHORTCUT, value).commit();
	}

	public static boolean getInstallShortcut(Context context) {
		SharedPreferences sp = context.getSharedPreferences(KEY_SYSTEM_SETTING, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_INSTALL_SHORTCUT, false);
	}

	public static void setUserInfoChange(Context context, String key, boolean vaule) {
		SharedPreferences sp = context.getSharedPreferences(KEY_USERINFO_CHANGE, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, vaule).commit();
	}

	public static boolean getUserInfoChange(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(KEY_USERINFO_CHANGE, Context.MODE_PRIVATE);
		// As with system settings, a key that has never been written reads as true.
		return sp.getBoolean(key, true);
	}
}
