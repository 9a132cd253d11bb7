/*
 * Runs one resumable HTTP download for a DownloadTask on a background thread. run takes the task's
 * bound Download and calls doDownload, which asks only for the bytes after those already in the
 * temp file and streams the body into that file. On success it renames the file to its final path
 * and tells the task it finished. Failures set an error flag the owner reads through
 * getThreadError, except low disk space, which goes straight to the task. stopDownload or
 * setPause, called from another thread, flip a volatile flag that stops writing and skips the
 * rename and callbacks.
 */
package com.pellenia.download;

import android.os.Process;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.task.DownloadCallBackTask;
import com.pellenia.util.CommonUtils;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载线程
 */
public class DownloadThread extends Thread {
	/**
	 * Connect timeout in milliseconds (10 seconds); no read timeout is set.
	 */
	static final int CONNECT_TIME_OUT = 10 * 1000;

	static final int HTTP_STATUS_OK = 200;
	static final int HTTP_STATUS_PARTIAL_CONTENT = 206;

	/**
	 * Volatile because stopDownload and setPause run on another thread while the read loop polls
	 * this flag.
	 */
	private volatile boolean mIsPause = false;
	/**
	 * Set when an attempt fails; the owner reads it through getThreadError after the thread ends.
	 */
	private boolean mError;

	private static final int WIFI_BUFFER_SIZE = 100 * 1024;
	private static final int GPRS_BUFFER_SIZE = 100 * 1024;
	private static final int BUFFER_SIZE = 100 * 1024;

	private HttpURLConnection mHttpConnection;

	private DownloadTask mDownloadTask;

	/**
	 * Static, so every DownloadThread shares one retry budget. With 2, the first socket failure
	 * leaves 1 and retries, the second leaves 0 and retries, and the third leaves -1 and gives up.
	 */
	static int TIMEOUT_REPEAT_TIME = 2;

	private static final String TAG="DownloadThread";

	public DownloadThread(DownloadTask downloadTask) {
		this.mDownloadTask = downloadTask;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		DownloadTask.Download download = this.mDownloadTask.getBindDownload();
		// Restores the shared retry budget before the first attempt.
		TIMEOUT_REPEAT_TIME = 2;
		doDownload(download);
	}

