/*
 * Runs a background service that, on a repeating alarm and on broadcasts, queues tasks for
 * heartbeat, system news, game updates and token refresh, then turns their results into stored
 * preferences and status-bar notifications. onCreate registers LaYouReceive for three actions and
 * onStart schedules the alarm. The receiver starts tasks with this service as listener, each
 * result comes back through onTaskResult, and mHandler dispatches on task.type. Hour-of-day checks
 * and boolean flags limit some work to once per time window. The static mContext,
 * notificationManager and clientInfo are shared with the static clearAllNotification and the
 * notification builders, so onCreate must run before them.
 */
package com.pellenia.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RemoteViews;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.Catalog;
import com.pellenia.bean.Category;
import com.pellenia.bean.GamePackage;
import com.pellenia.bean.Heartbeat;
import com.pellenia.bean.SysNews;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.db.SysNewsDBHelper;
import com.pellenia.download.DownloadNotificationManager;
import com.pellenia.task.EventLogTask;
import com.pellenia.task.HeartbeatTask;
import com.pellenia.task.MygameTask;
import com.pellenia.task.RefreshTokenTask;
import com.pellenia.task.SysNewsTask;
import com.pellenia.util.AppUpdateUtil;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.layou.BootApp;
import com.seldenia.layou.base.Setting;
import com.seldenia.logger.Logg;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("StringFormatMatches")
public class LaYouService extends Service implements TaskListener {
	public static final String TAG = "LaYouService";
	/**
	 * Broadcast action that drives the periodic heartbeat, news and update checks in LaYouReceive.
	 */
	public static final String TIMER_GET_HEART = "com.pellenia.GET_HEART";
	/**
	 * Broadcast action that marks the token stale and schedules a refresh; the alarm set in
	 * onStart sends this one.
	 */
	public static final String UPDATE_TOKEN="update_token";
	
	/**
	 * Set in onCreate and read by the static clearAllNotification, which throws a
	 * NullPointerException if the service was never created.
	 */
	static Context mContext = null;
	/**
	 * True once the game-update list was requested in the current 07:00 to 22:59 window;
	 * getUpdateGame resets it at an hour outside that window.
	 */
	private boolean isGetUpdateGame = false;
	/**
	 * True once the update notification was posted in the current 9 o'clock or 22 o'clock hour; a
	 * game result arriving at another hour resets it.
	 */
	private boolean isGetUpdateGameNotify = false;
	/**
	 * Set by clientUpdate when clientInfo carries a version code.
	 */
	private boolean isUpdateClient = false;
	
	/**
	 * Reused buffer holding the games from the latest result whose appId is non-empty; it is
	 * cleared before each refill.
	 */
	private ArrayList<GamePackage> mUpdateGames = new ArrayList<GamePackage>();
	private static NotificationManager notificationManager;

	/**
	 * Fixed notification ids, so each new client or game update notification replaces the previous
	 * one rather than stacking.
	 */
	private final int CLIENT_UPDATE_NOTIFICATION = 101;
	private final int APP_UPDATE_NOTIFICATION = 102;
	/**
	 * Snapshot of BootApp.LATEST_CLIENT_INFO taken on each heartbeat tick;
	 * clientUpdateNotification dereferences it and needs it non-null.
	 */
	public static GamePackage clientInfo;

	LaYouReceive mReceiver;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One receiver handles the alarm action, local app updates and token refresh; onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter(TIMER_GET_HEART);
		filter.addAction("app_local_update");
		filter.addAction(UPDATE_TOKEN);
		mReceiver = new LaYouReceive();
		registerReceiver(mReceiver, filter);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Logg.i(TAG, "LaYouService onCreate");
		mContext = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logg.i(TAG, "LaYouService onDestroy");
		// Unregistering can throw if the receiver is not registered; the exception is printed so
		// that the restart below still runs.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Requests a fresh start of this service right after it is destroyed, which runs onCreate
		// and onStart again.
		Intent intent = new Intent(mContext, LaYouService.class);
		startService(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logg.i(TAG, "LaYouService onStart");
		// setAction replaces the constructor's action, so the alarm broadcast carries
		// UPDATE_TOKEN. Request code 0 and flags 0 return the same PendingIntent on every onStart,
		// and setRepeating with an existing PendingIntent replaces the earlier alarm instead of
		// adding a second one.
		Intent startIntent = new Intent(TIMER_GET_HEART);
		startIntent.setAction(UPDATE_TOKEN);
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, startIntent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Fires first one minute from now, then every 30 minutes (1,800,000 ms), waking the device
		// if it is asleep.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000, 30 * 60 * 1000L, pi);
		
		// init user agent
		WebView webview = new WebView(this);
		webview.layout(0, 0, 0, 0);
		// A throwaway WebView reports the platform's default user agent, which is stored in
		// Constant together with the device model.
		WebSettings settings = webview.getSettings();
		Constant.GWUA = settings.getUserAgentString();
		Constant.MODEL =android.os.Build.MODEL;  
	}

