/*
 * Shows one web page in a WebView. onCreate reads the URL and title from the launching Intent,
 * configures the WebView, and loads the URL with a set of signed request headers. A WebViewClient
 * keeps followed links inside the same view and hides the loading controller when a page finishes.
 * A WebChromeClient turns JavaScript alerts into native dialogs. The back key walks the WebView
 * history and finishes the screen once there is none; with the fromNotification extra, the title
 * bar and back key also lead to MainActivity2.
 */
package com.pellenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SHA256Util;
import com.pellenia.util.ToastUtil;
import com.pellenia.util.Util;
import com.seldenia.layou.BootApp;

import java.util.HashMap;

/***
 * 此类的作用简单的打开网页并显示网页的内容
 * 对应的布局布件是activity_base_webview
 */
public class WebViewActivity extends BaseColumnActivity {

	private static final String TAG = WebViewActivity.class.getSimpleName();
	/**
	 * Intent extra keys read in onCreate for the page address and the title text.
	 */
	public static final String INTENT_WEB_URL = "intent_web_url";
	public static final String INTENT_DISPLAY_NAME = "intent_display_name";

	private WebSettings webSettings;// webView的一些设置
	private LoadingCtroller mLoadingController;
	private WebView mWebView;// webView组件
	private String mUrl;// 待访问的url地址
	private String mTitleName;// Title 的显示名称
	private TitleBar titleBar;// 标题条
	private TextView mVipTipTextView;// 提示信息显示组件

	/** 需要放入到安全码的参数的顺序
	 * 1-->reqAction
	 * 2-->deviceID
	 * 3-->密钥
	 * 4-->timestamp
	 * 5-->x-hw-user-id
	 */
	private String reqAction = "/tpf/i/subapplicationEx2.action";

