/*
 * Loads a server page into the WebView held by MainActivity2.instance, shows it as a system
 * overlay window, and stops the service once that page finishes, fails or reaches full progress.
 * onStartCommand stores the context and sub type, then execute builds the window parameters and,
 * on the first run, starts a worker thread that configures the WebView, attaches callbacks and
 * loads the URL from getUrl with headers from getHttpHead. refreshView positions the window and
 * onDestroy removes it. The view, window manager and layout parameters are shared fields that
 * execute must set before refreshView, refresh or loadWebView use them.
 */
package com.pellenia.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellenia.activity.MainActivity2;
import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.util.SHA256Util;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.Util;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.util.HashMap;
import java.util.Map;

public class WebViewLoadService extends Service {

	private static final String TAG = "WebViewLoadService";
	/**
	 * Tracks whether view is currently in the window manager, so refresh chooses between adding
	 * and updating and removeView never removes it twice.
	 */
	private boolean viewAdded = false;
	private View view;
	/**
	 * Zero means not yet measured; refreshView fills it once and reuses it afterwards.
	 */
	private int statusBarHeight;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Set by the worker thread after its load attempt, so later execute calls skip reloading until
	 * onDestroy clears it.
	 */
	private boolean isRun = false;
	/**
	 * Path hashed into the security header; nothing here changes it with subType.
	 */
	private String reqAction = "/tpf/i/subapplicationEx2.action";

	private String ACTION_SUB_APP = "/tpf/i/subapplicationEx2.action";
	private String ACTION_SUB_VIP = "/tpf/i/subVipPage.action";
	private String ACTION_MERGE = "/tpf/i/subappandproduct.action";
	private String ACTION_RESET_PASSWORD = "/tpf/i/resetPwdPage.action";

	/**
	 * Codes read by getUrl to pick the page; the intent extra "sub_type" defaults to SUB_VIP.
	 */
	public static final int SUB_APP = 0;
	public static final int SUB_VIP = 1;
	public static final int SUB_MERGE = 2;
	public static final int SUB_RESET_PASSWORD = 3;

	private int subType = 0;
	private ContentInfo mContentInfo = null;
	private Context mContext;
	/**
	 * Static, and the same object as view once execute has run.
	 */
	private static WebView mWebView;

	@Override
	public void onCreate() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 动态更新View的坐标
	 */
	public void refreshView(int x, int y) {
		// Measures the status bar once from the top of the visible frame; with a top of 48, a call
		// with y = 1 gives layoutParams.y = -47, an offset from the centre because gravity is
		// CENTER.
		if (statusBarHeight == 0) {
			View rootView = view.getRootView();
			Rect r = new Rect();
			rootView.getWindowVisibleDisplayFrame(r);
			statusBarHeight = r.top;
		}
		layoutParams.x = x - 0;
		layoutParams.y = y - statusBarHeight;

		refresh();
	}

	private void refresh() {
		Logg.d(TAG, "refresh");
		if (viewAdded) {
			windowManager.updateViewLayout(view, layoutParams);
		} else {
			windowManager.addView(view, layoutParams);
			viewAdded = true;
		}
	}

