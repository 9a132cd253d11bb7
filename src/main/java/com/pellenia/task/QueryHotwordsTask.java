/*
 * Sends the params map it inherits as a GET to the hot-words endpoint, parses the reply with
 * QueryHotwordsAnalysis and notifies the listener once done. A string result code of "0" puts the
 * parsed hot words in resData; otherwise operDesc goes to rspDesc.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.QueryHotwordsAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 热词查询
 * /tpf/i/queryHotwords.action
 */
public class QueryHotwordsTask extends Task {
	public QueryHotwordsTask(TaskListener listener) { super(listener); }
	
	@Override
	public void run() {
		try {
			HttpData httpData = HttpDataService.httpGetReq("QueryHotwordsTask", "/tpf/i/queryHotwords.action", params);
			// A null reply or body is treated as failure with rspCode -1 before any parsing is
			// attempted.
			if(httpData == null || httpData.getByteArray() == null){
				isSuccess = false;
				rspCode = -1;
				return;
			}
			
			Logg.d("QueryHotwordsTask", new String(httpData.getByteArray()));
			//解析数据
			QueryHotwordsAnalysis analysis = new QueryHotwordsAnalysis();
			Analysis.parser(analysis, httpData.getByteArray());
			if("0".equals(analysis.header.operResultCode)){
				isSuccess = true;
				rspCode = 0;
				resData = analysis.queryHotwords;
			}else{
				rspDesc = analysis.header.operDesc;
			}
			// Ends with the server's own result code in rspCode on either branch, replacing the 0
			// set on success.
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
			listener.onTaskResult(QueryHotwordsTask.this);
		}
	}
}
