/*
 * Callbacks for a running download: progress with sizes and percentage, task state changes, errors
 * with a code, and speed text.
 */
package com.pellenia.download;

/**
 * 下载进度变化监听接口
 * */
public interface DownloadProgressListener {
	
    public void onProgress(int finishedSize,int unfinishSize, String taskId, int percentage);

    public void updateState(final DownloadTask downTask);

	public void onError(String taskId, int code, String errorInfomation);
	
	public void onSpeed(String taskId, String speedInfomation);
}
