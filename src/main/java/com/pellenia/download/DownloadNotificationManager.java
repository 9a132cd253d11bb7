/*
 * Shows one status-bar notification per download task id, with the file name, a percentage text
 * and a progress bar in a custom layout; tapping it opens DownloadManagerActivity. Two static maps
 * keyed by task id hold the Notification and the id it was posted under. addNotification fills
 * them, and the clean methods empty them. Progress arrives as Handler messages whose obj is the
 * task id: what 1 updates the notification or, at 100, removes it, and what 0 removes it.
 */
package com.pellenia.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pellenia.R;
import com.pellenia.activity.DownloadManagerActivity;
import com.seldenia.layou.BootApp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 下载通知栏管理类,由于需要支持多任务下载统一管理通知显示
 * 
 */
public class DownloadNotificationManager {
	/**
	 * Both maps share task-id keys and are filled and emptied together. An id missing from either
	 * lets addNotification post a new notification.
	 */
	private static Map<String,Notification> mNotifications  = new HashMap<String, Notification>();
	private static Map<String,Integer> mNotifyIds  = new HashMap<String, Integer>();
	private static DownloadNotificationManager singleInstace;
	private static Context mContext = null;
	private static NotificationManager mNotificationManager;
	private static DownloadTask mDownloadTask;
	Notification mNotification;
	/**
	 * Last id handed out; setUpNotification keeps it within 1..9999.
	 */
	int notifyId = 0;
	

	private DownloadNotificationManager() {
		if (mContext == null) 
			mContext = BootApp.getAppContext();
		
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The context argument is never stored. In every path here, mContext comes from
	 * BootApp.getAppContext().
	 */
	public synchronized static DownloadNotificationManager getInstance(
			Context context) {
		if (context == null){
				mContext = BootApp.getAppContext();
		}
		
		if (singleInstace == null)
			singleInstace = new DownloadNotificationManager();
		return singleInstace;
	}

	/*
	 * 添加通知栏
	 * 
	 * @param String taskid 任务标识
	 */
	public void addNotification(String id) {
		mDownloadTask = DownloadManager.getInstance(mContext.getApplicationContext()).getTaskById(id);
		// Only tasks present in DownloadManager's in-memory list get a notification. An id that
		// already has both map entries is skipped.
		if (mDownloadTask != null && !TextUtils.isEmpty(id) && (mNotifyIds.get(id) == null || mNotifications.get(id) == null)) {
			setUpNotification(mDownloadTask, id);
		}
	}

	/*
	 * 取消通知栏
	 * 
	 * @param String taskid 任务标识
	 */
	public void cleanNotification(String id) {
		if (mNotificationManager != null && mNotifyIds != null && !TextUtils.isEmpty(id) && mNotifyIds.get(id) != null) {
			mNotificationManager.cancel(mNotifyIds.get(id));
			if(mNotifications != null)
				mNotifications.remove(id);
			if(mNotifyIds != null)
				mNotifyIds.remove(id);
		}
	}

	/*
	 * 取消所有通知栏
	 */
	public void cleanNotification() {
		if (mNotificationManager != null) {
			// cancelAll removes every notification this app posted, not only the download ones.
			mNotificationManager.cancelAll();
			if(mNotifications != null)
				mNotifications.clear();
			if(mNotifyIds != null)
				mNotifyIds.clear();
		}
	}

	/*
	 * 取得通知栏
	 * 
	 * @param String taskid 任务标识
	 * 
	 * @return notification
	 */
	public Notification getNotification(String id) {
		Notification notification = null;
		if (mNotifications != null && !TextUtils.isEmpty(id)) {
			notification = mNotifications.get(id);
		}
		return notification;
	}

	/*
	 * 创建通知栏
	 * 
	 * @param DownloadTask downTask 下载任务实例
	 * 
	 * @param String taskid 任务标识
	 */
	private void setUpNotification(DownloadTask downTask, String id) {
			if (!TextUtils.isEmpty(id)) {
				// The pre-increment after the wrap keeps ids in 1..9999: at 9999 the counter
				// resets to 0, and the notification is posted as 1.
				if (notifyId >= 9999)
					notifyId = 0;
				      int icon = R.drawable.upload_notification;
				      CharSequence tickerText = mContext.getString(R.string.text_download_start);
				      long when = System.currentTimeMillis();

				      mNotification = new Notification(icon,tickerText,when);
				      mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				      String title = "";
				      DownloadTask.Download download = downTask.getBindDownload();
				      if (download != null) {
				    	  title = download.fileName;
				      }
				      RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_layout);
				      contentView.setTextViewText(R.id.name, title);
				      mNotification.contentView = contentView;
				      Intent notificationIntent = new Intent(mContext,DownloadManagerActivity.class);
				      // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares
				      // one PendingIntent that opens the download screen.
				      PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				      mNotification.contentIntent = contentIntent;

				mNotifications.put(id, mNotification);
				// 更新当前通知Id
				mNotifyIds.put(id, ++notifyId);

				mNotificationManager.notify(notifyId, mNotification);
			}
	}

	public void cleanAllNotification(){
		
		 // 复制键集合,避免遍历时删除元素
		 Set<String> keys = new HashSet<String>(mNotifyIds.keySet());
		 for (String key: keys) {
			 mNotificationManager.cancel(mNotifyIds.get(key));
			 cleanNotification(key);
		}
	}
	
	/**
	 * 用于更新Nitification的Handler接收信息并更新UI
	 * */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This Handler runs on the Looper of the thread that creates the singleton. msg.obj
			// must be the task id, and messages for ids without a stored notification are dropped.
			final String id = (String) msg.obj;
			
			Notification notification = getNotification(id);
			
			if (notification != null) {

				switch (msg.what) {
				
				case 0:
					mNotificationManager.cancel(mNotifyIds.get(id));
					cleanNotification(id);
					
					break;
				case 1:
					
					// arg1 is a percentage: 45 shows "45%" and fills the bar to 45 of 100, then
					// the stored notification is re-posted under its id. A value of 100 or more
					// cancels it instead.
					int progress = msg.arg1;
					if (progress<100 ) {
						
						RemoteViews contentview = notification.contentView;
						
						/**
						 * 利用setTextViewText方法设置通知栏文本内容
						 * */
						contentview.setTextViewText(R.id.tv_progress,progress + "%");
						
						/**
						 * 刷新自定义布局中的进度条：最大值为100，当前进度为progress，不使用不确定模式
						 * */
						contentview.setProgressBar(R.id.progressbar, 100, progress, false);
						mNotificationManager.notify(mNotifyIds.get(id), notification);
					} else {
						if (mNotifyIds.get(id) != null) {							
							// 进度达到100时表示下载完成，取消通知
							mNotificationManager.cancel(mNotifyIds.get(id));
							cleanNotification(id);
						}
					}
					break;
				}
			}
		}
	};
}
