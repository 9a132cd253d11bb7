/*
 * Hosts a WebView page for app subscription, VIP purchase, merged purchase, password reset,
 * promotion and invite flows, chosen by the SUB_TYPE extra. onCreate configures the WebView,
 * builds a URL from Constant.HW_HOST_URL plus an action path and the stored token, and loads it
 * with headers from getHttpHeaders. Page script calls back through JsToJava, whose methods mostly
 * post work to the main thread to show toasts, start login, send SMS, share, pick a contact or
 * start an APK download. Download progress flows from mDownloadProgressListener through mHandler
 * into updateProgressAndState and the notification manager. A user query queued after a page login
 * returns through onTaskCallback and handleMessage, which caches the user and finishes.
 */
package com.pellenia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskManager;
import com.pellenia.download.DownloadManager;
import com.pellenia.download.DownloadNotificationManager;
import com.pellenia.download.DownloadProgressListener;
import com.pellenia.download.DownloadTask;
import com.pellenia.download.DownloadUtil;
import com.pellenia.task.QueryUserTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.AES;
import com.pellenia.util.DateUtil;
import com.pellenia.util.SHA256Util;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.pellenia.util.Util;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * added for activity_base_webview act
 * 
 */
@SuppressLint("ShowToast")
public class BaseWebViewActivity extends BaseColumnActivity {

	private String TAG = BaseWebViewActivity.class.getSimpleName();
	private WebView mWebView;
	private WebSettings webSettings;
	private TextView mLoginTextView;
	private TitleBar titleBar;
	/**
	 * Last URL loaded with headers; the reload listener reloads it, and showActivity type 22 and a
	 * promotion login result overwrite it.
	 */
	private String mUrl;
	/**
	 * Set only by getHttpHeaders, so it holds the id used in the latest signature; getLoginUin
	 * hands this same value to the page.
	 */
	private String mUserId;

