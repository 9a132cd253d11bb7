/*
 * String constants named for settings, held in one class so that callers share the same key text;
 * the fields are static but not final, so reassigning one changes it for every later reader.
 */
package com.seldenia.layou.base;

public class Setting {

	public static String SETTING_WIFI = "setting_wifi";
	public static String SETTING_PICTURE = "setting_picture";
	public static String SETTING_DOWNLOD = "setting_downlod";
	public static String SETTING_INSTALL_APK = "setting_install_apk";
	public static String SETTING_DELETE_APK = "setting_delete_apk";

	public static String SETTING_CLEAN_CACHE = "setting_clean_cache";
	public static String SETTING_GAME_UPDATA = "setting_game_updata";
	public static String SETTING_VERSION_UPDATA = "setting_version_updata";

	public static String SETTING_SYSTEM_MESSAGE =  "setting_system_message";
}
