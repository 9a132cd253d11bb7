/*
 * Fetches one gift's details with an HTTP GET to the getGiftDetail action, sending the task's
 * params. A non-null body is logged and parsed by GetGiftDetailAnalysis. Header operResultCode "0"
 * puts the parsed giftDetail into resData, and any other code copies operDesc into rspDesc. The
 * listener is called from finally whatever happens.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.GetGiftDetailAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetGiftDetailTask extends Task{

	public GetGiftDetailTask(TaskListener listener) {
		super(listener);
	}

	public void run() {
		try{
			HttpData mHttpData=HttpDataService.httpGetReq("GetGiftDetailTask", "/tpf/i/getGiftDetail.action", params);
		
			// A null response or a null body skips parsing and is reported as rspCode -1.
			if(mHttpData!=null && mHttpData.getByteArray() !=null){
				Logg.d("GetGiftDetailTask", new String(mHttpData.getByteArray()));
				GetGiftDetailAnalysis mAnalysis=new GetGiftDetailAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				
				if("0".equals(mAnalysis.header.operResultCode)){
					isSuccess=true;
					resData = mAnalysis.giftDetail;
				}else
					this.rspDesc = mAnalysis.header.operDesc;
				
				// This runs after both branches, so a failed reply keeps the server's parsed code
				// rather than -1.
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
			listener.onTaskResult(GetGiftDetailTask.this);
		}
	}

}
