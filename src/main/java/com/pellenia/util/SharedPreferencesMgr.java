/*
 * Persists app state in several private SharedPreferences files, split by purpose: login flags,
 * system settings, user-info refresh flags, heartbeat time, user and session data, the start ad,
 * refresh nodes, language and a download record. Every method opens its file by name on each call
 * and writes with commit(), so each write finishes before the method returns. Getters return a
 * fixed default when a key is missing, and that default differs by key (false, true, "", null, 0,
 * "0" or "30"). UserInfo and DownloadTask.Download are stored as Java-serialized bytes turned into
 * Base64 text, and their getters reverse this, returning null when that fails. setExpires records
 * a start and end time that the token getters read back, while saveLoginInfoToShare writes through
 * AES to a file path instead of to preferences.
 */
package com.pellenia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.pellenia.base.Constant;
import com.pellenia.bean.AdInfo;
import com.pellenia.bean.UserInfo;
import com.pellenia.download.DownloadTask;
import com.seldenia.layou.base.Setting;
import com.seldenia.logger.Logg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用于保存并读取SharedPreferences中的数据
 */
public class SharedPreferencesMgr {

	/* 登录的状态和用户id，包括是否是第一次引导页和当前用户id */
	private static final String LOGIN_INFO = "login_info";

	/* 是否是第一次登录 */
	private static final String KEY_FIRST_LOGIN = "first_login";

	/* 用户id */
	private static final String KEY_LOGIN_USERID = "login_userid";

	/* 语言设置 int */
	private static final String KEY_LANGUAGE = "language";

	/* 系统设置 */
	private static final String KEY_SYSTEM_SETTING = "system_setting";

	/*　快捷方式安装　　*/
	private static final String KEY_INSTALL_SHORTCUT = "install_shortcut";
	
	/* 用户信息的配置　，是否从服务器获取了最新的用户信息*/
	private static final String KEY_USERINFO_CHANGE = "userinfo_change";

	/**
	 * File name for the heartbeat store; it holds only the KEY_TIMESTAMP entry.
	 */
	private static final String HEART_BEAT = "heart_beat";

	/* 时间戳 */
	private static final String KEY_TIMESTAMP = "timestamp";

	/**
	 * File name shared by most user and session keys below: msisdn, user id, token, expiry times,
	 * token status, the aes values, mobile, notification last-modified, serialized UserInfo, push
	 * interval and the service product value.
	 */
	private static final String USER_INFO = "user_info";

	private static final String KEY_MSISDN = "msisdn";

	private static final String KEY_FULL_MSISDN = "fullmsisdn";

	/**
	 * Stored in USER_INFO, separate from KEY_LOGIN_USERID in LOGIN_INFO, so the two ids are read
	 * and written independently.
	 */
	private static final String KEY_USER_ID = "user_id";

	private static final String KEY_TOKEN = "token";

	private static final String KEY_AESKEY = "aeskey";

	private static final String KEY_AESPWD = "aespwd";

	/**
	 * Holds the duration passed to setExpires, in minutes.
	 */
	private static final String KEY_EXPIRES = "expires";

	/**
	 * Start and end entries hold epoch milliseconds written by setExpires.
	 */
	private static final String KEY_TOKEN_START = "token_start_date";

	private static final String KEY_TOKEN_END = "token_end_date";

	private static final String KEY_TOKEN_STATUS = "token_status";

	private static final String KEY_SERVICE_PRODUCT_NOFREE = "key_serviceproductnofree";

	private static final String KEY_USER_MOBILE = "key_user_mobile";
	private static final String KEY_NOTIFICATION_LASTMODIFIED  = "key_notification_lastmodified";
	/**
	 * Value is Base64 text of a Java-serialized UserInfo.
	 */
	private static final String KEY_USER_INFO  = "key_user_info";
	private static final String KEY_QUERYPUSHINTERVAL  = "key_querypushinterval";
	/**
	 * Value is Base64 text of a serialized DownloadTask.Download, kept in the "DownloadTask" file
	 * rather than USER_INFO.
	 */
	private static final String KEY_DOWNLOAD_INFO  = "key_download_info";

	/* 开机广告 */
	private static final String START_AD = "start_ad";

