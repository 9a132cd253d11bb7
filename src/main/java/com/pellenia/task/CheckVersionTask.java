/*
 * Asks /tpf/i/checkVersion.action for version information, sending params over HTTP. The reply is
 * parsed with QueryHotwordsAnalysis and, on result code "0", its queryHotwords becomes resData.
 * The listener is notified in finally.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.QueryHotwordsAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CheckVersionTask extends Task {
	public CheckVersionTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		HttpData mHttpData = null;
		QueryHotwordsAnalysis mAnalysis = null;
		try {
			mHttpData = HttpDataService.httpGetReq("CheckVersionTask", "/tpf/i/checkVersion.action", params);
			// A null response or body ends as a failure with rspCode -1 before any parsing.
			if (mHttpData == null || mHttpData.getByteArray() == null) {
				isSuccess = false;
				rspCode = -1;
			} else {
				Logg.d("CheckVersionTask", new String(mHttpData.getByteArray()));
				mAnalysis = new QueryHotwordsAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				if ("0".equals(mAnalysis.header.operResultCode)) {
					isSuccess = true;
					rspCode = 0;
					// resData is set only on success; other codes leave it as it was.
					resData = mAnalysis.queryHotwords;
				} else {
					rspDesc = mAnalysis.header.operDesc;
				}
				// Replaces the rspCode set in either branch with the parsed code, so a success
				// ends with the parse of "0".
				rspCode = parseInt(mAnalysis.header.operResultCode);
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
		} finally {
			listener.onTaskResult(this);
		}
	}
}
