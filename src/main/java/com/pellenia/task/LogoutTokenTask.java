/*
 * Sends the params map as a GET to the logout-token endpoint, parses the reply with BaseHandler
 * and reports the outcome to the listener. Success means the header's operResultCode is the string
 * "0"; resData then holds the parsed header, otherwise rspDesc holds its operDesc.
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
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public class LogoutTokenTask extends Task {

	public HashMap<String, String> params = new HashMap<String, String>();
	public LogoutTokenTask(TaskListener listener) { super(listener); }
	
	@Override
	public void run() {
		try {
			HttpData httpData = HttpDataService.httpGetReq("LogoutTokenTask", "/tpf/i/logoutToken.action", params);
			// A missing reply or body counts as failure with rspCode -1; finally still calls the
			// listener.
			if(httpData == null || httpData.getByteArray() == null){
				isSuccess = false;
				rspCode = -1;
				return;
			}
			
			Logg.d("LogoutTokenTask", new String(httpData.getByteArray()));
			
			//解析数据
			BaseHandler analysis = new BaseHandler();
			Analysis.parser(analysis, httpData.getByteArray());
			if("0".equals(analysis.header.operResultCode)){
				isSuccess = true;
				rspCode = 0;
				resData = analysis.header;
			}else{
				rspDesc = analysis.header.operDesc;
			}
			// Overwrites the rspCode set above with the server's result code, so callers see that
			// code itself rather than just 0.
			rspCode = parseInt(analysis.header.operResultCode);
		}catch (ClientProtocolException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		}catch (Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		}finally{
			listener.onTaskResult(LogoutTokenTask.this);
		}
	}
}
