/*
 * Requests tags with the params map it inherits, parses the reply with QueryTagsAnalysis and
 * notifies the listener from finally whatever happens. On a "0" result code the parsed query
 * result becomes resData; otherwise operDesc becomes rspDesc.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.QueryTagsAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 标签查询
 * /tpf/i/queryTags.action
 */
public class QueryTagsTask extends Task {
	public QueryTagsTask(TaskListener listener) { super(listener); }
	
	@Override
	public void run() {
		try {
			HttpData httpData = HttpDataService.httpGetReq("QueryTagsTask", "/tpf/i/queryTags.action", params);
			// A missing reply or body is a failure with rspCode -1, still reported through
			// finally.
			if(httpData == null || httpData.getByteArray() == null){
				isSuccess = false;
				rspCode = -1;
				return;
			}
			
			Logg.d("QueryTagsTask", new String(httpData.getByteArray()));
			//解析数据
			QueryTagsAnalysis analysis = new QueryTagsAnalysis();
			Analysis.parser(analysis, httpData.getByteArray());
			if("0".equals(analysis.header.operResultCode)){
				isSuccess = true;
				rspCode = 0;
				resData = analysis.query;
			}else{
				rspDesc = analysis.header.operDesc;
			}
			// The server's code replaces the 0 set on success; any exception thrown up to here
			// ends in a catch that sets isSuccess to false and rspCode to -1.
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
			listener.onTaskResult(QueryTagsTask.this);
		}
	}
}
