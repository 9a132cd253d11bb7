/*
 * Orders a product for the user by sending this.params over HTTPS, parses the reply header with
 * BaseHandler and stores the outcome in the inherited result fields before notifying the listener.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.BaseHandler;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

//用户-商品订购
public class SubProductTask extends Task {

	public SubProductTask(TaskListener listener) {
		super(listener);
	}
	
	
	@Override
	public void run() {
		try {
			String url = "/tpf/i/subProduct.action";
			HttpData reData = HttpDataService.httpsGetReq("SubProductTask", url, this.params);
			if (reData != null && reData.getByteArray() != null) {
				Logg.d("SubProductTask", new String(reData.getByteArray()));
				BaseHandler baseHandler = new BaseHandler();
				Analysis.parser(baseHandler,reData.getByteArray());
				// Only "0" means success; for any other code resData stays unset and the server's
				// operDesc becomes rspDesc.
				if("0".equals(baseHandler.header.operResultCode)){
					isSuccess = true;
					rspCode = 0;
					resData = baseHandler.header;
				}else{
					rspDesc = baseHandler.header.operDesc;
				}

				rspCode = parseInt(baseHandler.header.operResultCode);
			}else{
				isSuccess = false;
				rspCode = -1;
			}
          	
		} catch ( Exception e) {
			// Network errors and parse errors end here with rspCode -1, as does a reply whose
			// header is null, which throws when it is read.
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} finally {
			this.listener.onTaskResult(this);
		}
	}
}
