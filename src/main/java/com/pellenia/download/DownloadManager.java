/*
 * Keeps one process-wide, in-memory list of download tasks, seeded from DownloadDB when the first
 * instance is created. Single-task adds, removeAndDelTask and removeAllTask also write through to
 * that database. New tasks are either started at once or queued as waiting, and isNeedWaiting and
 * isNeedStart let callers hold the number of started tasks to DOWNLOAD_TASK_COUNT. A static
 * connectivity receiver, registered once on the application context, stops running tasks when the
 * network drops and restarts the ones it flagged once a network is available again. Single and
 * waiting adds announce the task id by broadcast.
 */
package com.pellenia.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载管理主类
 * 
 */
public class DownloadManager {

	/**
	 * First non-null context handed to getInstance; later contexts are ignored. It is used for
	 * database access, broadcasts and receiver registration, so it is null until getInstance has
	 * run.
	 */
	private static Context mContext;
	private static DownloadManager singleInstace;

	/**
	 * 下载文件存放路径
	 * */
	public static String SAVE_PATH = "/sdcard/mobileportal/download/";	
	/**
	 * Static so the static receiver can walk it. Single adds and waiting adds insert at index 0,
	 * so the newest of those sit at the head.
	 */
	private static List<DownloadTask> mTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());

	/**
	 * Threshold for isNeedWaiting: once two tasks are in the started state, the next one should be
	 * queued.
	 */
	public static final int DOWNLOAD_TASK_COUNT = 2;// 一次并发下载的任务个数

	/**
	 * 得到DownloadManager实例
	 * 
	 * @param context
	 * @return DownloadManager
	 */
	public synchronized static DownloadManager getInstance(Context context) {

		if (mContext == null)
			mContext = context;

		// Only the first call loads unfinished tasks from DownloadDB and registers the
		// connectivity receiver, so neither happens twice per process.
		if (singleInstace == null) {
			singleInstace = new DownloadManager();

			// 初始化数据库连接
			DownloadDB downloadDB = DownloadDB.getInstance(context);

			// 将未完成状态的Task添加到管理列表
			singleInstace.addTask(downloadDB.querySpecifiedStateTask(DownloadTask.DOWNLOAD_STATE_STARTED));
			singleInstace.addTask(downloadDB.querySpecifiedStateTask(DownloadTask.DOWNLOAD_STATE_PAUSE));
			singleInstace.addTask(downloadDB.querySpecifiedStateTask(DownloadTask.DOWNLOAD_STATE_STOPED));
			singleInstace.addTask(downloadDB.querySpecifiedStateTask(DownloadTask.DOWNLOAD_STATE_WAITING));
			singleInstace.registerReceiver();
		}
		return singleInstace;
	}

	/**
	 * Broadcast监听网络改变
	 */
	public static BroadcastReceiver mReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				Logg.d("mark", "\u7f51\u7edc\u72b6\u6001\u5df2\u7ecf\u6539\u53d8");
				ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				// With a usable network, flagged tasks in state 1 are restarted. Without one,
				// tasks in states 0 and 1 are stopped.
				if (activeNetInfo != null && activeNetInfo.isAvailable())
				{
					String name = activeNetInfo.getTypeName();
					Logg.d("mark", "\u5f53\u524d\u7f51\u7edc\u540d\u79f0\uff1a" + name);
					if (mTasks != null){
						// A paused task whose network flag is not set is left paused here.
						for (DownloadTask downloadTask : mTasks) {

							// The flag is set below only for state-0 tasks stopped when the
							// network was lost (stopDownloadThread leaves them in state 1).
							if (DownloadTask.DOWNLOAD_STATE_PAUSE == downloadTask.getDownloadState() && (true == downloadTask.getDownNetwork())) {
								downloadTask.startDownload();
								downloadTask.updateState();
								Logg.d("mark", "start:" + downloadTask.getId());
							}
						}						
					}
				}
				else
				{
					Logg.d("mark", "\u6ca1\u6709\u53ef\u7528\u7f51\u7edc");
					if (mTasks != null) {
						for (DownloadTask downloadTask : mTasks) {

							// Started tasks are stopped and flagged so the reconnect branch can
							// find them. Tasks already paused are stopped without the flag and so
							// are not restarted later.
							if (DownloadTask.DOWNLOAD_STATE_STARTED == downloadTask.getDownloadState()) {
								Logg.d("mark", downloadTask.getDownloadState() + ":" + downloadTask.getId());
								downloadTask.stopDownloadThread();
								downloadTask.updateState();
								downloadTask.setDownNetwork(true);
							} else if (DownloadTask.DOWNLOAD_STATE_PAUSE == downloadTask.getDownloadState()) {
								Logg.d("mark", downloadTask.getDownloadState() + ":" + downloadTask.getId());
								downloadTask.stopDownloadThread();
								downloadTask.updateState();
							}
						}						
					}
				}
			}
		}
	};

	/** 注册广播接收 */
	public void registerReceiver(){		
		Logg.d("DownloadManager", "register CCCCCCCCCCC");
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registration is on the application context rather than on the component that supplied
		// mContext. unregisterReceiver uses the same context, which it must.
		mContext.getApplicationContext().registerReceiver(mReceiver, mFilter);
	}
	
	/** 卸载已经注册的广播接收 */
	public void unregisterReceiver(){		
		mContext.getApplicationContext().unregisterReceiver(mReceiver);
	}
	
	/**
	 * 添加下载任务
	 * 
	 * @param downTask
	 */
	public void addTask(DownloadTask downTask) {
		if (null == mTasks)
			mTasks = new ArrayList<DownloadTask>();
		// The new task goes to the head and starts before its database row is written.
		// DOWNLOAD_TASK_COUNT is not checked here.
		mTasks.add(0, downTask);
		downTask.startDownload();
		// 根据任务标识号插入或更新数据库
		DownloadDB.getInstance(mContext).insertTask(downTask);

		// Listeners of DOWNLOAD_ADDED receive the task id under the "TaskId" extra.
		Intent intent = new Intent(
				DownloadReceiverState.DOWNLOAD_ADDED);
		intent.putExtra("TaskId", downTask.getId());
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * Queues a task in the waiting state instead of starting it. A task whose id is already listed
	 * keeps its list entry and database row; a new one is inserted into both, at the head of the
	 * list. waitingDownload and the broadcast happen in either case, and a null task does nothing.
	 */
	public void waitingTask(DownloadTask downTask) {
		if (null == mTasks)
			mTasks = new ArrayList<DownloadTask>();
		
		if(null!= downTask ){

			downTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_WAITING);
			
			if(!isExistWaitingTask(downTask)){
				DownloadDB.getInstance(mContext).insertTask(downTask);
				mTasks.add(0, downTask);
			}
			
			downTask.waitingDownload();
			
			Intent intent = new Intent(DownloadReceiverState.DOWNLOAD_ADDED);
			intent.putExtra("TaskId", downTask.getId());
			mContext.sendBroadcast(intent);
		}
	}
	/**
	 * 判断是否已存在相同等待任务
	 * 
	 * @param DownloadTask downTask
	 */
	private boolean isExistWaitingTask(DownloadTask downTask) {
		
		// Matches on id alone, whatever state the listed task is in. A listed task with an empty
		// id never matches, and the first match ends the scan.
		boolean isExist = false;
		
		if(null == mTasks ||downTask == null)
			return false;
		
		for (DownloadTask mDownloadTask: mTasks) {
			
			String taskId = mDownloadTask.getId();
			if(!TextUtils.isEmpty(taskId)&& taskId.equals(downTask.getId())){
				isExist = true;
				break;
			}
		}
		
		return isExist;
	}

	/**
	 * 批量添加下载任务
	 * 
	 * @param downTasks
	 */
	public void addTask(ArrayList<DownloadTask> downTasks) {
		if (null == mTasks)
			mTasks = new ArrayList<DownloadTask>();

		// Every task is forced to the paused state and bound to mContext, then appended at the
		// tail without starting, broadcasting or writing to the database.
		for (DownloadTask downTask : downTasks) {
			downTask.setDownloadState(DownloadTask.DOWNLOAD_STATE_PAUSE);
			downTask.setContext(mContext);
		}
		mTasks.addAll(downTasks);
	}

	/**
	 * 返回任务管理列表
	 * 
	 */
	public List<DownloadTask> getAllTasks() {
		return mTasks;
	}
	
	/**
	 * Counts every task that is not finished, so waiting, paused and stopped tasks are included
	 * alongside started ones.
	 */
	public int getDownloadingAllTasksCount() {

		int nCount = 0;
		if (mTasks == null || mTasks.isEmpty())
			return 0;

		for (DownloadTask mDownloadTask: mTasks) {
			
			if (DownloadTask.DOWNLOAD_STATE_FINISHED != mDownloadTask.getDownloadState())
				nCount+=1;
		}
		return nCount;
	}
	
	public ArrayList<DownloadTask> getAllFinishedTasks(String order) {
		
		// Reads finished tasks from DownloadDB, not from the in-memory list, and passes order
		// straight to the query.
		DownloadDB downloadDB = DownloadDB.getInstance(mContext);
		ArrayList<DownloadTask> result = downloadDB.querySpecifiedStateTask(DownloadTask.DOWNLOAD_STATE_FINISHED,order);
		
		return result; 
	}
	
	public ArrayList<DownloadTask> getAllWaitingTasks() {

		// A new list is built on each call, and it is empty rather than null when nothing waits.
		ArrayList<DownloadTask>result = new ArrayList<DownloadTask>();
		if (mTasks == null || mTasks.isEmpty())
			return result;

		for (DownloadTask mDownloadTask: mTasks) {
			
			if (DownloadTask.DOWNLOAD_STATE_WAITING == mDownloadTask.getDownloadState())
				result.add(mDownloadTask);
		}
		return result;
	}
	
	public int getAllWaitingTasksCount(){
		
		int nCount = 0;
		ArrayList<DownloadTask>result = getAllWaitingTasks();
		
		if (result != null && !result.isEmpty()){
			Logg.i("Download", "---getAllWaitingTasksCount--:"+result.size());
			nCount = result.size();			
		}
		
		return nCount;
		
	}
	  
	public ArrayList<DownloadTask> getAllStartTasks() {

		ArrayList<DownloadTask>result = new ArrayList<DownloadTask>();
		if (mTasks == null || mTasks.isEmpty())
			return result;

		for (DownloadTask mDownloadTask: mTasks) {
			
			if (DownloadTask.DOWNLOAD_STATE_STARTED == mDownloadTask.getDownloadState())
				result.add(mDownloadTask);
		}
		return result;
	}
	
	public int getAllStartTasksCount(){
		
		int nCount = 0;
		ArrayList<DownloadTask>result = getAllStartTasks();
		
		if (result != null && !result.isEmpty()){
			Logg.i("Download", "---getAllStartTasksCount--:"+result.size());
			nCount = result.size();			
		}
		
		return nCount;
		
	}
	
	/**
	 * 判断队列是否已满
	 * */
	public boolean isNeedWaiting() {
		
		// Example: with two started tasks, 2 < 2 is false, so true is returned and the caller
		// should queue. With one started task it returns false.
		int count = getAllStartTasksCount();
		
		if (count<DOWNLOAD_TASK_COUNT)
			return false;
		else
			return true;
		
	}
	
	/**
	 * 是否从等待队列启动Download
	 * */
	public boolean isNeedStart() {
		
		// True when at least one listed task is in the waiting state.
		int count = getAllWaitingTasksCount();
		
		if (count>0)
			return true;
		else
			return false;
		
	}
	
	/**
	 * 得到任务
	 * 
	 * @param appPackageName 包名
	 * @return DownloadTask
	 */
	public DownloadTask getTask(String appPackageName) {
		// Looks up the database, not the in-memory list, by the given package name.
		DownloadTask result = DownloadDB.getInstance(mContext).queryTask(appPackageName);
		return result;
	}
	
	/**
	 * 判断文件是否已下载
	 * @param fileName 文件名
	 * @param url 下载URL地址(含版本号)
	 * @param suffix 文件后缀,在mobile为.apk,PAD为xxx.bmp
	 * @param bindRawData 未使用
	 *
	 */
	public DownloadTask isDownloadedAndFileExist(String fileName,String url,String suffix,String bindRawData) {
		String taskId = DownloadTask.getTaskId(fileName,url);
		// A finished record counts only while its saved file still exists. A record whose file is
		// gone is deleted, and null is returned.
		DownloadTask result = DownloadDB.getInstance(mContext).queryTask(DownloadTask.DOWNLOAD_STATE_FINISHED, taskId);
		if (null != result) {
			boolean flag = DownloadFileUtil.isExist(result.getBindDownload().getSavePath());
			if (!flag) {
				DownloadDB.getInstance(mContext).deleteTask(result);
				result = null;
			}
		} else {
			// Without a finished record, any file at SAVE_PATH plus trimmed name plus suffix is
			// removed. For example, name " app " with suffix ".apk" and the default path gives
			// /sdcard/mobileportal/download/app.apk. Null is returned in this branch.
			String filePath = String.format("%s%s%s",SAVE_PATH,fileName.trim(),suffix);
			boolean flag = DownloadFileUtil.isExist(filePath);
			if(flag){
				DownloadFileUtil.deleteFile(filePath);
			}
		}
		
		return result;
	}

	/**
	 * 根据任务标识符获取任务
	 * 
	 * @param taskId
	 * @return DownloadTask
	 */
	public DownloadTask getTaskById(String taskId) {

		// Linear scan of the in-memory list only; returns the first task with that id, or null.
		DownloadTask result = null;
		for (DownloadTask downloadTask : mTasks) {
			if (taskId.equals(downloadTask.getId())) {
				result = downloadTask;
				break;
			}
		}
		return result;
	}

	/**
	 * 得到已开始下载任务个数
	 * 
	 * @return int
	 */
	public int getStartedTaskCount() {
		// Gives the same count as getAllStartTasksCount, without building a list or logging.
		int startedCount = 0;
		if (mTasks != null) {
			for (DownloadTask downloadTask : mTasks) {
				if (downloadTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_STARTED) {
					startedCount += 1;
				}
			}
		}
		return startedCount;
	}

	/**
	 * 停止所有已开始或等待中的任务
	 * 
	 */
	public void stopAllTask() {
		if (mTasks != null) {
			for (DownloadTask downloadTask : mTasks) {
				// Paused, stopped and finished tasks are left untouched.
				if (downloadTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_STARTED
						|| downloadTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_WAITING) {
					downloadTask.stopDownloadThread();
				}
			}
		}
	}
	
	public void pauseAllTask() {
		if (mTasks != null)	{
			for (DownloadTask downloadTask : mTasks) {
				// Same selection as stopAllTask, but these tasks are paused instead of stopped.
				if (downloadTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_STARTED
						|| downloadTask.getDownloadState() == DownloadTask.DOWNLOAD_STATE_WAITING) {
					downloadTask.pauseDownloadThread();
				}
			}			
		}
	}

	/**
	 * 移除任务
	 * 
	 * @param downTask
	 */
	public synchronized void removeTask(DownloadTask downTask) {
		// Drops the task from memory only; its database row is kept.
		mTasks.remove(downTask);
	}

	/**
	 * 移除任务并删除数据库任务
	 * 
	 * @param downTask
	 */
	public synchronized void removeAndDelTask(DownloadTask downTask) {
		DownloadDB.getInstance(mContext).deleteTask(downTask);
		mTasks.remove(downTask);
	}

	/**
	 * 移除所有下载任务,并停止线程
	 */
	public void removeAllTask() {
		// Database rows go first. Then each listed task is stopped and its temporary file deleted
		// before the list is emptied.
		DownloadDB.getInstance(mContext).deleteAllTask(); // 移除数据库记录

		if (mTasks != null) {
			for (DownloadTask downloadTask : mTasks) {
				downloadTask.stopDownloadThread();
				downloadTask.deleteTmpFile();
			}
			mTasks.clear();
		}
	}

	/**
	 * 设置文件保存目录
	 * 
	 * @param path
	 */
	public static void setFileSavePath(String path) {
		// Changes the static path used by later isDownloadedAndFileExist checks.
		SAVE_PATH = path;
	}

	/**
	 * 更新所有下载任务download信息如文件已下载大小
	 * 
	 */
	public void saveAllDownloadTaskProgress() {
		if (mTasks != null) {
			for (DownloadTask downloadTask : mTasks) {
				// Writes each listed task's current progress to its database row, whatever its
				// state.
				DownloadDB.getInstance(mContext).updateDownloadProgress(downloadTask);
			}
		}
	}

	/**
	 * 得到上下文
	 * 
	 * @return
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * 获得下载个数
	 * 
	 */
	public long getDownCount(){
		DownloadDB downloadDB = DownloadDB.getInstance(mContext);
		long downloadCount = downloadDB.getColumnCount();
		return downloadCount;
	}
}
