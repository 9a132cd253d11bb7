/*
 * Sends the params map it inherits as an HTTP GET to the VIP endpoint, parses the reply with
 * BaseHandler and notifies the listener from finally.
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
 * 开通VIP
 * /tpf/i/modifyVip.action
 */
public class ModifyVipTask extends Task {
	public ModifyVipTask(TaskListener listener) { super(listener); }
	
	@Override
	public void run() {
		try {
			HttpData httpData = HttpDataService.httpGetReq("ModifyVipTask", "/tpf/i/modifyVip.action", params);
			
			if(httpData == null || httpData.getByteArray() == null){
				isSuccess = false;
				rspCode = -1;
				return;
			}
			
			Logg.d("ModifyVipTask", new String(httpData.getByteArray()));
			
			//解析数据
			BaseHandler analysis = new BaseHandler();
			Analysis.parser(analysis, httpData.getByteArray());
			// Unlike the other BaseHandler tasks here, operDesc is copied into rspDesc on success
			// too, so callers can show the server message either way.
			if("0".equals(analysis.header.operResultCode)){
				isSuccess = true;
				rspCode = 0;
				resData = analysis.header;
				rspDesc = analysis.header.operDesc;
			}else{
				rspDesc = analysis.header.operDesc;
			}
			// Overwrites the 0 set on success with the server's result code; only the empty-reply
			// and exception paths keep -1.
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
			listener.onTaskResult(ModifyVipTask.this);
		}
	}
}
