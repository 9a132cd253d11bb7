/*
 * Downloads a newer client APK and hands it to the system installer, with progress and completion
 * shown as notifications. The version to fetch comes from BootApp.LATEST_CLIENT_INFO, which
 * onCreate copies into clientInfo and uses to build versioned file paths. Bound clients call
 * DownloadBinder.start, which runs updateApp: it opens the already updated app, installs an APK
 * already on disk when its signatures match, or passes a DownloadTask to DownloadManager. A second
 * path, doDownload, runs a resumable HTTP download on its own thread and reports to mHandler,
 * which updates the notification and starts installation on the main thread. A connectivity
 * receiver registered in onCreate and removed in onDestroy calls start again whenever the network
 * comes back.
 */
package com.pellenia.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.activity.MainActivity2;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.GamePackage;
import com.pellenia.download.DownloadFileUtil;
import com.pellenia.download.DownloadManager;
import com.pellenia.download.DownloadNotificationManager;
import com.pellenia.download.DownloadProgressListener;
import com.pellenia.download.DownloadTask;
import com.pellenia.download.DownloadUtil;
import com.pellenia.util.AppUpdateUtil;
import com.pellenia.util.CommonUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

/**
 * Bound service; all work starts from binder calls or the connectivity receiver rather than from
 * onStartCommand.
 */
public class UploadService extends Service {

	private static final String TAG = "UploadService";

	/**
	 * Read buffer size in bytes (300 * 1024 = 307,200); doDownload allocates its read buffer with
	 * this size.
	 */
	private static final int WIFI_BUFFER_SIZE = 300 * 1024;
	private static final int GPRS_BUFFER_SIZE = 100 * 1024;
	private static final int BUFFER_SIZE = 100 * 1024;
	private boolean mIsPause = false;

	// sdcard目录
	private String apkUrl = "";
	/**
	 * Default folder used only until onCreate replaces it with the path from
	 * CommonUtils.setCachePath.
	 */
	private String savePath = "/sdcard/" + Constant.BASE_FOLDER + "-download/";