	/**
	 * 按钮SUB类型
	 */
	public static int SUB_APP = 0;
	/**
	 * Values 0 to 5 match the case labels of the URL switch in onCreate, so changing a value means
	 * changing that switch too.
	 */
	public static int SUB_VIP = 1;
	public static int SUB_MERGE = 2;
	public static int SUB_RESET_PASSWORD = 3;
	public static int SUB_PROMOTION = 4;
	public static int SUB_INVITE = 5;
	/**
	 * 通知js，返回APP客户端联系人地址信息,U:C
	 */
	private static int J2JS_PHONE_NUMBER = 0x1;
	LoadingCtroller loadingController; // 加载控制器
	private Context mContext; // 上下文
	/**
	 * onTaskCallback sends task results through this handler; it is also used to post toasts and
	 * download UI updates.
	 */
	private MyHandler<BaseWebViewActivity> mHandler; // 线程调用类
	private ContentInfo mContentInfo = null;
	private UserInfo mUserInfo;
	/**
	 * Read from the intent in onCreate and replaced by the SUB_TYPE returned from login (request
	 * code 1); it also decides whether the login tip may show.
	 */
	private int subType = SUB_APP;
	/**
	 * Saved as the MSISDN in preferences and BootApp when the user query succeeds; loginSuccess
	 * replaces it with the page's phone number first.
	 */
	private String msisdn = null;
	private String fullmsisdn = "";
	/**
	 * Goes into the security signature; this private field is never reassigned, so every signature
	 * uses the app-subscription path whatever subType is.
	 */
	private String reqAction = "/tpf/i/subapplicationEx2.action"; // APP请求接口定义（用于加密）
	private String ACTION_SUB_APP = "/tpf/i/subapplicationEx2.action";
	private String ACTION_SUB_VIP = "/tpf/i/subVipPage.action";
	private String ACTION_MERGE = "/tpf/i/subappandproduct.action";
	private String ACTION_RESET_PASSWORD = "/tpf/i/resetPwdPage.action";
	private String ACTION_PROMOTION = "/tpf/i/lottery.action";
	private String ACTION_INVITE = "/tpf/i/inviteVip.action";
	/**
	 * Current download created by showActivity type 23; updateProgressAndState reads its state to
	 * decide whether to show a percentage.
	 */
	DownloadTask downTask = null;
	private ViewHolder mViewHoldr;
	ProgressDialog dialog = null;
	// 通知栏下载进度管理器
	DownloadNotificationManager dnm = null;
	private boolean mIsFromLogin = false;
	private boolean mIsFromNotification = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_webview);
		super.onCreate(savedInstanceState);

		// When true, the title bar and the back key lead back to MainActivity2 instead of only
		// closing this screen.
		mIsFromNotification = getIntent().getBooleanExtra("fromNotification",
				false);

		titleBar = (TitleBar) findViewById(R.id.about_title_bar);
		titleBar.bindActivity(this);
		if (mIsFromNotification) {
			titleBar.setToMainActivity();
		}

		mLoginTextView = (TextView) findViewById(R.id.web_vip_tip);

		mLoginTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(BaseWebViewActivity.this,
						PwdLoginActivity.class));
				finish();
			}
		});

		Intent intent = this.getIntent();
		mContentInfo = (ContentInfo) intent
				.getSerializableExtra("ContentInfo");
		subType = intent.getIntExtra("SUB_TYPE", SUB_APP);
		mIsFromLogin = intent.getBooleanExtra("form_login", false);

		mUserInfo = BootApp.CUR_LOGIN_USERINFO;
		// Only SUB_APP and SUB_MERGE need a logged-in user; for those with no user, the type and
		// content are forwarded to the login screen and this activity finishes.
		if (subType != SUB_VIP && subType != SUB_RESET_PASSWORD
				&& subType != SUB_PROMOTION && subType != SUB_INVITE) {
			if (mUserInfo == null) {
				Intent i = new Intent(this, PwdLoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("SUB_TYPE", subType);
				bundle.putSerializable("ContentInfo", mContentInfo);
				bundle.putBoolean("from_baseweb", true);
				i.putExtras(bundle);
				startActivity(i);
				finish();
			}
		}

		loadingController = (LoadingCtroller) findViewById(R.id.loading_controller); // 重新加载界面
		// A reload refreshes the login tip and rebuilds the headers, so the timestamp and
		// signature are new, before loading mUrl again.
		loadingController.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

			@Override
			public void onReload() {
				updateLoginTextView();
				getHttpHeaders();
				mWebView.loadUrl(mUrl, mHttpHeaders);
			}
		});

		mHandler = new MyHandler<BaseWebViewActivity>(this);

		msisdn = BootApp.CUR_LOGIN_MSISDN;
		fullmsisdn = BootApp.CUR_LOGIN_FULLMSISDN;

		mWebView = (WebView) findViewById(R.id.web_view);

		webSettings = mWebView.getSettings();
		// The cache mode set here is overridden to LOAD_NO_CACHE further down, so pages are never
		// served from cache.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webSettings.setDomStorageEnabled(true);

		webSettings.setDatabaseEnabled(true);

		String cacheDirPath = Constant.getCacheRootPath();
		Log.i(TAG, "cacheDirPath=" + cacheDirPath);

		// Database and app cache storage share the app's cache root directory.
		webSettings.setDatabasePath(cacheDirPath);
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setBuiltInZoomControls(false);// 隐藏缩放按钮
		webSettings.setSupportZoom(false);

		Log.i(TAG, "getUseWideViewPort = " + webSettings.getUseWideViewPort());
		Log.i(TAG, "getLoadWithOverviewMode = "
				+ webSettings.getLoadWithOverviewMode());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenDensity = dm.densityDpi;

		Log.i(TAG, "screenDensity = " + screenDensity);
		Log.i(TAG, "webSettings.getDefaultZoom 001 = "
				+ webSettings.getDefaultZoom());

		// Low density maps to CLOSE, medium to MEDIUM, and high, xhigh and xxhigh to FAR; any
		// other density keeps the WebView's existing default zoom.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			break;
		case DisplayMetrics.DENSITY_HIGH:
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		}

		Log.i(TAG, "webSettings.getDefaultZoom 002 = "
				+ webSettings.getDefaultZoom());

		// Render priority is set only on API level 17 and below.
		if (Build.VERSION.SDK_INT <= 17) {
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		}
		webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		webSettings.setNeedInitialFocus(false);

		mWebView.setWebViewClient(new WebViewClient() {
			// Keeps navigation inside the WebView only for http or https URLs on the same host as
			// HW_HOST_URL; any other link goes to an external browsable activity, and returning
			// true means the WebView never follows it itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isStoreHostUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						Intent external = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						external.addCategory(Intent.CATEGORY_BROWSABLE);
						startActivity(external);
					} catch (ActivityNotFoundException e) {
						Log.w(TAG, "no activity for url");
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs on every page end, including after a load error, because onReceivedError
				// only shows a toast and does not stop the success call.
				if (mWebView != null) {
					mWebView.setVisibility(View.VISIBLE);
				}
				loadingController.success();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				ToastUtil.getInstance().makeText(
						BaseWebViewActivity.this,
						getResources().getString(
								R.string.text_dialog_net_disabled_tips),
						Toast.LENGTH_LONG, 0);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			// Replaces the default alert with a non-cancelable dialog whose only button calls
			// result.confirm; without that call the page's script would stay blocked on the alert.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				/**
				 * 自定义的window alert
				 */
				new AlertDialog.Builder(BaseWebViewActivity.this)
						.setTitle(R.string.text_prompt)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();

				return true;
			}
		});

		// Exposes JsToJava to page script under the name held in JsToJava_2; that field is set at
		// construction, before onCreate runs.
		mWebView.addJavascriptInterface(new JsToJava(), JsToJava_2);

		// 处理来自协议分析所需要的网址前缀
		String url = Constant.HW_HOST_URL;
		switch (subType) {
		case 0:
			url += ACTION_SUB_APP + "?contentCode=" + mContentInfo.contentCode
					+ "&token=" + SharedPreferencesMgr.getToken(this);
			break;
		case 1:
			url += ACTION_SUB_VIP + "?token="
					+ SharedPreferencesMgr.getToken(this);

			// Four project identifiers get the VIP-club title; every other project gets the
			// generic join-VIP title.
			if ("GS_Globe_Philippines_hosting".equals(Constant.getProject())
					|| "GS_Market_Cmpak_hosting".equals(Constant.getProject())
					|| "GS_Play_Egypt_hosting".equals(Constant.getProject())
					|| "GS_Mobilis_NorthAfrica_hosting".equals(Constant
							.getProject())) {
				titleBar.setDisplayName(getString(R.string.profile_join_vip_club_tip));
			} else {
				titleBar.setDisplayName(getString(R.string.profile_join_vip_tip));
			}
			break;
		case 2:
			url += ACTION_MERGE + "?contentCode=" + mContentInfo.contentCode
					+ "&token=" + SharedPreferencesMgr.getToken(this)
					+ "&productType=0";
			titleBar.setDisplayName("VIP Purchase");
			break;
		case 3:
			url += ACTION_RESET_PASSWORD + "?token="
					+ SharedPreferencesMgr.getToken(this);
			titleBar.setDisplayName(getString(R.string.title_forgot_pwd));
			break;
		case 4:
			url += ACTION_PROMOTION
					+ "?token="
					+ SharedPreferencesMgr.getToken(this);
			titleBar.setDisplayName(getString(R.string.vip_main_grid_title_activity));
			break;
		case 5:
			// The invite page is loaded without a token when no user is logged in.
			if (BootApp.CUR_LOGIN_USERINFO == null) {
				url += ACTION_INVITE;
			} else {
				url += ACTION_INVITE + "?token="
						+ SharedPreferencesMgr.getToken(this);
			}

			titleBar.setDisplayName("invite");
		}

		// Headers are rebuilt right before the load so the timestamp and signature match this
		// request.
		getHttpHeaders();
		mWebView.loadUrl(url, mHttpHeaders);
		// The logged URL masks the token: everything after "token=" up to the next "&" becomes
		// "***".
		Log.i("=========>", url.replaceAll("token=[^&]*", "token=***"));
		mUrl = url;
		// All ViewHolder fields start null; updateProgressAndState and downloadComplete test them
		// before touching views.
		mViewHoldr = new ViewHolder();
	}

	/**
	 * Wraps the finished task in a Message so handleMessage processes it through mHandler rather
	 * than on the caller's thread.
	 */
	@Override
	protected void onTaskCallback(Task task) {
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);

	}

	private HashMap<String, String> mHttpHeaders = new HashMap<String, String>();
	/**
	 * 得到请求HTTP头部的所有参数
	 */
	private void getHttpHeaders() {
		mHttpHeaders = new HashMap<String, String>();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		String timestamp = Util.GetUTCTime("yyyyMMddHHmmss");
		// 客户端标识：有MSISDN时使用MSISDN(userType=2)，否则使用UserID(userType=1)
		if (!TextUtils.isEmpty(BootApp.CUR_LOGIN_FULLMSISDN)) {
			mHttpHeaders.put("userType", Constant.UserType.userType2);
			mUserId = BootApp.CUR_LOGIN_FULLMSISDN;
		} else {
			mHttpHeaders.put("userType", Constant.UserType.userType1);
			mUserId = BootApp.CUR_LOGIN_USERID;
		}
		mHttpHeaders.put("Langue", Constant.LOCAL_LANGUAGE);
		mHttpHeaders.put("deviceID", "Huawei_ODP");
		// 签名：请求接口 + 设备ID + 密钥 + 时间戳(格式：yyyyMMddHHmmss) + 用户ID
		mHttpHeaders.put(
				"security",
				SHA256Util.Encrypt(
						reqAction + "Huawei_ODP" + "PRIVATE_KEY_PLACEHOLDER"
								+ timestamp + mUserId, ""));
		mHttpHeaders.put("timestamp", timestamp);
		mHttpHeaders.put("x-hw-timezone", "" + Util.GetZoneTime());
		mHttpHeaders.put("x-hw-user-id", mUserId);
		mHttpHeaders.put("x-hw-dev-identifier", Constant.IMEI);
		mHttpHeaders.put("x-hw-project", Constant.PROJECT_ID);
		mHttpHeaders.put("x-hw-ua", Constant.X_HW_UA);
		mHttpHeaders.put("Connection", "Keep-Alive");
		mHttpHeaders.put("User-Agent", android.os.Build.MANUFACTURER);
		mHttpHeaders.put("Content-Type", "text/xml; charset=utf-8");
		mHttpHeaders.put("x-hw-protocol-version",
				Constant.X_HW_PROTOCOL_VERSION);
		// Width and height follow the current orientation, for example "720*1280" in portrait and
		// "1280*720" in landscape.
		mHttpHeaders.put("x-hw-resolution", "" + dm.widthPixels + "*"
				+ dm.heightPixels); // 屏幕分横竖屏 "1280*720"

		Log.i("Resolution", "x-hw-resolution:" + dm.widthPixels + "*"
				+ dm.heightPixels);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and finishes only when there is none or the check
		// throws; the key is always consumed. When opened from a notification, MainActivity2 is
		// started as well, and the history check still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mIsFromNotification) {
					startActivity(new Intent(BaseWebViewActivity.this,
							MainActivity2.class));
					finish();
				}
			}
			try {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			} catch (Exception ex) {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Calls the page's global setParam with four single-quoted string arguments; a null param
	 * becomes the text null. Example: javaToJs(1, "0123", null, null) loads
	 * javascript:setParam('1','0123','null','null').
	 */
	public void javaToJs(int type, String param1, String param2, String param3) {

		mWebView.loadUrl("javascript:setParam('" + type + "','" + escapeJs(param1) + "','"
				+ escapeJs(param2) + "','" + escapeJs(param3) + "')"); // 调用js中的函数：setParam

	}

	/**
	 * 判断网址是否属于应用服务器
	 */
	private static boolean isStoreHostUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		if (!"http".equalsIgnoreCase(scheme)
				&& !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		String host = target.getHost();
		String storeHost = Uri.parse(Constant.HW_HOST_URL).getHost();
		return host != null && storeHost != null
				&& host.equalsIgnoreCase(storeHost);
	}

	/**
	 * 转义单引号字符串中的特殊字符
	 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	private String JsToJava_2 = "WebViewCallbackInterface";
	/**
	 * Created on the thread that constructs the activity, the main thread, so runnables posted
	 * from bridge calls run there.
	 */
	private Handler tHandler = new Handler();

	/**
	 * Bridge methods run on a WebView background thread when page script calls them, which is why
	 * most post their work to tHandler; getLoginUin and login act directly on the calling thread.
	 */
	final class JsToJava {

		@JavascriptInterface
		public void jsMethod(final String paramFromJS) {

			tHandler.post(new Runnable() {
				public void run() {
					Log.i("jsMethod", paramFromJS);
				}
			});

		}

		@JavascriptInterface
		public void backToApp() {
			tHandler.post(new Runnable() {
				public void run() {
					Log.i("backToApp", "BackToApp");
					finish();
				}
			});
		}

		@JavascriptInterface
		public String getLoginUin() {
			Log.i(TAG, "---getLoginUin---->userId:" + mUserId);
			return mUserId;
		}

		@JavascriptInterface
		public void login() {
			Log.i(TAG, "---login---->");
			Intent i1 = new Intent(BaseWebViewActivity.this,
					PwdLoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("SUB_TYPE", subType);
			bundle.putBoolean("from_baseweb", true);
			i1.putExtras(bundle);
			BaseWebViewActivity.this.startActivityForResult(i1, 1);
		}

		@JavascriptInterface
		public void onResult(final String resultCode, final int type,
				final String param1, final String param2, final String param3) {
			tHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.i("onResult", "ResultCode:" + resultCode + ";type:"
							+ type + ";param1:" + param1 + ";param2:" + param2
							+ ";param3:" + param3);

					int retCode = Integer.parseInt(resultCode);

					if (type == 42) {
						showTips(R.string.tips_vip_club_success);// 加入VIP这子一级的处理
					} else if (type == 1) {

						if (retCode == 0) {
							showTips(getString(R.string.text_changepwd_modifysuccess_tips));
					
						} else if (retCode == 31007) {
							showTips(getString(R.string.text_changepwd_no_user_tips));
						} else {
							showTips(getString(R.string.request_failed_tips));
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void payResult(final String resultCode, final int type,
				final String param1, final String param2, final String param3) {
			tHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.i("payResult", "ResultCode:" + resultCode + ";type:"
							+ type + ";param1:" + param1 + ";param2:" + param2
							+ ";param3:" + param3);

					int rCode = Integer.parseInt(resultCode);
					// 此为续期订购回调
					if (rCode == 0 && type == 32
							&& !TextUtils.isEmpty(param1)) {

						// Two project identifiers get the local VIP update and a custom toast with
						// the formatted renewal time from param2; every other project shows the
						// VIP success tip, which finishes the activity.
						if (!"Gs_Bazik_middleEast_v2_hosting".equals(Constant
								.getProject())
								&& !"GS_Market_Cmpak_hosting".equals(Constant
										.getProject())) { // 处理除第三方外的其他包
							showTips(R.string.tips_vip_club_success);
						} else {
							updateUserVip();
							String time = DateUtil.getTimeChange(param2);
							LayoutInflater inflater = LayoutInflater
									.from(BaseWebViewActivity.this);
							View layout1 = inflater.inflate(
									R.layout.toast_renew_success, null);
							TextView Texttime = (TextView) layout1
									.findViewById(R.id.toast_renew_time);
							Texttime.setText(time);
							Toast toast = new Toast(BaseWebViewActivity.this);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(layout1);
							toast.show();
						}
					} else if (rCode == 0
							&& type == 31) {
						showTips(R.string.toast_successful_purchase_tips);

					} else if (1 == rCode
							&& type == 31) {
						// 用户取消订购

					} else if (9994 == rCode) {
						// 帐号逾期
						showTips(R.string.toast_phone_delinquent_tips);
					} else if (9912 == rCode) {
						// 已经是VIP用户
						showTips(R.string.content_already_vip);
					} else {
						// 其他原因
						showTips(R.string.toast_order_failure_tips);
					}
				}
			});
		}

		@JavascriptInterface
		public void loginSuccess(final String token, final String expires,
				final String account, final String loginType,
				final String phoneNumber) {
			tHandler.post(new Runnable() {
				public void run() {
					Log.i("loginSuccess", "Expires:"
							+ expires + ";Account:" + account + ";LoginType:"
							+ loginType + ";Msisdn:" + phoneNumber);

					// 缓存登陆信息

					SharedPreferencesMgr.setToken(BaseWebViewActivity.this,
							token);
					SharedPreferencesMgr.setFullMsisdn(
							BaseWebViewActivity.this, phoneNumber);
					BootApp.setCurFullMsisdn(phoneNumber);
					msisdn = phoneNumber;
					getUserInfo(phoneNumber);

				}

			});

		}

		@JavascriptInterface
		public void inputOnFocus(final String id, final int type,
				final String value) {
			tHandler.post(new Runnable() {
				public void run() {
					Log.i("inputOnFocus", "inputOnFocus");
				}
			});

		}

		// 输入类型：
		// 1，短信
		// 3，分享
		@JavascriptInterface
		public void showActivityEx(final int type, final String param1,
				final String param2, final String paramEx) {
			tHandler.post(new Runnable() {
				private final int SHARE_CODE_REQUEST = 1000;

				public void run() {
					Log.i("showActivityEx", "Type:" + type + ";param1:"
							+ param1 + ";param2:" + param2 + ";paramEx:"
							+ paramEx);
					if (1 == type) {
						// 如果手机卡不可用，提示用户
						if (!BootApp.isSendSms(BaseWebViewActivity.this)) {
							showTips(getString(R.string.sim_no_read_tip));
						} else {
							Logg.i("showActivityEx", "sms begin...");
							sendSMSManager(param1, param2);
						}
					} else if (3 == type) {
						if ("GS_MTN_Nigeria_hosting".equals(Constant
								.getProject())) {
							shareUserInfo(param1, param2);
						}
					}
				}

				private void shareUserInfo(String subject, String url) {

					Intent intent = new Intent(
							android.content.Intent.ACTION_SEND);
					if ("GS_MTN_Nigeria_hosting".equals(Constant.getProject())
							|| "GS_Market_Cmpak_hosting".equals(Constant
									.getProject())
							|| "GS_Market_Mobilink_hosting".equals(Constant
									.getProject())) {
						intent.setType("text/plain");
					} else {
						intent.setType("image/*");
					}
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							getString(R.string.usercenter_share_manage));
					intent.putExtra(android.content.Intent.EXTRA_TEXT,
							subject.trim() + " " + url.trim());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivityForResult(Intent.createChooser(intent,
							getString(R.string.usercenter_share_manage)),
							SHARE_CODE_REQUEST);
				}

				/**
				 * 通过系统短信界面发送短信
				 * 
				 * @param phoneNumber
				 * @param message
				 */
				private void doSendSMSTo(String phoneNumber, String message) {
					// The system composer opens only for a number that PhoneNumberUtils accepts as
					// global; otherwise nothing happens.
					if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
								.parse("smsto:" + phoneNumber));
						intent.putExtra("sms_body", message);
						startActivity(intent);
					}
				}

				/**
				 * 使用SmsManager自动发送短信
				 * 
				 * @param param1
				 * @param param2
				 */
				private void sendSMSManager(String param1, String param2) {
					SmsManager smsManager = SmsManager.getDefault();
					ArrayList<String> divideContents = smsManager
							.divideMessage(param1);

					// For one project the text goes as a single-part message with a sent
					// broadcast; on generic failure, radio off or null PDU, the receiver falls
					// back to the system composer. Other projects send the divided parts with no
					// delivery callbacks.
					if ("GS_Telcel_Mexico_hosting".equals(Constant
							.getProject())) {// 墨西哥包发送失败时改用系统短信界面发送
						String SENT_SMS_ACTION = "SENT_SMS_ACTION";
						Intent sentIntent = new Intent(SENT_SMS_ACTION);  
						PendingIntent sentPI = PendingIntent.getBroadcast(
								BaseWebViewActivity.this, 0, sentIntent, 0);
						registerReceiver(new BroadcastReceiver() {

							@Override
							public void onReceive(Context _context,
									Intent _intent) {
								switch (getResultCode()) {
								case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
								case SmsManager.RESULT_ERROR_RADIO_OFF:
								case SmsManager.RESULT_ERROR_NULL_PDU:
									doSendSMSTo(param2, param1);
									break;
								default:
									break;
								}
							}

						}, new IntentFilter(SENT_SMS_ACTION));
						smsManager
								.sendTextMessage(param2, null, param1, sentPI, null);
					} else {
						smsManager.sendMultipartTextMessage(param2, null,
								divideContents, null, null);
					}
				}
			});
		}

		// 输入类型：
		// 21，联系人
		// 22，订购
		// 23，下载
		@JavascriptInterface
		public void showActivity(final int type, final String param1,
				final String param2, final String param3) {
			tHandler.post(new Runnable() {
				public void run() {
					Log.i("showActivity", "Type:" + type + ";param1:" + param1
							+ ";param2:" + param2 + ";param3:" + param3);
					// Type 23 with a URL starts or toggles a download; type 22 with a token
					// reloads the VIP page; type 21 picks a contact; anything else, including
					// types 22 or 23 with an empty param1, shows the download-request tip.
					if (type == 23
							&& !TextUtils.isEmpty(param1)) {
						// param1 为下载URL
						mContentInfo.setDownloadURL(URLDecoder.decode(param1));
						String jsonCatalog = Category
								.createJSONContentInfo(mContentInfo);
						// Example: contentName "Game " and version "1.2" give the file name
						// "Game1.2".
						String downFileName = mContentInfo.contentName.trim()
								+ mContentInfo.version.trim();
						// 0:文件名，1：ID，2：下载地址，3：文件后缀名，4：下载分类目录(!CacheRecord),5:安装包名，6：下载优先级（一般设成1，点击下载，系统自动判断）
						downTask = new DownloadTask(
								getApplicationContext(),
								downFileName,
								mContentInfo.contentCode,
								mContentInfo.downloadURL,
								".apk", jsonCatalog, mContentInfo.packageName,
								1, null);

						if (dnm == null) {
							dnm = DownloadNotificationManager
									.getInstance(BaseWebViewActivity.this);
						}
						// The notification is registered and the UI listener bound before
						// downloadStateCtroll may start the task, so the first progress callback
						// already has both.
						dnm.addNotification(downTask.getId());
						// 传入组件数据函数
						downTask.bindUiCallback(mDownloadProgressListener);

						downloadStateCtroll(downTask, mViewHoldr);
					} else if (type == 22
							&& !TextUtils.isEmpty(param1)) {
						// 订购，传入订购参数
						getHttpHeaders();
						String token = param1;
						if (TextUtils.isEmpty(param1)) {
							token = SharedPreferencesMgr
									.getToken(BaseWebViewActivity.this);
						}
						mUrl = Constant.HW_HOST_URL + ACTION_SUB_VIP
								+ "?token=" + token;
						if ("GS_Globe_Philippines_hosting"
								.equals(Constant.getProject())) {
							titleBar.setDisplayName("Join VIP Club");
						} else {
							titleBar.setDisplayName(getString(R.string.profile_join_vip_tip));

						}
						mWebView.loadUrl(mUrl);
					} else if (type == 21) {// 读取联系人信息
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);
						startActivityForResult(intent, 0);
					} else {
						showTips(R.string.download_request_tips);
					}

				}
			});
		}
	}

	/**
	 * 下载界面控件
	 */
	public class ViewHolder {
		Button downloadBtn; // 默认下载按钮
		TextView downloadDefaultTextView; // 默认下载文字描述
		ProgressBar progressView; // 进入下载进度
		TextView downloadProgressTextView; // 进入下载文字描述
		RelativeLayout downDefaultBtnLayout;
		RelativeLayout downProgressLayout;
		RelativeLayout downContainer;
	}

	String downFileName;
	/**
	 * Last percentage forwarded to the notification handler, used to send at most one update per
	 * whole percent.
	 */
	int lastRate = 0;

	/**
	 * UI 更新
	 */
	private DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener() {

		@Override
		public void updateState(DownloadTask downloadTask) {

		}

		@Override
		public void onProgress(final int progress, final int fileLength,
				final String id, int state) {
			// Completion is detected when progress equals fileLength; the notification then
			// receives what = 1 with arg1 = 100, for example for 5,000,000 of 5,000,000 bytes.
			if (progress == fileLength) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						downloadComplete();
						if (dnm != null) {
							Message msg = dnm.mHandler.obtainMessage();
							msg.what = 1;
							msg.arg1 = (int) (((float) progress / fileLength) * 100);
							msg.obj = id;
							dnm.mHandler.sendMessage(msg);
						}

					}
				});
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateProgressAndState(progress, fileLength, id, state);
					}
				});
			}

		}

		@Override
		public void onSpeed(String id, String speed) {

		}

		@Override
		public void onError(String id, int errorCode, final String errorMsg) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					ToastUtil.getInstance().makeText(BaseWebViewActivity.this,
							errorMsg, Toast.LENGTH_LONG, 0);
				}
			});

		}
	};

	/**
	 * 更新进度条显示状态
	 * 
	 * @param progress
	 * @param fileLength
	 * @param id
	 * @param state
	 */
	private void updateProgressAndState(final int progress,
			final int fileLength, String id, int state) {
		ProgressBar progressBar = mViewHoldr.progressView;
		TextView progressStateView = mViewHoldr.downloadProgressTextView;

		if (progressBar != null) {
			progressBar.setProgress(progress);
			if (fileLength != progressBar.getMax()) {
				progressBar.setMax(fileLength);
			}
		}
		if (progressStateView != null) {
			if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_STARTED) {
				progressStateView
						.setText(DownloadUtil.getFormatPercent(progress,
								fileLength));
			}
		}
		if (dnm != null) {
			Message msg = dnm.mHandler.obtainMessage();
			msg.what = 1;
			// Example: 1,234,567 of 4,000,000 bytes gives 30.86, which truncates to 30; it is sent
			// only when at least lastRate + 1, so a second call at 30 is dropped.
			msg.arg1 = (int) (((float) progress / fileLength) * 100);
			msg.obj = id;

			if (msg.arg1 >= lastRate + 1) {
				dnm.mHandler.sendMessage(msg);
				lastRate = msg.arg1;
			}

		} else {
			// On the first call without a manager, the id is registered and this update is not
			// forwarded.
			dnm = DownloadNotificationManager.getInstance(this);
			dnm.addNotification(id);
		}
		if (progress == fileLength) {
			downloadComplete();
		}
	}

	/**
	 * Makes the download container install the saved APK when clicked; the file path is the
	 * download root, then "/", downFileName and ".apk".
	 */
	private void downloadComplete() {
		// 下载视图未绑定时不设置安装点击
		if (mViewHoldr.downContainer == null) {
			return;
		}
		mViewHoldr.downContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 直接安装APK
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://"
						+ Constant.getDonwloadRootPath() + "/" + downFileName
						+ ".apk"), "application/vnd.android.package-archive");
				startActivity(intent);
			}
		});
	}

	/**
	 * 根据当前下载状态开始、暂停或继续下载
	 * 
	 * @param downLoadTask
	 * @param viewHolder
	 */
	private void downloadStateCtroll(DownloadTask downLoadTask,
			ViewHolder viewHolder) {

		if (dnm == null) {
			dnm = DownloadNotificationManager
					.getInstance(BaseWebViewActivity.this);
		}
		dnm.addNotification(downLoadTask.getId());
		if (downLoadTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_READY) {

			DownloadManager.getInstance(this.getApplicationContext()).addTask(
					downLoadTask);
		} else if (downLoadTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_STARTED) {
			downLoadTask.pauseDownloadThread();
			viewHolder.downloadProgressTextView.setText(R.string.text_app_goondown);
		} else if (downLoadTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_PAUSE) {
			downLoadTask.notifyDownloadThread();
		}
	}

	/**
	 * Changes isVip only when it is exactly "3"; any other value, or no logged-in user, leaves
	 * BootApp unchanged.
	 */
	public void updateUserVip() {
		UserInfo currentUser = BootApp.CUR_LOGIN_USERINFO;
		if (currentUser != null && "3".equals(currentUser.isVip)) {
			currentUser.isVip = "20";
			// 修改用户VIP状态为VIP用户
			BootApp.CUR_LOGIN_USERINFO = currentUser;
		}
	}

	/**
	 * 查询用户信息
	 */
	private void getUserInfo(String phone) {
		// The type WV_QUERY_USERINFO is what lets handleMessage recognise this task's result.
		QueryUserTask query_user_task = new QueryUserTask(this);
		query_user_task.params.put("msisdn", phone);
		query_user_task.params.put("token",
				SharedPreferencesMgr.getToken(this));
		query_user_task.type = Constant.WebView.WV_QUERY_USERINFO;
		TaskManager.getInstance().addCommand(query_user_task);
	}

	private void showTips(final String text) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Logg.i("showTips:", text);
				ToastUtil.getInstance().makeText(BaseWebViewActivity.this.getApplicationContext(),
						text, Toast.LENGTH_LONG,0);
				// Only the password-modified text also finishes the activity; the comparison uses
				// the current localized string.
				if (text != null
						&& text.equals(getString(R.string.text_changepwd_modifysuccess_tips))) {
					finish();
				}
			}
		});
	}

	private void showTips(final int textId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Logg.i("showTips:", getString(textId));
				ToastUtil.getInstance().makeText(BaseWebViewActivity.this.getApplicationContext(),
						getResources().getString(textId), Toast.LENGTH_LONG,0);
				// Only the VIP-club success tip also finishes the activity.
				if (textId == R.string.tips_vip_club_success) {
					finish();
				}
			}
		});
	}

	@Override
	void handleMessage(BaseFragmentActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		if (task.type == Constant.WebView.WV_QUERY_USERINFO) {

			if (task.isSuccess) {
				UserInfo userInfo = (UserInfo) task.resData;
				Logg.i(TAG, userInfo.toString());
				// 缓存活动用户信息
				BootApp.CUR_LOGIN_USERINFO = userInfo;
				// 登录成功，缓存用户信息
				SharedPreferencesMgr.setUserInfo(this, userInfo);
				SharedPreferencesMgr.setUserId(this, userInfo.userID);
				BootApp.setCurUserId(userInfo.userID);
				SharedPreferencesMgr.setToken(this, userInfo.token);
				BootApp.setCurToken(userInfo.token);
				SharedPreferencesMgr.setExpires(this, userInfo.expires);
				BootApp.setCurExpires(userInfo.expires);
				// Uses the msisdn field set by loginSuccess, not the number in the returned user
				// info, which goes to the login mobile instead.
				SharedPreferencesMgr.setMsisdn(this, msisdn);
				BootApp.setCurMsisdn(msisdn);
				SharedPreferencesMgr.setLoginMobile(this, userInfo.msisdn);
				SharedPreferencesMgr.saveLoginInfoToShare(userInfo.token,
						msisdn);
				String aeskey = SharedPreferencesMgr.getAeskey(this);
				if (TextUtils.isEmpty(aeskey)) {
					byte[] key = AES.GenKey();
					aeskey = AES.parseByte2HexStr(key);
					SharedPreferencesMgr.setAeskey(this, aeskey);
				}
				SharedPreferencesMgr.saveLoginInfoToShare(userInfo.token,
						msisdn);

				Intent intent = new Intent("update_userinfo"); // 发送更新用户信息广播
				getApplicationContext().sendBroadcast(intent);
				
				finish();
			} else {
				if (task.rspCode == 9995) {
					Logg.d("WebView.WV_QUERY_USERINFO", task.rspDesc);
				} else if (task.rspCode == 1102) {// 账号不存在
					showTips(getString(R.string.text_phone_wrong_tips));
				} else {
					showTips(task.rspDesc);
				}
			}
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 is the contact picker: when HAS_PHONE_NUMBER is "1", the contact's phone
		// rows are read and the last number found is passed to the page through javaToJs.
		case 0:
			if (data != null) {
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);

				if (cursor.moveToFirst()) {
					String hasPhone = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
					String phoneNo = null;
					if (hasPhone.equalsIgnoreCase("1")) {
						hasPhone = "true";
					} else {
						hasPhone = "false";
					}
					if (Boolean.parseBoolean(hasPhone)) {
						String id = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
						Cursor phones = getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = " + id, null, null);

						while (phones.moveToNext()) {

							phoneNo = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}

						phones.close();
						javaToJs(J2JS_PHONE_NUMBER, phoneNo, null, null);
					}
				}
			}
			break;
		// Request code 1 is the login screen: returned data gives the new subType, and only
		// SUB_PROMOTION reloads a page; no returned data finishes the activity.
		case 1:
			if (data != null) {
				if (BootApp.CUR_LOGIN_USERINFO == null) {
					finish(); // 登录后信息没有更新完成时直接退出
				}
				subType = data.getIntExtra("SUB_TYPE", SUB_APP);
				if (subType == SUB_PROMOTION) {
					getHttpHeaders();
					mUrl = Constant.HW_HOST_URL + ACTION_PROMOTION + "?token="
							+ SharedPreferencesMgr.getToken(this);
					titleBar.setDisplayName(getString(R.string.vip_main_grid_title_activity));
					mWebView.loadUrl(mUrl, mHttpHeaders);
				}
			} else {
				finish();
			}
			break;
		}

	}

	@Override
	public void onResume() {
		// Refreshes the tip on every resume, since login can complete in another activity while
		// this one is paused.
		super.onResume();
		updateLoginTextView();
	}

	/**
	 * 更新登录提示
	 */
	private void updateLoginTextView() {
		// The tip shows only when no user is logged in and the page is neither password reset nor
		// promotion.
		if (BootApp.CUR_LOGIN_USERINFO != null) {
			mLoginTextView.setVisibility(View.GONE);
		} else {
			mLoginTextView.setVisibility(View.VISIBLE);
		}
		if (subType == SUB_RESET_PASSWORD || subType == SUB_PROMOTION) {
			mLoginTextView.setVisibility(View.GONE);
		}
	}
}
