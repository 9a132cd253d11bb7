/*
 * Sends the params map as a plain HTTP GET to the user-modification endpoint, parses the reply
 * with BaseHandler and hands this task to the listener once finished. A string result code of "0"
 * marks success and stores the parsed header in resData; any other code stores operDesc in
 * rspDesc.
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

/**
 * 修改个人信息
 * /tpf/i/modifyUser.action
 */
public class ModifyUserTask extends Task {
	/**
	 * Fill before the task runs; the map is passed unchanged to httpGetReq.
	 */
	public HashMap<String, String> params = new HashMap<String, String>();
	public ModifyUserTask(TaskListener listener) { super(listener); }
	
	@Override
	public void run() {
		try {
			HttpData httpData = HttpDataService.httpGetReq("ModifyUserTask", "/tpf/i/modifyUser.action", params);
			
			if(httpData == null || httpData.getByteArray() == null){
				isSuccess = false;
				rspCode = -1;
				return;
			}
			Logg.d("ModifyUserTask", new String(httpData.getByteArray()));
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
			// Replaces the rspCode set above with the server's own code on both branches.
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
			listener.onTaskResult(ModifyUserTask.this);		
		}
	}
}