	/**
	 * Defaults only; onCreate and setUpNotification rebuild both names with the version code, e.g.
	 * versionCode 12 gives BASE_FOLDER + "_v12.apk" and BASE_FOLDER + "_v12.tmp".
	 */
	private String saveFileName = savePath + Constant.BASE_FOLDER + "_vnew.apk";
	private String tmpSavePath = savePath + Constant.BASE_FOLDER + ".tmp";
	/**
	 * Percent from 0 to 100, written by the download thread and read by clients through
	 * DownloadBinder.getProgress.
	 */
	private int progress;
	/**
	 * Set true by DownloadBinder.cancel, by the receiver when the network drops, and after
	 * doDownload finishes; startDownload clears it.
	 */
	private boolean canceled;
	/**
	 * Becomes true only when the completed-download notification is posted, just before stopSelf,
	 * so clients can tell the service is ending.
	 */
	private boolean serviceIsDestroy = false;
	private DownloadBinder binder;
	private Context mContext = this;
	/**
	 * Supplied through DownloadBinder.setContext; showDelDialog needs it and shows nothing while
	 * it is null.
	 */
	private Activity mActivity = null;
	// 消息处理队列
	private Handler mSendHandle = new Handler();
	/**
	 * Built on the thread that creates the service, so the download thread sends messages here to
	 * touch notifications and start activities. what 0 means finished and install, 1 means
	 * progress with the percent in arg1, and 2 means cancel; all three use notification id 0.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 下载完成
				clientInfo.isDownload = false;
				mNotificationManager.cancel(0);
				installApk();

				break;
			case 2:
				// 取消通知
				clientInfo.isDownload = false;
				mNotificationManager.cancel(0);
				break;
			case 1: {
				// 更新进度

				int rate = msg.arg1;
				// Below 100 the custom layout is refreshed in place; for example rate 42 shows
				// "42%" and a bar at 42 of 100.
				clientInfo.isDownload = true;
				if (rate < 100) {
					RemoteViews contentview = mNotification.contentView;
					contentview.setTextViewText(R.id.tv_progress, rate + "%");
					contentview.setProgressBar(R.id.progressbar, 100, rate,
							false);
					mNotificationManager.notify(0, mNotification);
				} else {
					// 下载完毕后变换通知形式
					int icon = R.drawable.upload_notification;
					CharSequence tickerText = getString(R.string.text_download_completed);
					long when = System.currentTimeMillis();
					mNotification = new Notification(icon, tickerText, when);
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;
					File apkfile = new File(saveFileName);
					// If the renamed APK is not on disk, the new notification is never posted and
					// the service keeps running.
					if (apkfile.exists()) {
						// 点击通知安装APK文件
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
								"application/vnd.android.package-archive");
						PendingIntent contentIntent = PendingIntent.getActivity(
								mContext, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification
								.setLatestEventInfo(
										mContext,
										String.format(
												getString(R.string.text_layou_version),
												clientInfo.versionCode),
										getString(R.string.text_download_completed),
										contentIntent);
						mNotificationManager.notify(0, mNotification);
						// Flag is set before stopSelf so DownloadBinder.serviceIsDestroy reports
						// it.
						serviceIsDestroy = true;
						stopSelf();
					}
				}
			}
				break;
			}

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returns the DownloadBinder made in onCreate; ExistBinder is never handed out here.
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("uploadservice ondestroy");
		// clientInfo stays null when onCreate found no client info to download.
		if (clientInfo != null) {
			clientInfo.isDownload = false;
		}
		// onCreate registers the receiver even on the branch that calls stopSelf, so there is
		// always a registration to remove here.
		unregisterReceiver(mIntentReceiver);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("uploadservice onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		System.out.println("uploadservice onRebind");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Without client info the service stops itself, but the rest of onCreate still runs,
		// including the binder and receiver setup.
		if (BootApp.LATEST_CLIENT_INFO != null) {
			clientInfo = BootApp.LATEST_CLIENT_INFO;
			// getDownloadInfo copies tmpSavePath and saveFileName as they are at this call, that
			// is, before the reassignments below.
			mDownload = getDownloadInfo();
			savePath = CommonUtils.setCachePath(mContext, "/"
					+ Constant.BASE_FOLDER + "-download/");
			saveFileName = savePath + Constant.BASE_FOLDER + "_v"
					+ clientInfo.versionCode + ".apk";
			tmpSavePath = savePath + Constant.BASE_FOLDER + "_v"
					+ clientInfo.versionCode + ".tmp";
		} else {
			stopSelf();
		}

		binder = new DownloadBinder();
		startForeground(lastRate, mNotification);
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		registerReceiver();

	}

	// 得到apk下载信息
	private DownloadTask.Download getDownloadInfo() {

		DownloadTask.Download download = null;
		if (clientInfo == null) {

			return download;

		} else {

			download = new DownloadTask.Download();
			apkUrl = clientInfo.updateUrl;
			download.setDownUrl(apkUrl);
			download.setTmpSavePath(tmpSavePath);
			download.setPackageName(clientInfo.packageName);
			download.setSavePath(saveFileName);

		}

		return download;
	}

	/** 下载相关 */
	// 定义Notification的ID
	private static final int NOTIFY_ID_START = 0;
	private static final int NOTIFY_ID_FINISH = 0;
	private DownloadNotificationManager dnm;

	Notification mNotification;
	private NotificationManager mNotificationManager;
	private Thread downLoadThread;

	private GamePackage clientInfo;

