/*
 * Sends the gift-subscription request over HTTPS with this.params, parses the reply header into a
 * BaseHandler and fills the inherited result fields (isSuccess, rspCode, rspDesc, resData), then
 * notifies the listener.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.BaseHandler;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

public class SubGiftTask extends Task {

	public SubGiftTask(TaskListener listener) {
		super(listener);
	}
	
	
	@Override
	public void run() {
		try {
			String url = "/tpf/i/subGift.action";
			HttpData reData = HttpDataService.httpsGetReq("SubGiftTask", url, this.params);
			if (reData != null && reData.getByteArray() != null) {
				Logg.d("SubGiftTask", new String(reData.getByteArray()));
				BaseHandler baseHandler = new BaseHandler();
				Analysis.parser(baseHandler,reData.getByteArray());
				// Only the exact string "0" counts as success; resData gets the header on both
				// branches, so the listener can still read operDesc after a failure.
				if("0".equals(baseHandler.header.operResultCode)){
					isSuccess = true;
					rspCode = 0;
					resData = baseHandler.header;
				}else{
					resData = baseHandler.header;
					rspDesc = baseHandler.header.operDesc;
				}
				// Overwrites the 0 set above, so rspCode always reflects the server's parsed
				// result code whenever a body arrived.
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
			// Runs on every path, exceptions included, so the listener hears once per run.
			this.listener.onTaskResult(this);
		}
	}
}
