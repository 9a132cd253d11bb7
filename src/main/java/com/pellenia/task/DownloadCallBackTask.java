/*
 * Posts a download status report with the inherited params and parses the reply header with
 * BaseHandler. A "0" operResultCode marks success and stores the header as resData. Other codes
 * keep operDesc as rspDesc, and rspCode takes the parsed code in both cases. run has no finally
 * block and calls no listener, so the outcome stays only in the task's own fields.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.BaseHandler;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 下载状态回调任务
 * 
 */
public class DownloadCallBackTask extends Task {

	public DownloadCallBackTask(TaskListener listener) {
		super(listener);
	}
	/**
	 * For runs without a listener, where the task's fields are the only record of the result.
	 */
	public DownloadCallBackTask() {
		super();
	}

	@Override
	public void run() {
		try {
			HttpData data;
			// Sent as a POST, unlike the query tasks, which use httpGetReq.
			data = HttpDataService.httpPostReq("DownloadCallBackTask",
					"/tpf/i/downloadcallback.action", params);
			if (data != null && data.getByteArray() != null) {
				Logg.d("DownloadCallBackTask", new String(data.getByteArray()));
				BaseHandler analysis = new BaseHandler();
				Analysis.parser(analysis, data.getByteArray());
				if ("0".equals(analysis.header.operResultCode)) {
					isSuccess = true;
					rspCode = 0;
					resData = analysis.header;
				} else {
					rspDesc = analysis.header.operDesc;
				}
				// Reached only when a body was parsed; an empty reply skips it and sets -1
				// instead.
				rspCode = parseInt(analysis.header.operResultCode);
			} else {
				isSuccess = false;
				rspCode = -1;
			}
		} catch (ClientProtocolException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} catch (Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} 
	}
}
