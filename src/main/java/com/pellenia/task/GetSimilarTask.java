/*
 * Loads similar recommendations with a GET to the getSimilarRecList action, sending the task's
 * params. A non-null body is parsed by GetSimilarAnalysis. On operResultCode "0" the contentList
 * goes into resData; any other code stores operDesc in rspDesc. The listener is notified in
 * finally on every outcome.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.GetSimilarAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetSimilarTask extends Task {

	public GetSimilarTask(TaskListener listener) {
		super(listener);
	}

	public void run() {
		try{
			HttpData mHttpData=HttpDataService.httpGetReq("GetSimilarTask", "/tpf/i/getSimilarRecList.action", params);
		
			// If the response or its byte array is null, the task is marked failed with rspCode
			// -1.
			if(mHttpData!=null && mHttpData.getByteArray() !=null){
				Logg.d("GetSimilarTask", new String(mHttpData.getByteArray()));
				GetSimilarAnalysis mAnalysis=new GetSimilarAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				
				if("0".equals(mAnalysis.header.operResultCode)){
					isSuccess=true;
					rspCode = 0;
					// 相似推荐 List
					resData = mAnalysis.contentList;
				}else
					this.rspDesc = mAnalysis.header.operDesc;
				
				// This reassigns rspCode after both branches, so its final value is whatever
				// parseInt returns for the header code, including on success.
				this.rspCode = parseInt(mAnalysis.header.operResultCode);
			}else{
				isSuccess=false;
				rspCode=-1;
			}
		}catch(ClientProtocolException e){
			isSuccess=false;
			rspCode=-1;
			e.printStackTrace();
		}catch(IOException e){
			isSuccess=false;
			rspCode=-1;
			e.printStackTrace();
		}catch(Exception e){
			isSuccess=false;
			rspCode=-1;
			e.printStackTrace();
		}finally{
			listener.onTaskResult(GetSimilarTask.this);
		}
	}

}
