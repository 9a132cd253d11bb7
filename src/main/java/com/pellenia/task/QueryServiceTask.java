/*
 * Queries the service endpoint with the params map it inherits, parses the reply with
 * QueryServiceAnalysis and hands the task to the listener from finally. A result code of "0" sets
 * isSuccess and puts the parsed service info in resData; any other code copies operDesc into
 * rspDesc.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.QueryServiceAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 服务器存活接口
 * /tpf/i/queryService.action
 */
public class QueryServiceTask extends Task {
	public QueryServiceTask(TaskListener listener) { super(listener); }
	
	@Override
	public void run() {
		try {
			HttpData httpData = HttpDataService.httpGetReq("QueryServiceTask", "/tpf/i/queryService.action", params);
			// Without a reply body the task fails with rspCode -1 and parsing is skipped.
			if(httpData == null || httpData.getByteArray() == null){
				isSuccess = false;
				rspCode = -1;
				return;
			}
			Logg.d("QueryServiceTask", new String(httpData.getByteArray()));
			//解析数据
			QueryServiceAnalysis analysis = new QueryServiceAnalysis();
			Analysis.parser(analysis, httpData.getByteArray());
			if("0".equals(analysis.header.operResultCode)){
				isSuccess = true;
				resData = analysis.serviceInfo;
			}else{
				rspDesc = analysis.header.operDesc;
			}
			// The success branch sets no rspCode of its own; this line supplies it from the
			// server's code for both outcomes.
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
			listener.onTaskResult(QueryServiceTask.this);
		}
	}
}
