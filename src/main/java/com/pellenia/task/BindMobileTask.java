/*
 * Binds a mobile number to the current user. run sends mobnum, the current user id and dynamicpw
 * through HttpDataService.bindMobile and parses the reply with BaseHandler. It reports to the
 * listener from a finally block, so the listener is called after every attempt.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.BaseHandler;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class BindMobileTask extends Task {
	/**
	 * Both fields must be set by the caller before run; they are read only when the request is
	 * built.
	 */
	public String mobnum;
	public int dynamicpw;

	public BindMobileTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		HttpData mHttpData = null;
		BaseHandler mAnalysis = null;
		try {
			mHttpData = HttpDataService.bindMobile(mobnum, BootApp.getCurUserId(), dynamicpw);

			if (mHttpData != null) {
				Logg.d("info", new String(mHttpData.getByteArray()));
				mAnalysis = new BaseHandler();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				if (mAnalysis.header.rspcode == 0) {
					isSuccess = true;
					rspCode = 0;
				} else {
					// A non-zero rspcode records only the description; isSuccess and rspCode keep
					// whatever values they held before run.
					rspDesc = mAnalysis.header.rspdesc;
				}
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
