/*
 * Changes the password by sending params to /tpf/i/setPwd.action over HTTPS and parsing the reply
 * with BaseHandler. The listener is notified in finally.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.BaseHandler;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

public class ChangePasswordTask extends Task {

	public ChangePasswordTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		HttpData mHttpData = null;
		BaseHandler mAnalysis = null;
		try {
			mHttpData = HttpDataService.httpsGetReq("ChangePasswordTask", "/tpf/i/setPwd.action", params);
			// A missing response or missing body is reported as a failure with rspCode -1 and no
			// description.
			if (mHttpData == null || mHttpData.getByteArray() == null) {
				isSuccess = false;
				rspCode = -1;
			} else {
				Logg.d("ResetPwdTask", new String(mHttpData.getByteArray()));
				mAnalysis = new BaseHandler();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				if ("0".equals(mAnalysis.header.operResultCode)) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
				// Set on both outcomes, so the server's description reaches the listener even when
				// the change succeeds.
				rspDesc = mAnalysis.header.operDesc;
				rspCode = parseInt(mAnalysis.header.operResultCode);
			}

		} catch (Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} finally {
			listener.onTaskResult(this);
		}
	}
}
