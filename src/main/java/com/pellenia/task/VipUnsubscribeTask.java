/*
 * Cancels the monthly subscription with a plain HTTP GET of this.params. The reply is parsed with
 * RegisterUserAnalysis, and its registerUser object is returned as resData when the result code is
 * "0". The listener is notified on every path.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.RegisterUserAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

public class VipUnsubscribeTask extends Task {

	public VipUnsubscribeTask(TaskListener listener) {
		super(listener);
	}
	
	
	@Override
	public void run() {
		try {
			String url = "/tpf/i/unSubVip.action";
			HttpData reData = HttpDataService.httpGetReq("VipUnsubscribeTask", url, this.params);
			if (reData != null && reData.getByteArray() != null) {
				Logg.d("VipUnsubscribeTask", new String(reData.getByteArray()));
				RegisterUserAnalysis baseHandler = new RegisterUserAnalysis();
				Analysis.parser(baseHandler,reData.getByteArray());
				if("0".equals(baseHandler.header.operResultCode)){
					isSuccess = true;
					resData = baseHandler.registerUser;
				}else{
					rspDesc = baseHandler.header.operDesc;
				}
				// The success branch never sets rspCode directly, so its value comes only from
				// this parse of operResultCode, on success and failure alike.
				rspCode = parseInt(baseHandler.header.operResultCode);
			}else{
				isSuccess = false;
				rspCode = -1;
			}
          	
		} catch ( Exception e) {
			// Covers network failures, parse errors and a null header alike, always with rspCode
			// -1.
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} finally {
			this.listener.onTaskResult(this);
		}
	}
}