	@Override
	public void onTaskResult(Task task) {
		// Posting to mHandler runs all result handling on the main thread, where the service and
		// its handler are created, whichever thread calls this.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	/**
	 * Dispatches finished tasks by task.type. Failures are ignored, except for token refresh,
	 * which logs the user out.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Task task = (Task) msg.obj;
			if (task.type == Constant.PulseInfo.SYS_NEWS_TASK) {
				if (task.isSuccess) {
					ArrayList<SysNews> sysNewsList = (ArrayList<SysNews>) task.resData;
					sysNewsNotification(sysNewsList);
				}
			} else if (task.type == Constant.MyGame.GET_MYGAMEN_INFO) {
				if (task.isSuccess) {
					ArrayList<GamePackage> games = (ArrayList<GamePackage>) task.resData;
					// Only games with a non-empty appId count as updatable.
					mUpdateGames.clear();
					for (GamePackage game : games) {
						if (!TextUtils.isEmpty(game.appId)) {
							mUpdateGames.add(game);
						}
					}
					if (mUpdateGames.size() > 0) {
						Calendar c = Calendar.getInstance();
						c.setTime(new Date());
						int hour = c.get(Calendar.HOUR_OF_DAY);
						// Notifies at most once per 9 o'clock or 22 o'clock hour. For example,
						// results at 09:05 and 09:35 post one notification, and a result at 10:05
						// clears the flag so 22:05 can post again. The flag is only cleared when a
						// non-empty result arrives outside those hours.
						if (hour == 9 || hour == 22) {
							if (!isGetUpdateGameNotify) {
								isGetUpdateGameNotify = true;
								/**弹出通知*/
								updateGameNotification(games, mUpdateGames);
							}
						} else {
							isGetUpdateGameNotify = false;
						}
						// The count is stored on every non-empty result, even when no notification
						// is posted.
						AppUpdateUtil.setServiceNeedUpdateCount(mUpdateGames.size());
					}
				}

			} else if (task.type == Constant.HEART_BEAT) {
				if (task.isSuccess) {
					Heartbeat seartbeat = (Heartbeat) task.resData;
					// An empty timestamp keeps the stored one, which is then sent again on the
					// next heartbeat.
					if (!TextUtils.isEmpty(seartbeat.timestamp)) {
						Log.d("HEART_BEAT", seartbeat.timestamp);
						SharedPreferencesMgr.setHeartBeatTimestamp(LaYouService.this, seartbeat.timestamp);
					}
					// A non-empty list replaces the whole stored set of nodes to refresh; an empty
					// or null list leaves the set unchanged.
					if (seartbeat.categoryIds != null && seartbeat.categoryIds.size() > 0) {
						SharedPreferencesMgr.removeALLNeedRefreshNode(LaYouService.this);
						SharedPreferencesMgr.putNeedRefreshNodes(LaYouService.this, seartbeat.categoryIds);
					}
				}
			}else if(task.type==Constant.REFRESH_TOKEN){
				if (task.isSuccess) {
					UserInfo userInfo = (UserInfo) task.resData;
					Log.d("REFRESH_TOKEN", "----Layou---token refreshed");
					Log.d("REFRESH_TOKEN", "----Layou---expires:" +userInfo.expires);
					// Token and expiry go both to preferences and to BootApp's in-memory copies,
					// and the status flag cleared on UPDATE_TOKEN is set back to true.
					SharedPreferencesMgr.setToken(LaYouService.this, userInfo.token);
					BootApp.setCurToken(userInfo.token);
					SharedPreferencesMgr.setExpires(LaYouService.this,userInfo.expires);
					BootApp.setCurExpires(userInfo.expires);
					SharedPreferencesMgr.setTokenStatus(LaYouService.this, true);
					// update_userinfo below makes the profile page store the token of CUR_LOGIN_USERINFO
					if (BootApp.CUR_LOGIN_USERINFO != null) {
						BootApp.CUR_LOGIN_USERINFO.token = userInfo.token;
						BootApp.CUR_LOGIN_USERINFO.expires = userInfo.expires;
					}
					
				}else{
					BootApp.Logout();
				}
				// Sent on success and failure alike, so listeners reload user state after either
				// outcome.
				Intent intent = new Intent("update_userinfo");
				getApplicationContext().sendBroadcast(intent);
			}
		};
	};

	/**
	 * Posts one notification per catalog. Catalogs of style 30 get a custom layout that opens a
	 * game category; all others get a standard notification that opens the catalog. The id is
	 * nodeid.hashCode(), so a second push for the same node replaces the first.
	 */
	public void pushNewsNotification(ArrayList<Catalog> list) {
		for (Catalog catalog : list) {
			/**游戏栏目*/
			if (catalog.style == 30) {
				Notification notification = new Notification(R.drawable.ic_launcher, catalog.nodename,
						System.currentTimeMillis());
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				Intent intent;
				// When the launcher state is set, MainActivity2 is reused if it is already on top;
				// otherwise StartActivity is started.
				if (CommonUtils.getLauncherState(mContext)) {
					intent = new Intent(mContext, MainActivity2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					intent = new Intent(this, StartActivity.class);
				}
				intent.putExtra("categoryType", 30);
				intent.putExtra("formService", true);
				intent.putExtra("GameCategory", new Category(catalog.nodeid, catalog.nodename));
				intent.putExtra("IsGameBox", true);
				/**自定义title和内容布局layout，而不是用系统的*/
				RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_column);
				contentView.setTextViewText(R.id.title, catalog.nodename);
				contentView.setTextViewText(R.id.desc, catalog.description);
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				/**加入pendingIntent*/
				notification.contentView = contentView;
				notification.contentIntent = pendingIntent;
				
				notificationManager.notify(catalog.nodeid.hashCode(), notification);
			} else {
				Notification notification = new Notification();
				notification.icon = R.drawable.ic_launcher;
				notification.tickerText = catalog.nodename;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				Intent intent;
				if (CommonUtils.getLauncherState(mContext)) {
					intent = new Intent(mContext, MainActivity2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					intent = new Intent(this, StartActivity.class);
				}
				intent.putExtra("categoryType", 1);
				intent.putExtra("formService", true);
				intent.putExtra("catalog", catalog);
				// A unique action makes each Intent differ under Intent.filterEquals, which
				// ignores extras, so FLAG_CANCEL_CURRENT does not cancel the PendingIntent of an
				// earlier notification.
				intent.setAction(String.valueOf(System.currentTimeMillis()));
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				notification.setLatestEventInfo(this, notification.tickerText, catalog.description, pendingIntent);
				notificationManager.notify(catalog.nodeid.hashCode(), notification);
			}
		}
	}
	/*
	 * 系统消息
	 */

	public void sysNewsNotification(ArrayList<SysNews> sysNewsList) {
		// Nothing is stored, shown or broadcast while no user is logged in.
		if (BootApp.CUR_LOGIN_USERINFO != null) {
			for (SysNews sysnews : sysNewsList) {
				// Each item is saved for the current user before its notification is posted, so
				// the unread count below includes it.
				SysNewsDBHelper.getInstance(mContext).insertSysNews(BootApp.CUR_LOGIN_USERID, sysnews.newId,
						sysnews.title, sysnews.content);
				Notification notification = new Notification();
				notification.icon = R.drawable.ic_launcher;
				notification.tickerText = sysnews.title;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				Intent intent;
				intent = new Intent(this, SysNewsActivity.class);
				intent.putExtra("formService", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setAction(String.valueOf(System.currentTimeMillis()));
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				notification
						.setLatestEventInfo(this, notification.tickerText, sysnews.content, pendingIntent);
				int newId;
				// When newId is set, the numeric id field is the notification id, so the same item
				// replaces its notification. Otherwise the low 32 bits of the current time give a
				// fresh id.
				if (sysnews.newId != null) {
					newId = sysnews.id;
				} else {
					newId = (int) System.currentTimeMillis();
				}
				notificationManager.notify(newId, notification);
			}
			// The unread total is broadcast once, after the loop.
			int unReadCount = SysNewsDBHelper.getInstance(mContext).getCountUnRead();
			Intent intent = new Intent(Constant.SYSNEWS_UPDATE_ACTION);
			intent.putExtra("unReadCount", unReadCount);
			sendBroadcast(intent);
		}
	}

	/***
	 * Game Update
	 * 
	 * @param allGameList
	 *            all game list
	 */
	public void updateGameNotification(ArrayList<GamePackage> allGameList, ArrayList<GamePackage> gamePackageList) {
		// Requires a non-empty gamePackageList, since get(0) is called; the handler only calls
		// this after checking the size. With two or more games the text is formatted with the
		// first two names and the total, so 5 updates name games 0 and 1 and the count 5. With one
		// game the text is its name plus a fixed suffix.
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		String strTicker = getString(R.string.text_notification_update_ticker);
		notification.tickerText = String.format(strTicker, gamePackageList.size());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Both lists travel as extras to GameUpdateActivity, and the unique action keeps earlier
		// PendingIntents from being cancelled.
		Intent intent = new Intent(this, GameUpdateActivity.class);
		intent.setAction(String.valueOf(System.currentTimeMillis()));
		intent.putExtra("fromServiceAppList", gamePackageList);
		intent.putExtra("fromServiceAppAllList", allGameList);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (gamePackageList.size() >= 2) {
			GamePackage game1 = gamePackageList.get(0);
			GamePackage game2 = gamePackageList.get(1);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			String strTickerTwo = getString(R.string.text_notification_update2);
			notification.setLatestEventInfo(this, notification.tickerText, String.format(strTickerTwo, game1.appName,
					game2.appName, gamePackageList.size()), pendingIntent);
		} else {
			GamePackage game1 = gamePackageList.get(0);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(this, notification.tickerText, new StringBuilder(String.valueOf(game1.appName)).append(
					getString(R.string.text_notification_update1)).toString(), pendingIntent);
		}
		notificationManager.notify(APP_UPDATE_NOTIFICATION, notification);
	}

	/*
	 * Update the version
	 */
	public void clientUpdateNotification() {
		// Needs clientInfo to be non-null. The expected APK path is the cache download folder plus
		// BASE_FOLDER, "_v", the version code and ".apk". If that file exists, the notification
		// opens it for install; otherwise it opens the launcher activity with the description,
		// message and download URL as extras.
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = this.getString(R.string.text_version_update);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		String fileName = CommonUtils.setCachePath(mContext, "/" + Constant.BASE_FOLDER + "-download/")
				+ Constant.BASE_FOLDER + "_v" + clientInfo.versionCode + ".apk";

		File apkfile = new File(fileName);
		if (apkfile.exists()) {
			notification.tickerText = this.getString(R.string.text_version_downloaded);
			notification.contentView = null;
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
			String layouVersion = this.getString(R.string.text_layou_version);
			String layouVersionDownloadCompleted = this.getString(R.string.text_download_completed);
			notification.setLatestEventInfo(mContext, String.format(layouVersion, clientInfo.versionCode),
					layouVersionDownloadCompleted, contentIntent);
		} else {
			String message = this.getString(R.string.text_layou_needupdate);

			Intent intent;
			if (CommonUtils.getLauncherState(this)) {
				intent = new Intent(this, MainActivity2.class);
			} else {
				intent = new Intent(this, StartActivity.class);
			}
			intent.setAction(String.valueOf(System.currentTimeMillis()));
			intent.putExtra("ClientUpdateFormService", true);
			intent.putExtra("ClientUpdateFormServiceDesc", clientInfo.versionDesc);
			intent.putExtra("ClientUpdateFormServiceMessage", message);
			intent.putExtra("ClientUpdateFormServiceDownloadUrl", clientInfo.updateUrl);
			PendingIntent pendingIntent = PendingIntent
					.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(this, notification.tickerText, message, pendingIntent);
		}
		notificationManager.notify(CLIENT_UPDATE_NOTIFICATION, notification);
	}

	/***
	 * Requests the game update list once per day window (07:00--22:00)
	 */
	public void getUpdateGame() {
		// Does nothing, not even resetting the flag, while the game-update setting is off.
		if (SharedPreferencesMgr.getSystemSetting(mContext, Setting.SETTING_GAME_UPDATA)) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// The window covers 07:00 to 22:59, because HOUR_OF_DAY 22 still passes. The first
			// tick inside it queues one request, and later ticks skip until a tick at an hour
			// outside the window resets the flag.
			if(hour >= 7 && hour <= 22){
				if (!isGetUpdateGame) {
					isGetUpdateGame = true;
					MygameTask mygameTask = new MygameTask(this);
					mygameTask.type = Constant.MyGame.GET_MYGAMEN_INFO;
					TaskManager.getInstance().addCommand(mygameTask);
				}
			}else{
				isGetUpdateGame =false;
			}
		}
	}

	/***
	 * Marks a pending client update when the latest client info is known.
	 */

	private void clientUpdate() {
		boolean mState = SharedPreferencesMgr.getSystemSetting(mContext, Setting.SETTING_VERSION_UPDATA);
		if (mState) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			int hour = c.get(Calendar.HOUR_OF_DAY);
			if (hour >= 8 || hour <= 24) {
				// Needs the setting on and clientInfo with a version code; only the flag changes
				// here.
				if(clientInfo!=null && clientInfo.versionCode !=null && !isUpdateClient){
				     isUpdateClient = true;
				}
				
			}else{
				isUpdateClient = false;
			}
		}
	}
	
	/***
	 * Upload user logs
	 */
	private void uploadEventLog(){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Runs the log upload whenever this is called during the 9 o'clock or 14 o'clock hour,
		// with no once-per-hour flag.
		if(hour == 9 || hour == 14){
			EventLogTask task = new EventLogTask(this);
			task.execu();
		}
	}

	/***
	 * clear Layou notif
	 */
	public static void clearAllNotification() {
		// Relies on mContext set by onCreate for the broadcast; an unread count of 0 tells
		// listeners there are no unread system messages.
		DownloadNotificationManager.getInstance(BootApp.getAppContext()).cleanAllNotification();
		/** Clear the unread message notification */
		Intent intent = new Intent(Constant.SYSNEWS_UPDATE_ACTION);
		intent.putExtra("unReadCount", 0);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Registered in onCreate without a handler, so onReceive runs on the main thread; that lets
	 * the Handler created below post to the main looper.
	 */
	class LaYouReceive extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			Logg.i(TAG, "action==" + intent.getAction());
			if (intent.getAction().equals(TIMER_GET_HEART)) {
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				int hour = c.get(Calendar.HOUR_OF_DAY);
				// HOUR_OF_DAY runs from 0 to 23, so ticks between 00:00 and 05:59 do nothing.
				if (hour >= 6 && hour <= 24) {
					Logg.i(TAG, intent.getAction());
					if (SharedPreferencesMgr.getSystemSetting(mContext, Setting.SETTING_SYSTEM_MESSAGE)) {
						/** get system information */
						HeartbeatTask hbtask = new HeartbeatTask(LaYouService.this);
						hbtask.type = Constant.HEART_BEAT;
						// The timestamp stored by the last heartbeat is sent back, and the result
						// handler replaces it with the new one.
						String timestamp = SharedPreferencesMgr.getHeartBeatTimestamp(LaYouService.this.getApplicationContext());
						hbtask.params.put("timestamp",timestamp );
						hbtask.execu();
						SysNewsTask newsTask = new SysNewsTask(LaYouService.this);
						newsTask.type = Constant.PulseInfo.SYS_NEWS_TASK;
						newsTask.execu();
					}
					getUpdateGame();
					// clientInfo is refreshed from BootApp before clientUpdate reads it.
					clientInfo = BootApp.LATEST_CLIENT_INFO;
					clientUpdate();

				}
			} else if (intent.getAction().equals("app_local_update")) {
				// Queues the game list request immediately, bypassing the hour window and
				// isGetUpdateGame.
				MygameTask mygameTask = new MygameTask(LaYouService.this);
				mygameTask.type = Constant.MyGame.GET_MYGAMEN_INFO;
				TaskManager.getInstance().addCommand(mygameTask);
			}else if(intent.getAction().equals(UPDATE_TOKEN)){
				// The token is marked stale first; only a successful refresh result sets it valid
				// again.
				SharedPreferencesMgr.setTokenStatus(LaYouService.this, false);
				// 刷新token
				final String token = SharedPreferencesMgr.getToken(LaYouService.this.getApplicationContext());
				// No refresh is attempted without a stored token or a network connection. The
				// token is captured now, and the network is checked again after the 30-second
				// delay, so a device that went offline queues nothing.
				if ((!TextUtils.isEmpty(token)) && BootApp.netIsConnect()) {
					Log.d("REFRESH_TOKEN", "----Layou--001-token refresh scheduled");
					new Handler().postDelayed(new Runnable(){
						public void run() {
							if (BootApp.netIsConnect()) {
								RefreshTokenTask refreshToken = new RefreshTokenTask(
										LaYouService.this);
								refreshToken.params.put("token", token);
								refreshToken.type = Constant.REFRESH_TOKEN;
								TaskManager.getInstance().addCommand(refreshToken);
							}
						}
					}, 30*1000);
				}
			}

		}

	}

}