	/**
	 * Set from the fromNotification extra. When true, both the title bar and the back key send the
	 * user to MainActivity2 instead of only closing this screen.
	 */
	private boolean mIsFromNotification = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_base_webview);
		super.onCreate(savedInstanceState);

		mIsFromNotification = getIntent().getBooleanExtra("fromNotification", false);

		titleBar = (TitleBar) findViewById(R.id.about_title_bar);
		titleBar.bindActivity(this);
		if (mIsFromNotification) {
			titleBar.setToMainActivity();
		}
		mLoadingController = (LoadingCtroller) findViewById(R.id.loading_controller);

		mVipTipTextView = (TextView) findViewById(R.id.web_vip_tip);
		mVipTipTextView.setVisibility(View.GONE);

		mWebView = (WebView) findViewById(R.id.web_view);
		webSettings = mWebView.getSettings();
		webSettings.setAppCacheEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);

		/**
		 * 按屏幕密度设置默认缩放<br>
		 * 处理密度120,160,240,320,480
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenDensity = dm.densityDpi;
		Log.i(TAG, "screenDensity = " + screenDensity);
		// Densities map to a default zoom: 120 dpi gets CLOSE and 160 gets MEDIUM, while 240, 320
		// and 480 all get FAR. Any other density, such as 213 or 640, matches no branch and keeps
		// the WebView's default zoom.
		if (screenDensity == DisplayMetrics.DENSITY_LOW) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (screenDensity == DisplayMetrics.DENSITY_MEDIUM) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (screenDensity == DisplayMetrics.DENSITY_HIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (screenDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (screenDensity == DisplayMetrics.DENSITY_XXHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}

		// Render priority is set only on API 17 and below.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		}
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不使用缓存
		webSettings.setNeedInitialFocus(false);// 不需要初始焦点

		/***
		 * 创建WebViewClient ,在页面触发中调用对应的方法
		 **/
		mWebView.setWebViewClient(new WebViewClient() {
			/**
			 * 覆盖shouldOverrideUrlLoading方法
			 * 所有链接都在当前WebView中打开
			 **/
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the link in this same view and returns true, so the URL is not handed to
				// another app.
				view.loadUrl(url);
				return true;
			}

			/**
			 * onPageStarted该方法在页面开始装载时调用
			 **/
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			/***
			 * onPageFinished在页面完毕装载时调用
			 **/
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished page, including followed links, so success() is called
				// on each load and not only the first.
				mLoadingController.success();
				if (mWebView != null) {
					mWebView.setVisibility(View.VISIBLE);
				}
			}

			/***
			 * onReceivedError webview组件接收错误的回应
			 **/
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// 当网络问题时，则显示网络异常提示
				ToastUtil.getInstance().makeText(WebViewActivity.this, getResources().getString(R.string.text_dialog_net_disabled_tips), 1, 0);
			}
		});

		// 创建并设置WebChromeClient，用于处理JavaScript对话框
		mWebView.setWebChromeClient(new WebChromeClient() {

			/***
			 * 当JavaScript调用window.alert方法时显示的对话框
			 */
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Returning true tells the WebView the alert is handled here. The page's script
				// waits until result.confirm() runs, so the dialog is not cancelable and only OK
				// closes it.
				new AlertDialog.Builder(WebViewActivity.this).setTitle(R.string.text_prompt).setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setCancelable(false).create().show();
				return true;
			}
		});

		// These headers go only with the first loadUrl call. The timestamp string is computed once
		// because the same value must appear both in the security digest and in the timestamp
		// header.
		HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
		String timestamp = Util.GetUTCTime("yyyyMMddHHmmss");// 生成当前的时间为yyyyMMddHHmmss格式
		String reqUserID = "";// 用户ID
		// 1. 如果用户已经登录，则UserID为MSISDN,否则为CUR_LOGIN_USERID
		// 2. userType的类型为userType2-->MSISDN，否则为userType1
		if (!TextUtils.isEmpty(BootApp.CUR_LOGIN_FULLMSISDN)) {
			additionalHttpHeaders.put("userType", Constant.UserType.userType2);
			reqUserID = BootApp.CUR_LOGIN_FULLMSISDN;
		} else {
			additionalHttpHeaders.put("userType", Constant.UserType.userType1);
			reqUserID = BootApp.CUR_LOGIN_USERID;
		}
		additionalHttpHeaders.put("Langue", Constant.LOCAL_LANGUAGE);
		additionalHttpHeaders.put("deviceID", "Huawei_ODP");

		// The digest input joins, with no separators, reqAction, the same device ID string sent in
		// the deviceID header, a fixed key string, the timestamp and the user ID, in the order
		// listed above reqAction. Any header value changed here must change in both places, or the
		// digest and headers disagree.
		String urlString = reqAction + "Huawei_ODP" + "APP_SECRET_PLACEHOLDER" + timestamp + reqUserID;
		additionalHttpHeaders.put("security", SHA256Util.Encrypt(urlString, ""));
		additionalHttpHeaders.put("timestamp", timestamp);// 生成当前的时间为yyyyMMddHHmmss格式
		// Concatenating with an empty string turns the GetZoneTime result into a String for the
		// map.
		additionalHttpHeaders.put("x-hw-timezone", "" + Util.GetZoneTime());// 时区
		additionalHttpHeaders.put("x-hw-user-id", reqUserID);// 用户ID
		additionalHttpHeaders.put("x-hw-dev-identifier", Constant.IMEI);// 设备的IMEI标识ID
		additionalHttpHeaders.put("x-hw-project", Constant.PROJECT_ID);// 项目类型
		additionalHttpHeaders.put("x-hw-ua", Constant.X_HW_UA);// 二级项目类型
		additionalHttpHeaders.put("Connection", "Keep-Alive");
		additionalHttpHeaders.put("User-Agent", android.os.Build.MANUFACTURER);// 厂商名称
		additionalHttpHeaders.put("Content-Type", "text/xml; charset=utf-8");
		additionalHttpHeaders.put("x-hw-protocol-version", Constant.X_HW_PROTOCOL_VERSION);// 协议版本

		/**
		 * 增加分辨率的处理
		 */
		String Resolution = dm.widthPixels + "*" + dm.heightPixels;
		// Example: a 1080 by 1920 display gives the header value 1080*1920. It uses the same
		// DisplayMetrics read earlier for the zoom choice.
		additionalHttpHeaders.put("x-hw-resolution", Resolution);
		Log.i("Resolution", "x-hw-resolution:" + dm.widthPixels + "*" + dm.heightPixels);

		/** 读取待访问的url和标题名称 */
		Intent intent = getIntent();
		if (intent != null) {
			mUrl = intent.getStringExtra(INTENT_WEB_URL);
			mTitleName = intent.getStringExtra(INTENT_DISPLAY_NAME);
		}
		// A missing or empty title shows "Web".
		if (!TextUtils.isEmpty(mTitleName)) {
			titleBar.setDisplayName(mTitleName);
		} else {
			titleBar.setDisplayName("Web");
		}
		// Without a URL nothing is loaded, and success() is called directly so the loading
		// controller does not stay shown.
		if (!TextUtils.isEmpty(mUrl)) {
			mWebView.loadUrl(mUrl, additionalHttpHeaders);
		} else {
			mLoadingController.success();
		}
	}

	/**
	 * 重写onKeyDown，当浏览网页的时候，点击手机的返回键可以让WebView处理，而不是直接结束WebView
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed (returns true); every other key goes to the base class.
		boolean returnValue = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// From a notification, a back press starts MainActivity2 and finishes this screen.
				// The history step below still runs after that.
				if (mIsFromNotification) {
					startActivity(new Intent(this, MainActivity2.class));
					this.finish();
				}
			}

			// Goes back one page at a time. With no history left, or if the WebView throws, the
			// screen finishes.
			try {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					this.finish();
				}
			} catch (Exception e) {
				this.finish();
			}
			returnValue = true;
			break;
		}
		default:
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	/**
	 * Left empty, so any Task result delivered here is ignored.
	 */
	@Override
	protected void onTaskCallback(Task task) {
	}

	/**
	 * Also empty, so messages routed here are ignored.
	 */
	@Override
	void handleMessage(BaseFragmentActivity activity, Message msg) {
	}

}
