/*
 * Sends the params map through the HTTPS GET helper, unlike the sibling profile tasks that use
 * httpGetReq, and reports the parsed BaseHandler header to the listener.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.BaseHandler;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.util.HashMap;

/**
 * 修改密码
 * 参数: newpwd 新密码, oldpwd 旧密码
 * /tpf/i/modifyPwd.action
 */
public class ModifyPwdTask extends Task {
	public HashMap<String, String> params = new HashMap<String, String>();
	public ModifyPwdTask(TaskListener listener) { super(listener); }
	
	@Override
	public void run() {
		try {
			HttpData httpData = HttpDataService.httpsGetReq("ModifyPwdTask", "/tpf/i/modifyPwd.action", params);
			
			// An empty reply is a failure with rspCode -1 and is still reported through finally.
			if(httpData == null || httpData.getByteArray() == null){
				isSuccess = false;
				rspCode = -1;
				return;
			}
			Logg.d("ModifyPwdTask", new String(httpData.getByteArray()));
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
			// rspCode ends as the server's result code on both branches; if this or any earlier
			// step throws, the single catch sets rspCode to -1 and isSuccess to false.
			rspCode = parseInt(analysis.header.operResultCode);
		}catch (Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		}finally{
			listener.onTaskResult(ModifyPwdTask.this);		
		}
	}
}
