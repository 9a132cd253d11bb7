/*
 * Shows the splash screen, loads stored login data and device details into Constant and BootApp,
 * then queues a start-initialisation request and a heartbeat on TaskManager. Each task result
 * reaches onTaskResult, which posts it to MyHandler one second later, and handleMessage then
 * starts the next step. A successful init stores the ad, update and login data, then queries the
 * user and the root category. A user query leads to a token refresh, and the category result opens
 * MainActivity2 with four fixed tab columns. A mandatory update shows a blocking dialog that
 * starts and binds UploadService, and initColumn does not leave this screen while that dialog is
 * showing.
 */
package com.pellenia.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.AdInfo;
import com.pellenia.bean.AjaxParam;
import com.pellenia.bean.Category;
import com.pellenia.bean.ColumnObject;
import com.pellenia.bean.GamePackage;
import com.pellenia.bean.GameStoreLogin;
import com.pellenia.bean.Heartbeat;
import com.pellenia.bean.ProductInfo;
import com.pellenia.bean.ServiceInfo;
import com.pellenia.bean.StartInit;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.download.DownloadFileUtil;
import com.pellenia.download.DownloadManager;
import com.pellenia.service.UploadService;
import com.pellenia.task.CategoryTask;
import com.pellenia.task.HeartbeatTask;
import com.pellenia.task.InitTask;
import com.pellenia.task.QueryServiceTask;
import com.pellenia.task.QueryUserTask;
import com.pellenia.task.RefreshTokenTask;
import com.pellenia.ui.component.RecycingBitmapDisplayer;
import com.pellenia.util.AES;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.FileUtil;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.pellenia.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.seldenia.layou.BootApp;
import com.seldenia.layou.base.Setting;
import com.seldenia.logger.Logg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @category 启动界面
 */

public class StartActivity extends BaseActivity implements TaskListener {
    /**
     * Holds the class's toString, "class com.pellenia.activity.StartActivity".
     */
    private static final String TAG = StartActivity.class.toString();
    /**
     * Tab icons in the same order as the column_names array that initColumn indexes: featured,
     * category, toplist, profile.
     */
    private static final int[] ICONS = {
			R.drawable.nav_tab_bottom_featured,
			R.drawable.nav_tab_bottom_category,
			R.drawable.nav_tab_bottom_toplist,
			R.drawable.nav_tab_bottom_profile
		};
    /**
     * Created in onCreate before initReq queues any task, so onTaskResult always has a handler to
     * post to.
     */
    private MyHandler<StartActivity> mHandler;
    private boolean needUpdate = false;
    /**
     * Filled by checkNeedUpdate from the init response; uploadDialog reads versionName, appSize
     * and versionDesc from it, so it must be set before that dialog is built.
     */
    private GamePackage clientInfo = null;
    private boolean isFirstUse;
    private String[] mColumnNames;
    /**
     * Becomes true once the confirm button starts the upload; after that, neither the cancel
     * button nor the back key closes the activity.
     */
    private boolean mIsUploading = false;
    private DisplayImageOptions mOptions;
	private TextView mCopyRightTextView;
    public ImageView imageView,imageView2;
    
    /**
     * While this dialog is showing, initColumn does not start the main screen.
     */
    private AlertDialog dialog_upload;
    
    /**
     * Set only by conn on connect; onDestroy checks isCanceled on it to decide whether to stop
     * UploadService.
     */
    private UploadService.DownloadBinder binder;
    private boolean isBinded=false;
    
