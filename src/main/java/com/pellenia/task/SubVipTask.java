/*
 * Subscribes the user to the monthly plan by sending this.params over HTTPS, parses the reply
 * header and reports the outcome through the inherited result fields and the listener.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.BaseHandler;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

//用户-包月
public class SubVipTask extends Task {

	public SubVipTask(TaskListener listener) {
		super(listener);
	}
	
	
	@Override
	public void run() {
		try {
			String url = "/tpf/i/subVip.action";
			HttpData reData = HttpDataService.httpsGetReq("SubVipTask", url, this.params);
			// A null response or a null body skips parsing and reports rspCode -1.
			if (reData != null && reData.getByteArray() != null) {
				Logg.d("SubVipTask", new String(reData.getByteArray()));
				BaseHandler baseHandler = new BaseHandler();
				Analysis.parser(baseHandler,reData.getByteArray());
				if("0".equals(baseHandler.header.operResultCode)){
					isSuccess = true;
					rspCode = 0;
					resData = baseHandler.header;
				}else{
					rspDesc = baseHandler.header.operDesc;
				}
				// Replaces the 0 assigned on success, so the final rspCode always comes from the
				// parsed operResultCode.
				rspCode = parseInt(baseHandler.header.operResultCode);
			}else{
				isSuccess = false;
				rspCode = -1;
			}
          	
		} catch ( Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} finally {
			this.listener.onTaskResult(this);
		}
	}
}