	public void execute() {
		// Depends on MainActivity2.instance being set; execute fails here otherwise.
		view = MainActivity2.instance.getWebView();
		mWebView = (WebView) view;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Rebuilt on every call, replacing earlier parameters: an error-level system overlay that
		// is not focusable, so key input goes to the windows beneath it.
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		layoutParams.gravity = Gravity.CENTER;
		if (!isRun) {
			try {
				// Failure to set the policies is only logged and loading still goes ahead.
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.permitAll().build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.penaltyDropBox().build());
			} catch (Exception e) {
				Logg.d(TAG, "StrictMode enable for android version is to low");
			}

			// Configuration and loading run on a new thread that prepares a Looper; only the
			// window add or update is posted to the main looper. Any exception stops the service.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					Logg.d(TAG, "onStartCommand");
					try {
						loadWebView(mWebView);
						initListener(mWebView);
						loadUrl(mWebView);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								refresh();
							}
						});
					} catch (Exception e) {
						Logg.e(TAG, "loadWebView exception ", e);
						stopSelf();
					}

					// Set whether or not the load threw, so a failed attempt is not retried until
					// the service is destroyed.
					isRun = true;

				}
			}).start();

		}

	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logg.d(TAG, "isRun = " + isRun);
		if (intent != null) {
			// The context comes from the activity instance because getHttpHead casts mContext to
			// Activity.
			setContext(MainActivity2.instance);
			int subType = intent.getIntExtra("sub_type", SUB_VIP);
			setSubType(subType);
			String action = intent.getAction();
			Logg.d(TAG, "action = " + action);
			if ("load_webview".equals(action)) {

			}
			// refreshView adds the overlay synchronously at offset (1, 1 - statusBarHeight), so
			// the refresh later posted by the worker thread takes the update path.
			this.execute();
			this.refreshView(1, 1);
		}

		// The system will not recreate the service after killing it; a new start intent is needed.
		return START_NOT_STICKY;
	}

	private void loadWebView(WebView webView) {
		if (webView != null) {
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);

			String cacheDirPath = Constant.getCacheRootPath();
			Log.i(TAG, "cacheDirPath=" + cacheDirPath);
			webSettings.setDatabasePath(cacheDirPath);
			webSettings.setAppCachePath(cacheDirPath);
			webSettings.setAppCacheEnabled(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);

			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(false);
			Log.i(TAG, "getUseWideViewPort = " + webSettings.getUseWideViewPort());
			Log.i(TAG, "getLoadWithOverviewMode = " + webSettings.getLoadWithOverviewMode());
			DisplayMetrics metrics = new DisplayMetrics();
			// Reads the windowManager field, so execute must have assigned it first.
			windowManager.getDefaultDisplay().getMetrics(metrics);
			int screenDensity = metrics.densityDpi;
			Log.i(TAG, "screenDensity = " + screenDensity);

			Log.i(TAG, "webSettings.getDefaultZoom 001 = "
					+ webSettings.getDefaultZoom());
			// Low density maps to CLOSE, medium to MEDIUM, and high, xhigh and xxhigh to FAR;
			// other densities keep the current default zoom.
			if (screenDensity == DisplayMetrics.DENSITY_LOW) {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

			} else if (screenDensity == DisplayMetrics.DENSITY_MEDIUM) {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

			} else if (screenDensity == DisplayMetrics.DENSITY_HIGH) {

				webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			} else if (screenDensity == DisplayMetrics.DENSITY_XXHIGH) {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			} else if (screenDensity == DisplayMetrics.DENSITY_XHIGH) {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			}
			Log.i(TAG, "webSettings.getDefaultZoom 002 = "
					+ webSettings.getDefaultZoom());
			// Render priority is set only on API 17 and below.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			}
			// Overrides the LOAD_DEFAULT set at the start of this method; the last call wins, so
			// the page is fetched without cache.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setNeedInitialFocus(false);
		}
	}

	private void initListener(WebView webView) {
		if (webView != null) {
			// Page finished, load error and 100% progress each call stopSelf, whose onDestroy
			// removes the overlay, so the service lives for a single page load.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// 页面加载完成后的处理
					Log.i(TAG, "onPageFinished url = " + url);
					long endTimes = System.currentTimeMillis();
					Log.i(TAG, "Finished end time = " + endTimes);
					stopSelf();
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// 页面加载时的处理
					Log.i(TAG, "onPageStarted url = " + url);
					long startTime = System.currentTimeMillis();
					Log.i(TAG, "Started start time = " + startTime);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					Logg.d(TAG, "mWebviewclient onReceivedSslError");
					// SSL errors cancel the load without calling stopSelf; the service then stops
					// only through another callback.
					handler.cancel();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					Logg.d(TAG, "mWebviewclient onReceivedError");
					stopSelf();
				}

			});
			mWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// 载入进度改变而触发
					if (newProgress == 100) {
						Log.i(TAG, "onProgressChanged newProgress = "
								+ newProgress);
						stopSelf();
					}
				}
			});
		}

	}

	private void loadUrl(WebView webView) {
		if (webView != null) {
			String url = this.getUrl();
			Logg.d(TAG, "loadUrl url = " + url);
			// The extra headers apply to this request only.
			webView.loadUrl(url, getHttpHead(url));
		}

	}

	private Map<String, String> getHttpHead(String url) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
		// The same 14-digit UTC string goes into both the hash and the timestamp header, so both
		// must come from this single call.
		String timestamp = Util.GetUTCTime("yyyyMMddHHmmss");
		String curAccountName = "";
		// A logged-in phone number selects userType2 and becomes the account; otherwise userType1
		// and the user ID are used. The account is both hashed and sent as x-hw-user-id.
		if (!TextUtils.isEmpty(BootApp.CUR_LOGIN_FULLMSISDN)) {
			additionalHttpHeaders.put("userType",
					Constant.UserType.userType2);
			curAccountName = BootApp.CUR_LOGIN_FULLMSISDN;
		} else {
			additionalHttpHeaders.put("userType",
					Constant.UserType.userType1);
			curAccountName = BootApp.CUR_LOGIN_USERID;
		}

		additionalHttpHeaders.put("Langue", Constant.LOCAL_LANGUAGE);
		additionalHttpHeaders.put("deviceID", "Acme_ODP");

		// security = SHA256(action + deviceID + key + timestamp + account)
		StringBuilder sb = new StringBuilder(String.valueOf(this.reqAction));
		sb.append("Acme_ODP");
		sb.append("YOUR_SECURITY_KEY");
		sb.append(timestamp);
		sb.append(curAccountName);
		String encoded = SHA256Util.Encrypt(sb.toString(), "");
		additionalHttpHeaders.put("security", encoded);

		additionalHttpHeaders.put("timestamp", timestamp);
		additionalHttpHeaders.put("x-hw-timezone", Util.GetZoneTime() + "");
		additionalHttpHeaders.put("x-hw-user-id", curAccountName);
		additionalHttpHeaders.put("x-hw-dev-identifier", Constant.IMEI);
		additionalHttpHeaders.put("x-hw-project", Constant.PROJECT_ID);
		additionalHttpHeaders.put("x-hw-ua", Constant.X_HW_UA);

		additionalHttpHeaders.put("Connection", "Keep-Alive");
		additionalHttpHeaders.put("User-Agent", Build.MANUFACTURER);
		additionalHttpHeaders.put("Content-Type", "text/xml; charset=utf-8");

		additionalHttpHeaders.put("x-hw-protocol-version",
				Constant.X_HW_PROTOCOL_VERSION);
		// Sent as width*height of the activity's display, for example 1080*1920.
		additionalHttpHeaders.put("x-hw-resolution", metrics.widthPixels + "*"
				+ metrics.heightPixels);
		return additionalHttpHeaders;
	}

	private String getUrl() {
		// With no content info the VIP page is used whatever subType is; an unknown subType
		// returns the host alone. For SUB_MERGE with contentCode C1 the result is host +
		// /tpf/i/subappandproduct.action?contentCode=C1&token=<token>&productType=0.
		String mUrl = Constant.HW_HOST_URL;
		if (mContentInfo == null) {
			mUrl += new StringBuilder(ACTION_SUB_VIP).append("?token=")
					.append(SharedPreferencesMgr.getToken(this)).toString();
		} else {
			switch (getSubType()) {
			case SUB_APP:
				mUrl += new StringBuilder(ACTION_SUB_APP)
						.append("?contentCode=")
						.append(mContentInfo.contentCode).append("&token=")
						.append(SharedPreferencesMgr.getToken(this)).toString();
				break;
			case SUB_VIP:
				mUrl += new StringBuilder(ACTION_SUB_VIP).append("?token=")
						.append(SharedPreferencesMgr.getToken(this)).toString();
				break;
			case SUB_MERGE:
				mUrl += new StringBuilder(ACTION_MERGE)
						.append("?contentCode=")
						.append(mContentInfo.contentCode).append("&token=")
						.append(SharedPreferencesMgr.getToken(this))
						.append("&productType=0").toString();
				break;
			case SUB_RESET_PASSWORD:
				mUrl += new StringBuilder(ACTION_RESET_PASSWORD)
						.append("?token=")
						.append(SharedPreferencesMgr.getToken(this)).toString();
				break;
			default:
				break;
			}
		}
		return mUrl.toString();
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		Logg.d(TAG, "subType = " + subType);
		this.subType = subType;
	}

	public ContentInfo getContentInfo() {
		return mContentInfo;
	}

	public void setContentInfo(ContentInfo contentInfo) {
		this.mContentInfo = contentInfo;
	}

	/**
	 * 删除View
	 */
	public void removeView() {
		// Does nothing if the overlay was never added or is already removed.
		if (viewAdded) {
			windowManager.removeView(view);
			viewAdded = false;
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		removeView();
		// Cleared so the next start command loads the page again.
		isRun = false;
	}

	/**
	 * Must be called before loadUrl, because getHttpHead reads mContext as an Activity.
	 */
	public void setContext(Context context) {
		Log.i(TAG, "setDynamicContext");
		mContext = context;
	}
}
