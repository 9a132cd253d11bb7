/*
 * Fetches announcements by POSTing this.params to the announcement endpoint and parses the reply
 * with SysNewsAnalysis. When the result code is "0", the parsed sysNews becomes resData. The
 * listener is notified on every path.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.SysNewsAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

//消息
public class SysNewsTask extends Task {

	public SysNewsTask(TaskListener listener) {
		super(listener);
	}
	
	@Override
	public void run() {
		try {
			//消息同步
			String url = "/tpf/i/getAnnouce.action";
			HttpData reData = HttpDataService.httpPostReq("SysNewsTask|code", url, this.params);
			if (reData != null && reData.getByteArray() != null) {
				Logg.d("SysNewsTask", new String(reData.getByteArray()));
				SysNewsAnalysis baseHandler = new SysNewsAnalysis();
				Analysis.parser(baseHandler,reData.getByteArray());
				if("0".equals(baseHandler.header.operResultCode)){
					isSuccess = true;
					rspCode = 0;
					resData = baseHandler.sysNews;
				}else{
					rspDesc = baseHandler.header.operDesc;
				}
				// Sets the final rspCode from the reply on both branches, which replaces the 0
				// assigned above.
				rspCode = parseInt(baseHandler.header.operResultCode);
			}else{
				isSuccess = false;
				rspCode = -1;
			}
          	
		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so it has to be caught first; all three
			// handlers record the same failure with rspCode -1.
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
			this.listener.onTaskResult(this);
		}
	}
}