    /**
     * Binding starts the download: on connect, the IBinder is cast to UploadService.DownloadBinder
     * and start is called at once. isBinded guards unbindService in onDestroy and doUpdate.
     */
    ServiceConnection conn=new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded=false;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder=(UploadService.DownloadBinder)service;
			isBinded=true;
			binder.start();
		}
	};
    
    /**
     * The layout is inflated by hand so its views can be set up before setContentView. The
     * language config and channel are set first so the resources and requests that follow use
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// 初始化资源信息
    	BootApp.updateLanguageConfig(this);
    	// 初始化渠道信息
    	Constant.CHANNEL =  AES.getChannel(this);
    	mColumnNames = getResources().getStringArray(R.array.column_names);
    	LayoutInflater flater = LayoutInflater.from(this);
		View view = flater.inflate(R.layout.activity_start, null);
    	imageView=(ImageView) view.findViewById(R.id.start_logo);
    	imageView2=(ImageView) view.findViewById(R.id.start_logo2);
		mCopyRightTextView = (TextView) view.findViewById(R.id.start_copy_right);
		if(Constant.isVipEnable()) {
			mCopyRightTextView.setVisibility(View.GONE);
		} else {
			mCopyRightTextView.setVisibility(View.VISIBLE);
		}
		if(Constant.getProject().equals("Gs_Bazik_middleEast_v2_hosting"))
			mCopyRightTextView.setVisibility(View.VISIBLE);
		// Start-ad images use RecycingBitmapDisplayer and are cached both in memory and on disc.
		mOptions = new DisplayImageOptions.Builder()
		.displayer(new RecycingBitmapDisplayer())
		.cacheInMemory(true).cacheOnDisc(true)
		.build();
    	// The ad was saved by the START_INIT success branch of an earlier run. The drawing cache
    	// is read right after displayImage, and the logo is swapped for imageView2 only when that
    	// gives a bitmap that is not recycled.
    	AdInfo ad = SharedPreferencesMgr.getStartAd(getApplicationContext());
    	if (!TextUtils.isEmpty(ad.picUrl)) {
    		imageLoader.displayImage(ad.picUrl, imageView2, mOptions);
    		imageView2.setDrawingCacheEnabled(true);
    		Bitmap bg = imageView2.getDrawingCache();
    		imageView2.setDrawingCacheEnabled(false);
    	if(null!=bg&&!bg.isRecycled()){
        	imageView.setVisibility(View.GONE);
        	imageView2.setVisibility(View.VISIBLE);
        	imageView2.setImageBitmap(bg);
    	}
    	setContentView(view);
    	} else {
    		setContentView(view);
    	}
    	
    	// super.onCreate runs after setContentView, and the handler is built before initReq so
    	// task results can be delivered.
    	super.onCreate(savedInstanceState);
    	
    	mHandler = new MyHandler<StartActivity>(this);
    	addShortcut();
    	initReq();
    	Intent intent = getIntent();
		boolean from_clear = intent.getBooleanExtra("from_clear_cache",false);
    	Intent it = new Intent(this, LaYouService.class);
        startService(it);
	}

	/**
	 * Sends the launcher's install-shortcut broadcast only when hasShortcut finds no launcher
	 * entry and the stored flag is still false. The flag is then set, so the broadcast goes out at
	 * most once while that preference is kept. The shortcut launches this activity with
	 * ACTION_MAIN and CATEGORY_LAUNCHER.
	 */
	private void addShortcut() {
		boolean isCreate = hasShortcut();
		Logg.i("StartActivity", "addShortcut isCreate:" + isCreate);
		boolean shotCutState = SharedPreferencesMgr.getInstallShortcut(this);
		Logg.i("StartActivity", "addShortcut shotCutState:" + shotCutState);
		if (!isCreate && !shotCutState) {
			Intent intent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			intent.putExtra("duplicate", false); // 不允许重复创建
			Intent intent1 = new Intent(Intent.ACTION_MAIN);
			intent1.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName componentName = new ComponentName(getPackageName() , getClass().getName());
			intent1.setComponent(componentName);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
								.fromContext(this,
										R.drawable.ic_launcher));
			sendBroadcast(intent);

			SharedPreferencesMgr.setInstallShortcut(this, true);

		}
	}
	
	/**
	 * Looks up the app label and queries the launcher favorites provider for rows with that title.
	 * The URI is launcher before FROYO (API 8) and launcher2 after it. It returns false when the
	 * cursor is null or empty, and if the label lookup fails the query uses a null title. The
	 * cursor is closed in both cases.
	 */
	public boolean hasShortcut() {
		boolean result = false;
		String title = null;
		PackageManager pm = this.getPackageManager();
		try {
			title = pm.getApplicationLabel(
					pm.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String uriStr;
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		Uri CONTENT_URI = Uri.parse(uriStr);
		Cursor c = this.getContentResolver().query(CONTENT_URI, null,
				"title=?", new String[] { title }, null);
		if (c != null && c.getCount() > 0) {
			result = true;
		}
		if (c != null) {
			c.close();
		}
		return result;
	}
	
	/**
	 * Walks every installed package's providers and returns the authority of the first one whose
	 * read or write permission equals the given string; the read permission is checked first. It
	 * returns null for a null permission or when nothing matches.
	 */
	private String getAuthorityFromPermission(Context context,
			String permission) {
		if (permission != null) {
			List<PackageInfo> packs = context.getPackageManager()
					.getInstalledPackages(PackageManager.GET_PROVIDERS);
			if (packs != null) {
				for (PackageInfo pack : packs) {
					ProviderInfo[] providers = pack.providers;
					if (providers != null) {
						for (ProviderInfo provider : providers) {
							if (permission.equals(provider.readPermission))
								return provider.authority;
							if (permission.equals(provider.writePermission))
								return provider.authority;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Fills the Constant fields that startInit sends, so it must run before startInit. The X_HW_UA
	 * pattern is replaced by its formatted result, with the client version and OS release filled
	 * in.
	 */
	private void initReq() {
		String userId = SharedPreferencesMgr.getUserId(getApplicationContext());
		// Restores the stored user id, token and numbers into BootApp before any request is queued.
		BootApp.setCurUserId(userId);
		BootApp.setCurToken(SharedPreferencesMgr.getToken(getApplicationContext()));
		String msisdn = SharedPreferencesMgr.getMsisdn(getApplicationContext());
		BootApp.setCurMsisdn(msisdn);
		String fullmsisdn = SharedPreferencesMgr.getFullMsisdn(getApplicationContext());
		BootApp.setCurFullMsisdn(fullmsisdn);
    	TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    	Constant.IMEI = telephonyManager.getDeviceId();
    	Constant.NET_TYPE = Util.getNetType(this);
    	Constant.MOBILE_USER_ID = BootApp.getMobileFromSystem(this);
    	Constant.PACKAGE_NAME = getPackageName();
    	Constant.X_HW_UA = String.format(Constant.X_HW_UA, Constant.CLIENTVERSION,
    			android.os.Build.VERSION.RELEASE);    	
    	// 取出屏幕尺寸
    	Display display = this.getWindowManager().getDefaultDisplay();  
    	int nHeight = display.getHeight();  
    	int nWidth = display.getWidth();  
    	// Stored as height*width, e.g. a 1080-wide, 1920-high display gives "1920*1080".
    	Constant.RESOLUTION = new StringBuilder().append(nHeight).append("*").append(nWidth).toString();
    	Logg.i("StartActivity", "initReq ---- Constant.RESOLUTION :" + Constant.RESOLUTION);
    	//初始化
    	startInit();
    	HeartbeatTask hbtask = new HeartbeatTask(this);
    	hbtask.type = Constant.HEART_BEAT;
    	// Sends the timestamp saved by the last successful heartbeat; the HEART_BEAT branch stores
    	// the new one for the next start.
    	String timestamp = SharedPreferencesMgr.getHeartBeatTimestamp(getApplicationContext());
    	hbtask.params.put("timestamp", timestamp);
    	TaskManager.getInstance().addCommand(hbtask);
	}

	/**
	 * Runs on the handler thread, after the one-second delay, for every task result. It dispatches
	 * on task.type and casts resData to the type that task produces; types not listed here are
	 * ignored.
	 */
	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		Task task = (Task)msg.obj;
		if (task.type == Constant.START_INIT) {
			if (task.isSuccess) {
				Logg.i("StartActivity", "handleMessage success begin....");
				StartInit startInit = (StartInit)task.resData;
				// Only the first ad is kept for the next launch.
				if(startInit.adInfos.size()>0){
					SharedPreferencesMgr.setStartAd(getApplicationContext(), startInit.adInfos.get(0));
				}
				SharedPreferencesMgr.setQueryPushInterval(this, startInit.queryPushInterval);
				// 设置套餐订购代码
				BootApp.SMS_CMD = startInit.smsCmd;
				// 取出上一次登陆成功的用户信息，用于登陆
                BootApp.CUR_LOGIN_USERINFO = SharedPreferencesMgr.getUserInfo(this);
                // 如果有新版本
                checkNeedUpdate(startInit);
				// 取出用户登陆信息
				UserInfo user = startInit.user;
				// A login counts only when both token and msisdn are non-empty; otherwise the user
				// is logged out. When they are set, startInit.user must be non-null, because it is
				// logged.
				if (!TextUtils.isEmpty(startInit.token) && !TextUtils.isEmpty(startInit.msisdn)) {
					Logg.i("StartActivity", "handleMessage Constant.START_INIT user:" + user.toString());
					
					// The msisdn is saved to preferences and BootApp before the user query, and
					// that query uses the fresh token.
					String msisdn = startInit.msisdn;
					SharedPreferencesMgr.setMsisdn(this, msisdn);
	            	BootApp.setCurMsisdn(msisdn);
					SharedPreferencesMgr.setLoginMobile(this, msisdn);
					SharedPreferencesMgr.saveLoginInfoToShare(startInit.token, msisdn);
					// 将用户信息查询，用于防止服务端userid变化或者userinfo信息中含有新增字段
					QueryUserTask queryUserTask = new QueryUserTask(this);
					queryUserTask.params.put("msisdn", msisdn);
					queryUserTask.params.put("token", startInit.token);
					queryUserTask.type = Constant.INIT_QUERY_USER;
					TaskManager.getInstance().addCommand(queryUserTask);
				} else {
					BootApp.Logout();
				}
            	
				// The root category is requested whether or not the user is logged in.
				getCategory1001();
			} else {
				// When offline, the failure skips the dialog and opens the main screen directly.
				if(!BootApp.netIsConnect()){
					initColumn();
					return;
				}
				
				// Falls back to a generic message when the server gave no description.
				if (TextUtils.isEmpty(task.rspDesc)) {
					task.rspDesc = getString(R.string.request_failed_tips);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				AlertDialog dialog = builder.setTitle(getString(R.string.text_prompt))
						.setMessage(task.rspDesc)
						.setNegativeButton(getString(R.string.text_retry),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										startInit();
									}
								})
						.setPositiveButton(getString(R.string.text_exit),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								}).show();
				// The dialog cannot be dismissed, so the user must choose retry, which reruns
				// startInit, or exit, which finishes the activity.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
		} else if (task.type == Constant.HEART_BEAT) {
			if (task.isSuccess) {
				Heartbeat seartbeat = (Heartbeat)task.resData;
				// An empty timestamp leaves the stored one unchanged.
				if(!TextUtils.isEmpty(seartbeat.timestamp)){
					Log.d("HEART_BEAT", seartbeat.timestamp);
					SharedPreferencesMgr.setHeartBeatTimestamp(this, seartbeat.timestamp);
				}
				// A non-empty id list replaces the whole stored set of nodes needing refresh;
				// getCategory1001 reads this set for the root node.
				if(seartbeat.categoryIds!=null&&seartbeat.categoryIds.size()>0){
					SharedPreferencesMgr.removeALLNeedRefreshNode(this);
					SharedPreferencesMgr.putNeedRefreshNodes(this,seartbeat.categoryIds);
				}
			}
		} else if (task.type == Constant.CLIENT_LOGIN) {
			// Copies userID, token and expires from the login reply into the profile and makes it
			// the current user. update_userinfo is broadcast only when the profile has an msisdn.
			// A token refresh then follows, using the token held in preferences.
			if (task.isSuccess) {
				GameStoreLogin gsLogin = (GameStoreLogin)task.resData;
				UserInfo userInfo = gsLogin.userProfile;
				userInfo.userID=gsLogin.userID;
				userInfo.token=gsLogin.token;
				userInfo.expires = gsLogin.expires;
				BootApp.CUR_LOGIN_USERINFO = userInfo;
				Log.d("CLIENT_LOGIN",userInfo.userID);
				SharedPreferencesMgr.setUserId(this, gsLogin.userID);
            	BootApp.setCurUserId(gsLogin.userID);
				if(!TextUtils.isEmpty(userInfo.msisdn)){
	        		BootApp.CUR_LOGIN_USERINFO = userInfo;
					Intent intent = new Intent("update_userinfo");
					getApplicationContext().sendBroadcast(intent);
				}
				// The token status stays false until the REFRESH_TOKEN success branch sets it
				// true.
				SharedPreferencesMgr.setTokenStatus(this, false);
				RefreshTokenTask refreshToken = new RefreshTokenTask(this);
				refreshToken.params.put("token", SharedPreferencesMgr.getToken(this));
				refreshToken.type = Constant.REFRESH_TOKEN;
				TaskManager.getInstance().addCommand(refreshToken);
			} else {
				if(task!=null&&task.rspDesc!=null){
					Log.d("CLIENT_LOGIN",task.rspDesc);
				}
				BootApp.Logout();
			}
		} else if (task.type == Constant.INIT_QUERY_USER) {
			// Persists the queried user in both preferences and BootApp, then follows the same
			// refresh-token step as CLIENT_LOGIN.
			if (task.isSuccess) {
				UserInfo userInfo = (UserInfo)task.resData;
				BootApp.CUR_LOGIN_USERINFO = userInfo;
				SharedPreferencesMgr.setUserInfo(this, userInfo);
				SharedPreferencesMgr.setUserId(this, userInfo.userID);
            	BootApp.setCurUserId(userInfo.userID);
				SharedPreferencesMgr.setToken(this, userInfo.token);
				BootApp.setCurToken(userInfo.token);
				SharedPreferencesMgr.setExpires(this, userInfo.expires);
				BootApp.setCurExpires(userInfo.expires);
				SharedPreferencesMgr.setLoginMobile(this, userInfo.msisdn);
				SharedPreferencesMgr.saveLoginInfoToShare(userInfo.token, userInfo.msisdn);
				// 如果没有aeskey，则生成一个新的aeskey，用于数据加解密
				if (TextUtils.isEmpty(SharedPreferencesMgr.getAeskey(this))) {
					// A new key is generated as a hex string only when none is stored, so one key
					// is kept across runs.
					String aeskey = AES.parseByte2HexStr(AES.GenKey());
					SharedPreferencesMgr.setAeskey(this, aeskey);
				}
				if(!TextUtils.isEmpty(userInfo.msisdn)){
	        		BootApp.CUR_LOGIN_USERINFO = userInfo;
					Intent intent = new Intent("update_userinfo");
					getApplicationContext().sendBroadcast(intent);
				}
				SharedPreferencesMgr.setTokenStatus(this, false);
				RefreshTokenTask refreshToken = new RefreshTokenTask(this);
				refreshToken.params.put("token", SharedPreferencesMgr.getToken(this));
				refreshToken.type = Constant.REFRESH_TOKEN;
				TaskManager.getInstance().addCommand(refreshToken);
			} else {
				if(task!=null&&task.rspDesc!=null){
					Log.d("CLIENT_LOGIN",task.rspDesc);
				}
				BootApp.Logout();
			}
		} else if (task.type == Constant.Category.CHANNEL) {
			// A response code of 1405 is handled like success, so the main screen opens in either
			// case.
			if (task.isSuccess || task.rspCode==1405) {
				initColumn();
			} else {
				if (TextUtils.isEmpty(task.rspDesc)) {
					task.rspDesc = getString(R.string.request_failed_tips);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				AlertDialog dialog = builder.setTitle(getString(R.string.text_prompt))
						.setMessage(task.rspDesc)
						.setNegativeButton(getString(R.string.text_retry),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										getCategory1001();
									}
								})
						.setPositiveButton(getString(R.string.text_exit),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								}).show();
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
		} else if (task.type == Constant.REFRESH_TOKEN) {
			// A failed refresh logs the user out; on success both the token and the expiry are
			// replaced.
			if (task.isSuccess) {
				UserInfo userInfo = (UserInfo)task.resData;
				Log.d("REFRESH_TOKEN","----StartActivity---token refreshed");
				Log.d("REFRESH_TOKEN","----StartActivity---expires:"+userInfo.expires);
				SharedPreferencesMgr.setToken(this, userInfo.token);
				BootApp.setCurToken(userInfo.token);
				SharedPreferencesMgr.setExpires(this, userInfo.expires);
				BootApp.setCurExpires(userInfo.expires);
				SharedPreferencesMgr.setTokenStatus(this, true);
			} else {
				BootApp.Logout();
			}
		} else if (task.type == Constant.Vip.VIP_QUERY_SERVICE_TASK) {
			// Stores 1 when any product has freeDay "0" (compared ignoring case), otherwise 0. For
			// example, freeDays "7" then "0" give 1, and the loop stops at the first match. A null
			// resData leaves the stored value unchanged.
			if(task.isSuccess)
			{
				ServiceInfo userInfo =  (ServiceInfo)task.resData;
				if(userInfo!=null)
				{
					boolean isNoFree = false;
					for(ProductInfo info : userInfo.productInfos){
						if("0".equalsIgnoreCase(info.freeDay)){
							isNoFree = true;
							break;
						}
					}
					if(isNoFree){
						SharedPreferencesMgr.setServiceProductNofree(this, 1);
					} else {
						SharedPreferencesMgr.setServiceProductNofree(this, 0);
					}
				}
			} else {
				Logg.d(TAG, "get vip_freeDay failed");
			}
		}
	}
	
	/**
	 * Reads the first-use flag and sets it to false in the same call. It then builds the four
	 * tabs: three category tabs of kind 1 with ids 10011, 100151 and 10016, and a profile tab of
	 * kind 3 with no category. mColumnNames needs at least four entries. The
	 * ClientUpdateFormService extra, which checkNeedUpdate may set, is forwarded to MainActivity2.
	 */
	private void initColumn() {
		SharedPreferences preferences = getSharedPreferences("isFirstUse",
				Context.MODE_WORLD_READABLE);
		isFirstUse = preferences.getBoolean("isFirstUse", true);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstUse", false);
		editor.commit();

		Intent intent = new Intent(this, MainActivity2.class);
		intent.putExtra("ClientUpdateFormService", getIntent().getBooleanExtra("ClientUpdateFormService", false));
		
		ArrayList<ColumnObject> columns = new ArrayList<ColumnObject>();
		ColumnObject cObject1 = new ColumnObject("10011", mColumnNames[0],
				1, new Category("10011", "Featured"),
				ICONS[0]);
		columns.add(cObject1);
		ColumnObject cObject2 = new ColumnObject("100151", mColumnNames[1],
				1, new Category("100151", "Category"),
				ICONS[1]);
		columns.add(cObject2);
		ColumnObject cObject3 = new ColumnObject("10016", mColumnNames[2],
				1, new Category("10016", "Toplist"),
				ICONS[2]);
		columns.add(cObject3);
		ColumnObject cObject4 = new ColumnObject("profile", mColumnNames[3],
				3, null, ICONS[3]);
		columns.add(cObject4);

		intent.putExtra("columns", columns);
		
		// While the update dialog is showing, the main screen is not started and this activity
		// stays open.
		if(dialog_upload!=null&&dialog_upload.isShowing()){
			
		}else{
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Every result is posted with a one-second delay, so each chained step waits at least that
	 * long and runs on the handler's thread.
	 */
	@Override
	public void onTaskResult(Task task) {
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * Turns off the picture and clean-cache settings.
	 */
	private void initSystemSetting() {
		SharedPreferencesMgr.setSystemSetting(this, Setting.SETTING_PICTURE,false);
		SharedPreferencesMgr.setSystemSetting(this, Setting.SETTING_CLEAN_CACHE,false);
	}

	/**
	 * Sends device, app and stored-session details. The expiry is sent as text, and the token may
	 * be null when none is stored. The retry button calls this again with the same Constant
	 * values.
	 */
	private void startInit() {// 启动初始化
		Logg.i("StartActivity", "startInit begin...");
		InitTask task = new InitTask(this);
		task.type = Constant.START_INIT;
		task.params.put("netType", Constant.NET_TYPE);
		task.params.put("appID", Constant.APP_ID);
		task.params.put("appAuthCode", Constant.APP_KEY);
		task.params.put("versionCode", Constant.CLIENTVERSION);
		task.params.put("imei", Constant.IMEI);
		task.params.put("vendor", android.os.Build.MANUFACTURER);
		task.params.put("model", android.os.Build.MODEL);
		task.params.put("osType", Constant.OS);
		task.params.put("osVersion", android.os.Build.VERSION.RELEASE+"");
    	Logg.i("StartActivity", "startInit ---- Constant.RESOLUTION :" + Constant.RESOLUTION);

		task.params.put("resolution", Constant.RESOLUTION);
		task.params.put("packageName", Constant.PACKAGE_NAME);
		task.params.put("imsi", BootApp.getSystemIMSI());
		task.params.put("expire", BootApp.CUR_EXPIRES +"");
		task.params.put("token", BootApp.CUR_TOKEN);
		TaskManager.getInstance().addCommand(task);
	}
	/**
	 * Requests the root category and passes the stored need-refresh flag in AjaxParam. For one
	 * project, it also runs the VIP service query directly with execu rather than queuing it on
	 * TaskManager.
	 */
	private void getCategory1001() {
		boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(this,CategoryTask.ROOT);
		CategoryTask task = new CategoryTask(this , CategoryTask.ROOT);
		task.params.put("categoryid", CategoryTask.ROOT);
		AjaxParam param = new AjaxParam(CategoryTask.ROOT,needRefresh);
		task.param = param;
		task.type = Constant.Category.CHANNEL;
		TaskManager.getInstance().addCommand(task);
		
		// 查询用户是否有vip包月套餐
		if("GS_Telcel_Mexico_hosting".equals(Constant.getProject()))
		{
			Logg.d(TAG, "start request queryService action");
			Task queryServiceTask = new QueryServiceTask(this);
			queryServiceTask.type = Constant.Vip.VIP_QUERY_SERVICE_TASK;
			queryServiceTask.params.put("queryType", "1");
			queryServiceTask.execu();
		}
	}

	/**
	 * Does nothing when the response has no clientInfo. Otherwise it fills packageName and appId
	 * and publishes LATEST_CLIENT_INFO. A mandatoryUpdate of "1" opens the blocking dialog, "0"
	 * only marks the intent for MainActivity2, and any other value does neither.
	 */
	private void checkNeedUpdate(StartInit startInit) {
		if (startInit.clientInfo != null) {
			clientInfo = startInit.clientInfo;
			clientInfo.packageName = getPackageName();
			clientInfo.appId = Constant.APP_ID;
			BootApp.LATEST_CLIENT_INFO = CommonUtils.getPageInfoByPackageName(this, getPackageName(), startInit.clientInfo);
			if ("1".equals(startInit.clientInfo.mandatoryUpdate)) {
				uploadDialog();
			}else if("0".equals(startInit.clientInfo.mandatoryUpdate)){
				getIntent().putExtra("ClientUpdateFormService", true);
			}
		}
	}
	
	/**
	 * Returns whether the active network is available. When it is not, the return is false and a
	 * dialog is shown: OK opens wireless settings (the settings action above API 10, the explicit
	 * settings component otherwise), Cancel only closes, and both finish the activity.
	 */
	private boolean checkNetwork() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (manager.getActiveNetworkInfo() != null) {  
             flag = manager.getActiveNetworkInfo().isAvailable();  
        }  
        if (!flag) {
        	AlertDialog.Builder b = new AlertDialog.Builder(this)
        	.setTitle(getString(R.string.dialog_title_network_available))
        	.setMessage(getString(R.string.text_dialog_net_disabled_tips));  
        	b.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
        		public void onClick(DialogInterface dialog, int whichButton) {
    				Intent mIntent;
    				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ){
    					mIntent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
    				}else{
    					mIntent = new Intent();
    					ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
    					mIntent.setComponent(comp);
    					mIntent.setAction("android.intent.action.VIEW");
    				}
    				startActivity(mIntent);
    				finish();
               }  
            })
            .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton) {  
                   dialog.cancel();
                   finish();
               }  
            }).create();
            b.show();
        }
        return flag;
	}
	
	/**
	 * The window content is replaced after show, so alert_dialog_confirm takes the place of the
	 * builder's layout. The size label uses "MB" for three listed projects and "M" for the others.
	 */
	private void uploadDialog() {
		dialog_upload = new AlertDialog.Builder(StartActivity.this).create();
		dialog_upload.setCanceledOnTouchOutside(false);
		dialog_upload.setView(new EditText(StartActivity.this));
		dialog_upload.show();
		Window window = dialog_upload.getWindow();
		window.setContentView(R.layout.alert_dialog_confirm);
		TextView text_size = (TextView) window.findViewById(R.id.dialog_size);
        TextView text_version = (TextView) window.findViewById(R.id.dialog_version);
        text_version.setText("Version:"+clientInfo.versionName);
        if("GS_Market_Mobilink_hosting".equals(Constant.getProject())
        		||"GS_Market_Cmpak_hosting".equals(Constant.getProject())
        		||"GS_MTN_Nigeria_hosting".equals(Constant.getProject()))
        	text_size.setText(getString(R.string.dialog_app_file_size)+ clientInfo.appSize + "MB");
        else
        	text_size.setText(getString(R.string.dialog_app_file_size)+ clientInfo.appSize + "M");
        TextView text_content = (TextView) window.findViewById(R.id.dialog_content);
        text_content.setText(clientInfo.versionDesc);
		Button button_ok = (Button) window.findViewById(R.id.dialog_button_confirm);
		button_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	// A null SD path gets only a toast, and the upload is not started.
            	if(FileUtil.getInstance().getSDPath()==null){
            		ToastUtil.getInstance().makeText(StartActivity.this , StartActivity.this.getString(R.string.text_update_nosd), Toast.LENGTH_LONG, 1);
            	}else{
            		// isDownload is set just before the check, so the service is started and bound
            		// here; conn then calls start on the binder.
            		mIsUploading = true;
                    clientInfo.isDownload = true;
                    Log.d("Upload", "isDownload="+clientInfo.isDownload);
					if (clientInfo.isDownload) {
						Intent it=new Intent(StartActivity.this,UploadService.class);
						startService(it);
						bindService(it, conn, Context.BIND_AUTO_CREATE);
					}
                } 				
			}
		});

		// After an upload has started, cancel does nothing, so the dialog stays up.
		Button button_cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(!mIsUploading){
					finish();
				}
			}
		});
		
		dialog_upload.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					// Back does what the cancel button does; the mandatory update dialog never just closes.
					if(event.getAction() == KeyEvent.ACTION_UP && !mIsUploading){
						finish();
					}
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Stops all DownloadManager tasks and unbinds if bound. UploadService was started with
	 * startService, so it is stopped only when the binder reports it canceled.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		DownloadManager manager = DownloadManager.getInstance(getBaseContext());
		manager.stopAllTask();
		if(isBinded){
			unbindService(conn);
		}
		if(binder!=null&&binder.isCanceled()){
			Intent it=new Intent(this,UploadService.class);
			stopService(it);
		}
	}
	
	/**
	 * Falls back to LATEST_CLIENT_INFO when no clientInfo was set. The path is the cache folder
	 * plus "BASE_FOLDER-download/BASE_FOLDER_v<versioncode>.apk". An existing file whose size
	 * equals appSize restarts the service; a file of any other size is deleted and the dialog is
	 * shown again.
	 */
	private void doUpdate() {
		if (clientInfo == null) {
			clientInfo = BootApp.LATEST_CLIENT_INFO;
		}
		if(clientInfo!= null){
            if(isBinded){
                unbindService(conn);
            }
            String filePath = new StringBuilder().append(CommonUtils
                    .setCachePath(this, "/" + Constant.BASE_FOLDER + "-download/"))
                    .append(Constant.BASE_FOLDER).append("_v").append(clientInfo.versioncode)
                    .append(".apk").toString();
            if (CommonUtils.checkFileExists(filePath)) {
                File localFile = new File(filePath);
                long localFileSize = DownloadFileUtil.getFileAvailaleSize(localFile);
                long urlFileSize = getUrlFileSize(clientInfo.appSize);
                if (localFileSize == urlFileSize) {
                    Intent it = new Intent(this, UploadService.class);
                    startService(it);
					bindService(it, conn, Context.BIND_AUTO_CREATE);
				} else {
					localFile.getAbsoluteFile().delete();
					uploadDialog();
				}
			} else {
				uploadDialog();
			}
		}
	}
	
	/**
	 * Parses appSize as a long, e.g. "5242880" gives 5242880. A null value gives 0, and
	 * non-numeric text throws NumberFormatException.
	 */
	public static long getUrlFileSize(String appSize) {
        long length = 0;
        if (appSize != null) {
            length = new Long(appSize);
        }
        return length;
    }
	
	/**
	 * Every key event is passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (clientInfo != null && dialog_upload != null) {
				if (dialog_upload.isShowing()&& "1".equals(clientInfo.mandatoryUpdate)) {
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