	/**
	 * Chooses among three outcomes for the latest client info: open the installed app, install an
	 * existing APK, or start or resume a managed download. Nothing happens when
	 * BootApp.LATEST_CLIENT_INFO is null.
	 */
	public void updateApp() {

		GamePackage game = BootApp.LATEST_CLIENT_INFO;
		if (game != null) {
			String packageName = game.packageName;
			// newversionName is filled in before createJSONUpdateGamePackage so the JSON stored
			// with the task carries it.
			game.newversionName = game.versionName;

			// The trimmed app name plus version is both the APK file name and the task key;
			// appName "Foo " and versionName "1.2" look for <download root>/Foo1.2.apk.
			String downFileName = game.appName.trim() + game.versionName;

			String jsonCategory = Category.createJSONUpdateGamePackage(game);

			if (game.isUpdated) {

				CommonUtils.openApp(mContext, packageName);
			} else {

				if (CommonUtils.checkFileExists(Constant.getDonwloadRootPath() + "/" + downFileName
						+ ".apk")) {
					String path = Constant.getDonwloadRootPath() + "/" + downFileName + ".apk";
					boolean isSameSign = false;
					// Compares the installed package's signatures with the APK's: a match queues
					// the package and installs, a mismatch offers to uninstall, because the
					// installer rejects an update signed differently.
					try {
						PackageManager pm = mContext.getPackageManager();
						PackageInfo pInfo = pm.getPackageInfo(packageName,
								PackageManager.GET_SIGNATURES);
						Signature[] localSigs = pInfo.signatures;
						Signature[] apkSigs = AppUpdateUtil.getAPKSignatures(path);
						isSameSign = AppUpdateUtil.IsSignaturesSame(localSigs, apkSigs);

						if (isSameSign) {
							AppUpdateUtil.addToUpdateQueue(packageName);
							CommonUtils.installApp(mContext, path);

						} else {
							showDelDialog(game);
						}

					} catch (PackageManager.NameNotFoundException e) {
						AppUpdateUtil.addToUpdateQueue(packageName);
						CommonUtils.installApp(mContext, path);
					}

				} else {
					// Looks up an existing task by an id built from the file name and appId, so a
					// repeated start drives the same task instead of creating a second one.
					String taskId = DownloadTask.getTaskId(downFileName, game.appId);
					DownloadTask downTask = DownloadManager.getInstance(
							mContext.getApplicationContext()).getTaskById(taskId);

					if (downTask == null) {
						downTask = new DownloadTask(mContext
								.getApplicationContext(), downFileName,
								game.appId, game.updateUrl, ".apk", jsonCategory, game.packageName, 1,
								null);

					}
					// Progress and errors from the task now flow into mDownloadProgressListener.
					downTask.bindUiCallback(mDownloadProgressListener);
					downloadStateControl(downTask);
				}
			}
		}

	}

