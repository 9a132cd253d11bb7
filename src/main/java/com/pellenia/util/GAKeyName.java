/*
 * String constants used as event category keys, suitable as the category argument of
 * GAUtils.submitEvent, so every caller reports the same spelling.
 */
package com.pellenia.util;

public interface GAKeyName{
//定义GA检测点Category key
	public static final String DEFAULT = "default";
	public static final String WEB = "web";
	public static final String NATIVE = "native";
	public static final String EXIT = "exit";
	/**
	 * PAY_ keys name payment result categories, SHELL_ keys name shell result categories, and
	 * EXIT_ keys name exit links and buttons.
	 */
	public static final String PAY_SMSVIEW_RESULT = "pay_smsview_result";
	public static final String PAY_SMSAPI_RESULT = "pay_smsapi_result";
	public static final String PAY_GAMEREQUEST_RESULT = "pay_gamerequest_result";
	public static final String PAY_GAMELOGIN_RESULT = "pay_gamelogin_result";
	public static final String ACCOUNT = "account";
	public static final String SYNC = "sync";
	public static final String ASYNC = "async";
	public static final String WEBPAGE_LOADINGTIME = "webpage_loadingtime";
	public static final String GAME_CALL_GSTOREAPI = "game_call_gstoreapi";
	public static final String SHELL_AUTHSUB_RESULT = "shell_authsub_result";
	public static final String SHELL_LOCALAUTH_RESULT = "shell_localauth_result";
	public static final String SHELL_READPHONENUM_RESULT = "shell_readphonenum_result";
	public static final String GUEST = "guest";
	public static final String EXIT_LINK_GAMESTORE = "exit_link_gamestore";
	public static final String EXIT_LINK_BANNER = "exit_link_banner";
	public static final String EXIT_BTN_CANCEL = "exit_btn_cancel";
	public static final String EXIT_BTN_EXIT = "exit_btn_exit";
	public static final String GSTORE_INIT = "gstore_init";
	/**
	 * These three constant names leave out the "update" that appears in their values, so match
	 * logged categories by the string value.
	 */
	public static final String GSTORE_DOWNLOAD_RESULT = "gstoreupdate_download_result";
	public static final String GSTORE_LOAD_FROM_DOWNLOAD_RESULT = "gstoreupdate_loadfromdownload_result";
	public static final String GSTORE_LOAD_FROM_INSTALL_RESULT = "gstoreupdate_loadfrominstallpkg_result";

}