	private void doDownload(DownloadTask.Download download) {
		String urlString;
		int buffersize;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		RandomAccessFile outputStream = null;

		try {
			urlString = download.downUrl;
			// The stored URL may hold XML-escaped ampersands, which must be unescaped before the
			// URL is parsed.
			urlString = urlString.replace("&amp;", "&");

			Logg.i(TAG, " doDownload 002  url :" + urlString
					+",--------start download start time:"
					+System.currentTimeMillis());
			URL url = new URL(urlString);
			mHttpConnection = (HttpURLConnection) url.openConnection();
			// Redirects are not followed, so a 3xx reply lands in the non-200/206 failure branch
			// below.
			mHttpConnection.setInstanceFollowRedirects(false);
			mHttpConnection.setConnectTimeout(CONNECT_TIME_OUT);
			mHttpConnection.setRequestMethod("GET");
			mHttpConnection
					.setRequestProperty(
							"Accept",
							"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			mHttpConnection.setRequestProperty("Accept-Language",
					Constant.LOCAL_LANGUAGE);
			mHttpConnection.setRequestProperty("Referer", url.toString());
			mHttpConnection.setRequestProperty("Charset", "UTF-8");
			// The temp file's current size is the resume point. A fresh download asks from byte 0,
			// and an interrupted one asks only for the rest through the open-ended Range header.
			int startPos = DownloadFileUtil.getFileLength(download.tmpSavePath);
			download.fileDownloadedLengh = startPos;
			Logg.i(TAG, "startPos:" + startPos);
			mHttpConnection.setRequestProperty("Range", "bytes=" + startPos +
					"-");
			mHttpConnection.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			mHttpConnection.setRequestProperty("Connection", "Keep-Alive");

			// 206 means the server honoured the Range header; 200 means it ignored it and sent the
			// whole file.
			if ((mHttpConnection.getResponseCode() != HTTP_STATUS_OK)
					&& (mHttpConnection.getResponseCode() !=
							HTTP_STATUS_PARTIAL_CONTENT)) {
				Logg.e(TAG, "download failed with reponseCode of server:" +
						mHttpConnection.getResponseCode());
				mError = true;
				return;
			}
			// A full 200 body replaces the partial bytes, so the offset resets to 0 and the file
			// is opened without append below.
			if (mHttpConnection.getResponseCode() == HTTP_STATUS_OK) {
				startPos = 0;
				download.fileDownloadedLengh = 0;
			}

			String contentLength = mHttpConnection.getHeaderField(
					"content-length");
			if (contentLength != null) {
				// Content-Length counts only the remaining bytes, so 3000 bytes on disk plus 7000
				// remaining gives a total of 10000. Without the header, the total and the space
				// check are skipped.
				int leftLength = Integer.parseInt(mHttpConnection.getHeaderField("content-length"));
				int fileLength = startPos + leftLength;
				mDownloadTask.updateFileLength(fileLength);
				// Free space is compared with the remaining bytes only. On shortage the task gets
				// NO_SPACE_LEFT and mError stays false.
				if (DownloadFileUtil.getAvailaleSize() < leftLength) {
					mHttpConnection.disconnect();
					mDownloadTask.onError(DownloadTask.Error.NO_SPACE_LEFT,
							BootApp.getAppContext().getString(R.string.
									download_tip_sd_space_shortage));
					return;
				}
			}

			inputStream = mHttpConnection.getInputStream();
			buffersize = BUFFER_SIZE;

			byte[] buffer = new byte[buffersize];
			int count;
			StringBuffer downLoadSpeed = new StringBuffer();
			File file;
			file = DownloadFileUtil.createFile(download.tmpSavePath);
			// Appends when resuming so new bytes follow the saved ones, and overwrites when
			// starting from 0.
			fileOutputStream = new FileOutputStream(file, startPos > 0);
			outputStream = new RandomAccessFile(file, "rwd");
			outputStream.seek(startPos);
			// Reads to end of stream; while paused, bytes are still read but not written.
			while ((count = inputStream.read(buffer, 0, buffersize)) != -1) {
				if (!mIsPause) {
					fileOutputStream.write(buffer, 0, count);
					mDownloadTask.updateProgress(download.fileDownloadedLengh + count,
							downLoadSpeed.toString());
				}
			}
			fileOutputStream.close();
			outputStream.close();
			inputStream.close();
			mHttpConnection.disconnect();
			Logg.i(TAG, " doDownload 002  url :" + urlString
					+",--------start download end time:"
					+System.currentTimeMillis());
			// A paused or stopped download skips the rename and callbacks, keeping its temp file
			// for a later resume.
			if (!mIsPause) {
				DownloadFileUtil.renameTo(download.tmpSavePath, download.savePath);
				mDownloadTask.finishDownload();
				// The finish callback (Result 0 with the TransactionID) is sent only when the
				// download's package name differs from "package:" plus this app's package name.
				if (!("package:" +
						CommonUtils.getPackageName(BootApp.getAppContext()))
						.equals(download.getPackageName())) {
					DownloadCallBackTask task = new DownloadCallBackTask();
					task.type = Constant.MyGame.MYGAME_DOWNLOAD_FINISH_CALLBACK;
					task.params.put("TransactionID", download.transactionID);
					task.params.put("Result", "0");
					task.execu();
				}
			}
		} catch (SocketTimeoutException e) {
			Logg.e(TAG, "" , e);
			// Each retry reopens the connection and resumes from the temp file's size.
			--TIMEOUT_REPEAT_TIME;
			if (TIMEOUT_REPEAT_TIME >= 0)
				doDownload(download);
			else
				mError = true;

		} catch (SocketException e) {
			Logg.e(TAG, "" , e);
			--TIMEOUT_REPEAT_TIME;
			// stopDownload disconnects, which raises this exception in the read loop, so while
			// paused there is no retry and no error flag.
			if (!mIsPause && TIMEOUT_REPEAT_TIME >= 0)
				doDownload(download);
			else if (!mIsPause)
				mError = true;
		} catch(IOException e) {

			Logg.e(TAG, "" , e);

			mError = true;
		} catch (Exception e) {
			Logg.e(TAG, "" , e);
			mError = true;
		} finally {
			// Runs on every exit path, including the early returns, closing whatever was opened.
			try {
				if (outputStream != null)
					outputStream.close();
				if (inputStream != null)
					inputStream.close();
				if (mHttpConnection != null)
					mHttpConnection.disconnect();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Returns at once when not paused. Otherwise it blocks the caller on this object's monitor
	 * until notified, and an interrupt ends the wait silently.
	 */
	protected void pause() {
		if (mIsPause)
			synchronized (this) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
	}

	/**
	 * Sets the pause flag before disconnecting so the resulting socket error counts as a stop, not
	 * a failure. It does nothing when no connection is open.
	 */
	protected void stopDownload() {
		if (mHttpConnection != null) {
			mIsPause = true;
			mHttpConnection.disconnect();
			mHttpConnection = null;
		}
	}

	public boolean isPause() {
		return mIsPause;
	}

	public void setPause(boolean isPause) {
		mIsPause = isPause;
	}

	public boolean getThreadError() {
		return mError;
	}
}