	/**
	 * Moves a task forward according to its state. READY and PAUSE go to WAITING when
	 * DownloadManager says the download slots are full. Otherwise a READY task is added, a WAITING
	 * or PAUSE task has its thread woken, and a progress notification is added. Any other state,
	 * such as one already downloading, is left alone.
	 */
	private void downloadStateControl(DownloadTask downTask) {
		if (dnm == null) {
			dnm = DownloadNotificationManager.getInstance(mContext);
		}
		Logg.i(TAG, "downloadStateControl downTask getDownloadState:"
				+ downTask.getDownloadState());
		if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_READY) {
			if (DownloadManager.getInstance(mContext).isNeedWaiting()) {
				downTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_WAITING);
				DownloadManager.getInstance(mContext.getApplicationContext())
						.waitingTask(downTask);
			} else {
				DownloadManager.getInstance(mContext.getApplicationContext())
						.addTask(downTask);
				dnm.addNotification(downTask.getId());
			}
		} else if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_WAITING) {

			if (!DownloadManager.getInstance(mContext).isNeedWaiting()) {
				downTask.notifyDownloadThread();
				dnm.addNotification(downTask.getId());
			}
		} else if (downTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_PAUSE) {
			if (DownloadManager.getInstance(mContext).isNeedWaiting()) {
				downTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_WAITING);
				DownloadManager.getInstance(mContext.getApplicationContext())
						.waitingTask(downTask);
			} else {
				downTask.notifyDownloadThread();
				dnm.addNotification(downTask.getId());
			}

		}
	}

	/**
	 * Asks the user to uninstall the installed package, because an APK with different signatures
	 * cannot be installed over it. Confirming calls uninstallApp; cancelling only closes the
	 * dialog.
	 */
	private void showDelDialog(final GamePackage game) {
		if (this.mActivity != null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			AlertDialog dialog = builder
			.setTitle(mContext.getString(R.string.text_prompt))
			.setMessage(String.format(
					mContext.getString(R.string.text_sign_diff_tips), game.appName))
			.setPositiveButton(mContext
					.getString(R.string.text_confirm),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CommonUtils.uninstallApp(
									mContext, game.packageName);
						}

					})
					.setNegativeButton(
							mContext.getString(R.string.text_cancel),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							}).show();
			// Applied after show(), so it acts on the dialog already on screen; only the buttons
			// close it.
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Clears the cancel flag, then starts doDownload on a new thread through downloadApk.
	 */
	private void startDownload() {
		canceled = false;
		downloadApk();
	}

	/**
	 * Reloads the client info, rebuilds the versioned paths and posts an ongoing notification with
	 * the custom progress layout. Nothing is posted when there is no client info.
	 */
	private void setUpNotification() {

		clientInfo = BootApp.LATEST_CLIENT_INFO;

		mDownload = getDownloadInfo();

		if (clientInfo != null) {
			saveFileName = savePath + Constant.BASE_FOLDER + "_v"
					+ clientInfo.versionCode + ".apk";
			tmpSavePath = savePath + Constant.BASE_FOLDER + "_v"
					+ clientInfo.versionCode + ".tmp";

			int icon = R.drawable.upload_notification;
			CharSequence tickerText = getString(R.string.text_download_start);
			long when = System.currentTimeMillis();
			mNotification = new Notification(icon, tickerText, when);
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;

			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.download_notification_layout);
			contentView.setTextViewText(R.id.name, String.format(
					getString(R.string.text_layou_downloading),
					clientInfo.versionCode));
			mNotification.contentView = contentView;

			Intent intent = new Intent(this, MainActivity2.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// 强制更新时不设置点击跳转
			if (clientInfo == null
					|| !"1".equals(clientInfo.mandatoryUpdate)) {
				mNotification.contentIntent = contentIntent;
			}

			mNotificationManager.notify(NOTIFY_ID_START, mNotification);
		}

	}

	/**
	 * Sends a 100% progress message, which takes the completed branch of mHandler: it posts the
	 * install notification and stops the service if the APK exists.
	 */
	private void setExistNotification() {

		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.arg1 = 100;
		mHandler.sendMessage(msg);
	}

	// 下载apk
	private void downloadApk() {
		// 启动新线程下载软件
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	// 安装下载后的apk文件
	private void installApk() {
		// Does nothing when the renamed APK is missing, e.g. if the rename after download did not
		// happen.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);

	}

	// 下载信息基本结构
	private DownloadTask.Download mDownload;

	/**
	 * Callbacks from DownloadTask may arrive off the main thread, so each one posts its work to
	 * mHandler before using dnm or showing a Toast.
	 */
	private DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener() {

		private DownloadTask task;

		@Override
		public void updateState(DownloadTask downloadTask) {
			task = downloadTask;
		}

		/**
		 * <p>
		 * 下载进度发生变化的回调，根据给出的任务id更新对应通知的进度条
		 *
		 * @param progress
		 * @param fileLength
		 * @param id
		 * @param state
		 */
		@Override
		public void onProgress(final int progress, final int fileLength,
				final String id, int state) {

			// Completion is always forwarded. Intermediate progress is throttled per task id
			// through lastRateMap and is sent only when the whole percent rises by at least one.
			// For example, with fileLength 2000 and progress 1010, arg1 is 50 and is sent only if
			// the stored value is 49 or less.
			if (progress == fileLength) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (dnm != null) {
							Message msg = dnm.mHandler.obtainMessage();
							msg.what = 1;
							msg.arg1 = (int) (((float) (progress)
									/ (float) fileLength) * 100);
							msg.obj = id;
							dnm.mHandler.sendMessage(msg);
						}
					}
				});

			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (dnm != null) {
							Message msg = dnm.mHandler.obtainMessage();
							msg.what = 1;
							msg.arg1 = (int) (((float) (progress)
									/ (float) fileLength) * 100);
							msg.obj = id;
							Integer lastRate = lastRateMap.get(id);
							if (lastRate == null) {
								lastRate = 0;
							}
							if (msg.arg1 >= lastRate + 1) {
								dnm.mHandler.sendMessage(msg);
								lastRate = msg.arg1;
								lastRateMap.put(id, lastRate);
							}

						} else {
							// When dnm has not been fetched yet, this call only creates it and
							// adds a notification for the id; its progress value is dropped.
							dnm = DownloadNotificationManager
									.getInstance(mContext);
							dnm.addNotification(id);
						}
					}
				});

			}

		}

		/**
		 * <p>
		 * 下载速度变化的回调
		 *
		 * @param id
		 * @param speed
		 */
		@Override
		public void onSpeed(String id, String speed) {

		}

		/**
		 * <p>
		 * 下载过程出现异常的回调，以Toast提示错误信息
		 *
		 * @param id
		 * @param errorCode
		 * @param errorMsg
		 */
		@Override
		public void onError(String id, int errorCode, final String errorMsg) {

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Shows the task's error message as a long Toast on the main thread.
					ToastUtil.getInstance().makeText(mContext, errorMsg,
							Toast.LENGTH_LONG, 0);

				}
			});

		}

	};

	/**
	 * Last percent sent by doDownload, so it sends at most about one message per percentage point.
	 */
	private int lastRate = 0;
	/**
	 * Last percent forwarded for each DownloadManager task id, keyed by task id.
	 */
	private HashMap<String, Integer> lastRateMap = new HashMap<String, Integer>();

	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {

			doDownload(mDownload);
		}
	};

	/**
	 * Interface that bound clients receive. start takes the DownloadManager path through
	 * updateApp, while cancel and getProgress read the fields that doDownload uses.
	 */
	public class DownloadBinder extends Binder {
		public void setContext(Activity activity) {
			mActivity = activity;
		}

		public void start() {

			updateApp();
		}

		public void cancel() {
			canceled = true;
		}

		public int getProgress() {
			return progress;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public boolean serviceIsDestroy() {
			return serviceIsDestroy;
		}

		public void cancelNotification() {
			// Message 2 clears isDownload and removes notification id 0.
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Its start only reports a finished download through setExistNotification.
	 */
	public class ExistBinder extends Binder {
		public void start() {

			setExistNotification();
		}
	}

	HttpURLConnection mHttpConnection = null;

	static final int HTTP_STATUS_OK = 200;
	static final int HTTP_STATUS_PARTIAL_CONTENT = 206;

	static final int CONNECT_TIME_OUT = 10000;
	/**
	 * Static and counted down by each timeout or socket error, so the retry budget is shared by
	 * every download in the process.
	 */
	static int TIMEOUT_REPEAT_TIME = 2;


	/**
	 * Resumable HTTP GET into the temp file, which is renamed to the save path on success.
	 * Progress goes to mHandler; on completion message 0 starts the install.
	 */
	private void doDownload(DownloadTask.Download download) {
		HttpURLConnection conn;
		InputStream is = null;
		RandomAccessFile raf = null;
		File file;
		byte[] buffer;
		long interval;
		int i;

		// 网络连接检测
		if (!BootApp.netIsConnect()) {
			return;
		}
		try {

			Logg.i(TAG, "start download:" + download.getDownUrl() + "--"
					+ TIMEOUT_REPEAT_TIME);
			URL url = new URL(download.getDownUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIME_OUT); // 设置连接超时时间
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "image/gif, image/jpeg,"
					+ " image/pjpeg, image/pjpeg,"
					+ " application/x-shockwave-flash,"
					+ " application/xaml+xml, application/vnd.ms-xpsdocument,"
					+ " application/x-ms-xbap,"
					+ " application/x-ms-application, application/vnd.ms-excel,"
					+ " application/vnd.ms-powerpoint," + " application/msword,"
					+ " */*");
			conn.setRequestProperty("Accept-Language",
					Constant.LOCAL_LANGUAGE);
			conn.setRequestProperty("Referer", url.toString());
			conn
					.setRequestProperty("Charset", "UTF-8");
			// The existing temp file length is where the download resumes; 5000 bytes already
			// saved gives the header "Range: bytes=5000-".
			int startPos = DownloadFileUtil.getFileLength(download
					.getTmpSavePath());

			download.setFileDownloadedLengh(startPos);

			conn.setRequestProperty("Range", "bytes=" + startPos + "-");
			conn
					.setRequestProperty(
							"User-Agent",
							"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// Only 200 (whole file) and 206 (partial content) are accepted; any other code is
			// logged and the method returns.
			if (conn.getResponseCode() != HTTP_STATUS_OK && conn.getResponseCode() != HTTP_STATUS_PARTIAL_CONTENT) {
				Logg.e(TAG, "download failed with reponseCode of server:"
						+ conn.getResponseCode());
				return;
			}
			// A 200 means the server ignored the range, so writing restarts at offset 0 over the
			// old temp data.
			if (conn.getResponseCode() == HTTP_STATUS_OK) {
				startPos = 0;
				download.setFileDownloadedLengh(0);
			}

			// content-length is the number of bytes still to come, so the total is that plus
			// startPos: 15000 left after 5000 saved gives 20000. The free-space check uses only
			// the bytes still to come.
			if (conn.getHeaderField("content-length") != null) {
				int leftLength = Integer.parseInt(conn
						.getHeaderField("content-length"));
				download.setFileLength(leftLength + startPos);

				SharedPreferencesMgr.setAppDownload(this, download);
				// 判断sd文件夹空间是否不够
				if ((DownloadFileUtil.getAvailaleSize()) < leftLength) { // 空间不够

					conn.disconnect();
					ToastUtil.getInstance().makeText(this,
							getString(R.string.download_tip_sd_space_shortage),
							Toast.LENGTH_LONG, 0);

					return;
				}
			}

			is = conn.getInputStream();

			buffer = new byte[WIFI_BUFFER_SIZE];

			// 创建目录，并创建文件, 返回完整路径,File
			file = DownloadFileUtil.createFile(download.getTmpSavePath());

			// 从本地已下载的位置继续写入，用于断点下载
			raf = new RandomAccessFile(file, "rwd");
			// "rwd" writes file content to storage on each write, and the seek keeps earlier bytes
			// when resuming.
			raf.seek(startPos);

			// 记录时间和下载数
			interval = 0l;
			long lastUpdateTime = System.currentTimeMillis();
			int downloadUnitSize = 0;
			StringBuffer strSpeed = new StringBuffer();

			while ((i = is.read(buffer, 0, buffer.length)) != -1) {
				// 保存到本地
				raf.write(buffer, 0, i);

				downloadUnitSize += i;

				interval = System.currentTimeMillis();
				// The speed is recomputed at most once a second from the bytes and milliseconds
				// since the last sample, then both counters restart.
				if ((interval - lastUpdateTime) >= 1000) {
					strSpeed.delete(0, strSpeed.length());
					strSpeed.append(DownloadUtil.getDownSpeed(
							downloadUnitSize, interval - lastUpdateTime));
					// 初始化数据
					lastUpdateTime = interval;
					downloadUnitSize = 0;
				}

				// 已下载文件大小
				download.setFileDownloadedLengh(download
						.getFileDownloadedLengh()
						+ i);
				// Integer percent of the total length, sent to mHandler only when it is at least
				// one point above lastRate.
				progress = (int) (((float) (download
						.getFileDownloadedLengh() + i) / (float) download
						.getFileLength()) * 100);
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.arg1 = progress;
				if (progress >= lastRate + 1) {
					mHandler.sendMessage(msg);
					lastRate = progress;
				}

			}

			// Streams are closed before the rename so the complete temp file becomes the APK that
			// installApk and the notification look for.
			raf.close();
			is.close();
			conn.disconnect();

			DownloadFileUtil.renameTo(download.getTmpSavePath(), download
					.getSavePath());

			strSpeed.delete(0, strSpeed.length());

			mHandler.sendEmptyMessage(0);
			canceled = true;

		} catch (SocketTimeoutException exception) {

			Logg.e(TAG, "", exception);
			// Pre-decrement from 2 allows two retries per process, at counts 1 and 0. Each retry
			// calls doDownload again, resuming from the temp file length.
			if (--TIMEOUT_REPEAT_TIME >= 0) {
				doDownload(download);
			}

		} catch (SocketException exception) {

			Logg.e(TAG, "", exception);
			if (--TIMEOUT_REPEAT_TIME >= 0) {
				doDownload(download);
			}

		} catch (IOException exception) {

			// Other I/O failures are logged with no retry, and the temp file is kept for a later
			// resume.
			Logg.e(TAG, "", exception);

		} catch (Exception exception) {

			Logg.e(TAG, "", exception);

		} finally {

			try {
				if (raf != null)
					raf.close();
				if (is != null)
					is.close();
				if (mHttpConnection != null)
					mHttpConnection.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reacts only to CONNECTIVITY_ACTION. When connected it restarts through binder.start, which
	 * runs updateApp; when the network drops it only sets canceled.
	 */
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null
					|| !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				return;
			}
			if (BootApp.netIsConnect()) {// 有网络接
				// 继续下载
				Logg.i(TAG, "----mIntentReceiver----connect");

				binder.start();
			} else {
				Logg.i(TAG, "----mIntentReceiver----no connect");

				canceled = true;

			}

		}
	};

	/**
	 * Registers for network changes only; onCreate calls this once and onDestroy removes the
	 * registration.
	 */
	private void registerReceiver() {

		final IntentFilter filter = new IntentFilter();

		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(mIntentReceiver, filter);
	}

	/**
	 * This no-argument overload calls the framework method with mIntentReceiver; onDestroy calls
	 * the framework method directly.
	 */
	private void unregisterReceiver() {

		unregisterReceiver(mIntentReceiver);
	}

}