	/* 用来识别主界面刷新图标的Node */
	private static final String NEED_REFRESH_NODE = "need_refresh_node";

	/**
	 * Used as the file name, and the same string is also the key KEY_LANGUAGE inside that file.
	 */
	private static final String LANGUAGE = "language";

	/* 图片链接 */
	private static final String KEY_PICURL = "pic_url";

	/* 广告类型 */
	private static final String KEY_AD_TYPE = "ad_type";

	/* 链接类型 */
	private static final String KEY_LINK_TYPE = "link_Type";

	/* 广告点击链接 */
	private static final String KEY_LINK = "pic_link";


	/**
	 * 设置是第一次登录唯一标识 key=first_login
	 * 
	 * @param context
	 */
	public static void setFirstLogin(Context context, boolean value) {
		// commit() writes synchronously; its boolean result is ignored here and in the other
		// setters.
		SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_FIRST_LOGIN, value).commit();
	}

	public static boolean getIsFirstLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO,
				Context.MODE_PRIVATE);
		// Defaults to false, so on a fresh install this reads false until setFirstLogin(true) is
		// called.
		return sp.getBoolean(KEY_FIRST_LOGIN, false);
	}

	/**
	 * 设置当前登录的user id,key=login_userid
	 * 
	 * @param context
	 * @param value
	 */
	public static void setLoginUserId(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO,
				Context.MODE_PRIVATE);
		sp.edit().putString(KEY_LOGIN_USERID, value).commit();
	}

	public static String getLoginUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO,
				Context.MODE_PRIVATE);
		// Returns null, not "", when no login user id was ever stored.
		String value = sp.getString(KEY_LOGIN_USERID, null);
		return value;
	}


	/**
	 * 设置系统中的选项信息
	 * 
	 * @param context
	 * @param key
	 * @param vaule
	 */
	public static void setSystemSetting(Context context, String key,
			boolean vaule) {
		// The caller's key is used directly, and this file also holds KEY_INSTALL_SHORTCUT, so a
		// key with that same string would read and write the shortcut flag.
		SharedPreferences sp = context.getSharedPreferences(KEY_SYSTEM_SETTING,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, vaule).commit();
	}

	/**
	 * 获取系统设置的值 默认选中，清理缓存默认不选中
	 * 
	 * @param context
	 * @param key
	 */
	public static boolean getSystemSetting(Context context, String key) {
		// Missing keys read as true, except the clean-cache key, which reads as false.
		boolean defaultValue = true; // 默认都是选中的
		SharedPreferences sp = context.getSharedPreferences(KEY_SYSTEM_SETTING,
				Context.MODE_PRIVATE);
		// key must not be null because equals is called on it.
		if (key.equals(Setting.SETTING_CLEAN_CACHE)) {
			defaultValue = false; // 清理缓存默认不选中
		}
		return sp.getBoolean(key, defaultValue);
	}

	/**
	 * 设置是否已经安装快捷方式
	 * @param context
	 * @param value
	 */
	public static void setInstallShortcut(Context context, boolean value) {
		// Shares the system setting file with setSystemSetting.
		SharedPreferences sp = context.getSharedPreferences(KEY_SYSTEM_SETTING,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_INSTALL_SHORTCUT, value).commit();
	}
	
	/**
	 * 获取是否已经安装快捷方式,获取不到值就给默认值
	 * @param context
	 * @return
	 */
	public static boolean getInstallShortcut(Context context) {
		SharedPreferences sp = context.getSharedPreferences(KEY_SYSTEM_SETTING,
				Context.MODE_PRIVATE);
		// Defaults to false, so a missing entry means the shortcut is treated as not installed.
		return sp.getBoolean(KEY_INSTALL_SHORTCUT, false);
	}
	
	/**
	* @param context
	* @param key 要设置的key
	* @param vaule 
	*			true 当前用户信息为默认值，需要从服务器获取一次
	*			false　当前用户信息已经是最新的，不需要在从服务器获取
	* @return void
	 */
	public static void setUserInfoChange(Context context, String key,
			boolean vaule) {
		// Each key is its own flag in a separate file, so flags for different keys never overlap.
		SharedPreferences sp = context.getSharedPreferences(KEY_USERINFO_CHANGE,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, vaule).commit();
	}

	/**
	* @param context
	* @param key 要获取的key
	* @return boolean
	 */
	public static boolean getUserInfoChange(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(KEY_USERINFO_CHANGE,
				Context.MODE_PRIVATE);
		// A key never set reads as true, meaning the user info is treated as needing a server
		// fetch.
		boolean vaule = sp.getBoolean(key, true); // 默认需要更新
		return vaule;
	}
	
	
	/**
	 * 设置心跳时长
	 * 
	 * @param context
	 * @param value
	 */
	public static void setHeartBeatTimestamp(Context context, String value) {

		SharedPreferences sp = context.getSharedPreferences(HEART_BEAT,
				Context.MODE_PRIVATE);
		// Kept as a string, and the getter returns "" when it was never set.
		sp.edit().putString(KEY_TIMESTAMP, value).commit();
	}

	/**
	 * 获取心跳时长
	 * 
	 * @param context
	 * @return
	 */
	public static String getHeartBeatTimestamp(Context context) {

		SharedPreferences sp = context.getSharedPreferences(HEART_BEAT,
				Context.MODE_PRIVATE);
		String value = sp.getString(KEY_TIMESTAMP, "");
		return value;
	}

	public static void setMsisdn(Context context, String value) {

		// msisdn, full msisdn and user id all live in USER_INFO, and their getters default to "".
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		sp.edit().putString(KEY_MSISDN, value).commit();
	}

	public static void setFullMsisdn(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		sp.edit().putString(KEY_FULL_MSISDN, value).commit();
	}

	public static void setUserId(Context context, String value) {

		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		sp.edit().putString(KEY_USER_ID, value).commit();
	}

	public static String getMsisdn(Context context) {

		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		// Returns "", not null, when absent, unlike getAeskey, getAespwd and getLoginMobile, which
		// return null.
		return sp.getString(KEY_MSISDN, "");
	}

	public static String getFullMsisdn(Context context) {

		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		return sp.getString(KEY_FULL_MSISDN, "");
	}

	public static String getUserId(Context context) {

		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		return sp.getString(KEY_USER_ID, "");
	}

	/**
	 * 开机广告
	 * 
	 * @param context
	 */
	public static AdInfo getStartAd(Context context) {
		SharedPreferences sp = context.getSharedPreferences(START_AD,
				Context.MODE_PRIVATE);
		// Always returns a non-null AdInfo, and any field never stored comes back as "".
		AdInfo adInfo = new AdInfo();
		adInfo.picUrl = sp.getString(KEY_PICURL, "");
		adInfo.link = sp.getString(KEY_LINK, "");
		adInfo.adType = sp.getString(KEY_AD_TYPE, "");
		adInfo.linkType = sp.getString(KEY_LINK_TYPE, "");
		return adInfo;
	}

	public static void setStartAd(Context context, AdInfo adInfo) {
		SharedPreferences sp = context.getSharedPreferences(START_AD,
				Context.MODE_PRIVATE);
		// One editor and one commit store all four ad fields together.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_PICURL, adInfo.picUrl);
		editor.putString(KEY_LINK, adInfo.link);
		editor.putString(KEY_AD_TYPE, adInfo.adType);
		editor.putString(KEY_LINK_TYPE, adInfo.linkType);
		editor.commit();
	}

	/**
	 * 将节点保存到SharedPreferences，值都为true
	 * 
	 * @param context
	 * @param nodes
	 */
	public static void putNeedRefreshNodes(Context context,
			ArrayList<String> nodes) {
		SharedPreferences sp = context.getSharedPreferences(NEED_REFRESH_NODE,
				Context.MODE_PRIVATE);
		// Each node gets its own edit and commit, and an empty list writes nothing. Only true is
		// ever stored, so a node is cleared by removing it.
		for (String node : nodes) {
			sp.edit().putBoolean(node, true).commit();
		}
	}

	/**
	 * 是否需要刷新 true表示需要刷新，false表示不需要
	 * 
	 * @param context
	 * @param node
	 * @return
	 */
	public static boolean getNeedRefreshByNode(Context context, String node) {
		SharedPreferences sp = context.getSharedPreferences(NEED_REFRESH_NODE,
				Context.MODE_PRIVATE);
		// An absent node reads as false, so after removeNeedRefreshNode the node reports that no
		// refresh is needed.
		return sp.getBoolean(node, false);
	}

	public static void removeNeedRefreshNode(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(NEED_REFRESH_NODE,
				Context.MODE_PRIVATE);
		// Removes a single node key and leaves the others in place.
		sp.edit().remove(key).commit();
	}
	
	public static void removeALLNeedRefreshNode(Context context){
		SharedPreferences sp = context.getSharedPreferences(NEED_REFRESH_NODE,
				Context.MODE_PRIVATE);
		// Empties the whole refresh-node file.
		sp.edit().clear().commit();
	}

	public static void setLanguage(Context context, int lanAint) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LANGUAGE, Context.MODE_PRIVATE);
		// Stored as an int under the key "language" in the file also named "language".
		sharedPreferences.edit().putInt(KEY_LANGUAGE, lanAint).commit();

	}

	public static int getLanguage(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LANGUAGE, Context.MODE_PRIVATE);
		// Defaults to 0 when no language was ever set.
		int value = sharedPreferences.getInt(KEY_LANGUAGE, 0);
		return value;
	}

	/**
	 * 设置Access Token
	 * 
	 * @param context
	 * @param value
	 */
	public static void setToken(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		// Written in USER_INFO, and getToken returns "" when absent.
		sp.edit().putString(KEY_TOKEN, value).commit();
	}
	/**
	 * 设置会话过期时长，单位：分钟
	 * 
	 * @param context
	 * @param value
	 */
	public static void setExpires(Context context, long value) {
		
		// 设置开始时间
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		// Start time is the current wall-clock time in epoch milliseconds.
		long start_date = new Date().getTime();
		sp.edit().putLong(KEY_TOKEN_START, start_date).commit();
		// 设置结束时间
		long end_date = start_date + value * 60 * 1000;
		// The end time is start plus the minutes converted to milliseconds, so value 30 gives
		// start + 30 × 60 × 1000 = start + 1,800,000. The raw minute count is then stored under
		// KEY_EXPIRES by a third commit.
		sp.edit().putLong(KEY_TOKEN_END, end_date).commit();
		// 设置过期时间
		sp.edit()
				.putLong(KEY_EXPIRES, value).commit();
	}
	
	/**
	 * 设置token状态
	 * 
	 * @param context
	 * @param value
	 */
	public static void setTokenStatus(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		// The getter defaults to false when no status was stored.
		sp.edit().putBoolean(KEY_TOKEN_STATUS, value).commit();
	}

	/**
	 * 获取Access Token
	 * 
	 * @param context
	 */
	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		String token = sp.getString(KEY_TOKEN, "");
		return token;
	}

	/**
	 * 获取会话过期时长，单位：分钟
	 * 
	 * @param context
	 */
	public static long getExpires(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		// Returns 0 when setExpires was never called.
		long value = sp.getLong(KEY_EXPIRES, 0);
		return value;
	}

	/**
	 * 获取开始时间
	 * 
	 * @param context
	 */
	public static long getTokenStartTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		// Returns 0 when setExpires was never called.
		return sp.getLong(KEY_TOKEN_START, 0);
	}

	/**
	 * 获取结束时间
	 * 
	 * @param context
	 */
	public static long getTokenStartEnd(Context context) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		// Returns the stored end time in epoch milliseconds, or 0 if setExpires was never called.
		return sp.getLong(KEY_TOKEN_END, 0);
	}

	/**
	 * 获取Access Token的状态
	 * 
	 * @param context
	 */
	public static boolean getTokenStatus(Context context) {

		SharedPreferences sp = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
		boolean status = sp.getBoolean(KEY_TOKEN_STATUS, false);

		return status;
	}

	/**
	 * 本地aeskey
	 * 
	 * @param context
	 * @param value
	 *            本地aes
	 */
	public static void setAeskey(Context context, String value) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(KEY_AESKEY, value).commit();
	}

	/**
	 * 获取本地的AESKEY
	 * 
	 * @param context
	 */
	public static String getAeskey(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		// Returns null when no value was stored.
		return sharedPreferences.getString(KEY_AESKEY, null);
	}

	/**
	 * 本地aespwd
	 * 
	 * @param context
	 * @param value
	 */
	public static void setAespwd(Context context, String value) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(KEY_AESPWD, value).commit();
	}

	/**
	 * 获取本地的AESPWD
	 * 
	 * @param contextau
	 */
	public static String getAespwd(Context contextau) {

		SharedPreferences sharedPreferences = contextau.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		// Returns null when no value was stored.
		return sharedPreferences.getString(KEY_AESPWD, null);
	}

	/**
	 * 记录登录手机号码
	 * 
	 * @param context
	 * @param value
	 */
	public static void setLoginMobile(Context context, String value) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		// Stored in USER_INFO, and the getter returns null when absent.
		sharedPreferences.edit().putString(KEY_USER_MOBILE, value).commit();

	}

	/**
	 * 获取登录手机号码
	 * 
	 * @param context
	 */
	public static String getLoginMobile(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_USER_MOBILE, null);
	}

	/**
	 * 设置通知psList的last-modified
	 * 
	 * @param context
	 * @param lastModified
	 */
	public static void setNotificationLastModified(Context context, String lastModified) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(KEY_NOTIFICATION_LASTMODIFIED, lastModified).commit();
	}

	/**
	 * 获取通知psList的last-modified
	 * 
	 * @param context
	 */
	public static String getNotificationLastModified (Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		// Defaults to the string "0" when no last-modified value was stored.
		return sharedPreferences.getString(KEY_NOTIFICATION_LASTMODIFIED, "0");
	}

	/**
	 * 保存userInfo到登录信息的SharedPreferences中，若有登录过则使用该userInfo初始化
	 * @param context
	 * @param userInfo
	 */
	public static void setUserInfo(Context context, UserInfo userInfo) {
		
		// Serializes userInfo with ObjectOutputStream, turns the bytes into Base64 text and stores
		// it under KEY_USER_INFO. getUserInfo reverses these steps.
		SharedPreferences loginShareP = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		ByteArrayOutputStream bOut = null;
		ObjectOutputStream out = null;
		try {
			bOut = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bOut);
			// UserInfo must be Serializable. If writing fails, the exception is printed and
			// swallowed, and whatever value was stored before stays unchanged.
			out.writeObject(userInfo);
			byte[] serBuffer = bOut.toByteArray();
			// Base64.DEFAULT output is ASCII with line breaks, which Base64.decode with DEFAULT
			// accepts back in getUserInfo.
			String serInfoBua = new String(Base64.encode(serBuffer, Base64.DEFAULT));
			SharedPreferences.Editor edit = loginShareP.edit();
			edit.putString(KEY_USER_INFO, serInfoBua);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally, each in its own try, so a failure closing one
			// still lets the other close.
			if (bOut != null) {
				try {
					bOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取userInfo
	 * @param context
	 */
	public static UserInfo getUserInfo(Context context) {
		SharedPreferences loginShareP = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		// A missing key gives "", which decodes to an empty byte array.
		String serInfoBua = loginShareP.getString(KEY_USER_INFO, "");
		byte[] arrByte = Base64.decode(serInfoBua.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bIns = null;
		ObjectInputStream ins = null;
		UserInfo userInfo = null;
		try {
			bIns = new ByteArrayInputStream(arrByte);
			// With an empty or damaged array, the ObjectInputStream constructor or readObject
			// throws. This is caught below and the method returns null.
			ins = new ObjectInputStream(bIns);
			// The cast needs the stored object to be a UserInfo, and a class mismatch also ends in
			// the catch with null returned.
			userInfo = (UserInfo) ins.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bIns != null) {
				try {
					bIns.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// null means nothing was stored or the stored data could not be read back.
		return userInfo;
	}
	
	/**
	 * 拼好login保存在加密的shared_prefs
	 * @param token
	 * @param phonenumber
	 */
	public static void saveLoginInfoToShare(String token, String phonenumber) {
		// Builds two lines of text, "Token=<token>" and then "PhoneNumber=<number>", which are
		// encrypted and written to a file, not to SharedPreferences.
		StringBuilder builder = new StringBuilder();
		builder.append("Token=").append(token);
		// Logs only "***" or "" so the token value itself never reaches the log.
		Logg.i("saveLoginInfoToShare", " token:" + (TextUtils.isEmpty(token) ? "" : "***"));
		builder.append("\n");
		builder.append("PhoneNumber=");
		// The country code is prefixed only to a non-empty number. A null number is appended by
		// StringBuilder as the text "null", and the same holds for a null token.
		if (!TextUtils.isEmpty(phonenumber)) {
			phonenumber = Constant.DEFAULT_COUNTRY_CODE + phonenumber; //强制加上国家码
		}
		Logg.i("saveLoginInfoToShare", " number:" + phonenumber);
		builder.append(phonenumber);
		String login = builder.toString();
		try {
			// Encodes the text with the platform default charset and passes it to AES.encryptFile
			// with the path from Constant.getAppSharePath(). Any exception is printed and
			// swallowed.
			AES.encryptFile(login.getBytes(), Constant.getAppSharePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置queryPushInterval
	 * 
	 * @param context
	 * @param querypushinterval
	 */
	public static void setQueryPushInterval(Context context, String querypushinterval) {
		
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		// Kept as a string, not a number.
		sharedPreferences.edit().putString(KEY_QUERYPUSHINTERVAL, querypushinterval).commit();
	}
	
	/**
	 * 获取queryPushInterval
	 * 
	 * @param context
	 */
	public static String getQueryPushInterval (Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		// Defaults to the string "30" when no interval was stored.
		return sharedPreferences.getString(KEY_QUERYPUSHINTERVAL, "30");
	}
	
	/**
	 * Mirrors getUserInfo but reads the "DownloadTask" file. It returns null when nothing is
	 * stored or the data cannot be deserialized as a Download.
	 */
	public static DownloadTask.Download getAppDownload(Context context) {
		SharedPreferences loginShareP = context.getSharedPreferences(
				"DownloadTask", Context.MODE_PRIVATE);
		String serInfoBua = loginShareP.getString(KEY_DOWNLOAD_INFO, "");
		// A missing key decodes "" to an empty array, which makes the stream setup below throw and
		// leaves download null.
		byte[] arrByte = Base64.decode(serInfoBua.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bIns = null;
		ObjectInputStream ins = null;
		DownloadTask.Download download = null;
		try {
			bIns = new ByteArrayInputStream(arrByte);
			ins = new ObjectInputStream(bIns);
			download = (DownloadTask.Download) ins.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bIns != null) {
				try {
					bIns.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return download;
	}

	public static void setAppDownload(Context context, DownloadTask.Download download) {
		// A null download is ignored, so the record stored earlier stays in place rather than
		// being cleared.
		if(download!=null)
		{
			SharedPreferences loginShareP = context.getSharedPreferences("DownloadTask", Context.MODE_PRIVATE);
			ByteArrayOutputStream bOut = null;
			ObjectOutputStream out = null;
			try {
				bOut = new ByteArrayOutputStream();
				out = new ObjectOutputStream(bOut);
				// Download must be Serializable. Write errors are printed and leave the stored
				// record unchanged.
				out.writeObject(download);
				byte[] serBuffer = bOut.toByteArray();
				String serInfoBua = new String(Base64.encode(serBuffer, Base64.DEFAULT));
				SharedPreferences.Editor edit = loginShareP.edit();
				edit.putString(KEY_DOWNLOAD_INFO, serInfoBua);
				edit.commit();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bOut != null) {
					try {
						bOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static int getServiceProductNofree(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		// Returns 0 when the value was never set.
		return sharedPreferences.getInt(KEY_SERVICE_PRODUCT_NOFREE, 0);
	}
	
	public static void setServiceProductNofree(Context context, int serviceproductnofree) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				USER_INFO, Context.MODE_PRIVATE);
		// Stored as an int in USER_INFO next to the user and session keys.
		sharedPreferences.edit().putInt(KEY_SERVICE_PRODUCT_NOFREE, serviceproductnofree).commit();
	}
}
