package com.pellenia.download;

/**
 * 下载状态变化Action定义
 */
public class DownloadReceiverState {

	// 添加下载任务
	public static final String DOWNLOAD_ADDED = "state_download_added";

	// 继续下载任务
	public static final String DOWNLOAD_CONTINUE = "state_download_continue";

	// 暂停任务
	public static final String DOWNLOAD_PAUSED = "state_download_pause";

	// 下载任务开始
	public static final String DOWNLOAD_STARTED = "state_download_started";

	// 下载完成
	public static final String DOWNLOAD_FINISHED = "state_download_finished";
	
	// 下载任务停止
	public static final String DOWNLOAD_STOPPED = "state_download_stopped";
}
