/*
 * Fetches the gift list with a GET to the getGiftList action, using the task's params. A non-null
 * body is logged and parsed by GetGiftListAnalysis. On operResultCode "0" the parsed giftInfos
 * become resData; otherwise operDesc is copied to rspDesc. rspCode then takes the parsed code, and
 * the finally block notifies the listener.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.GetGiftListAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetGiftListTask extends Task {

	public GetGiftListTask(TaskListener listener) {
		super(listener);
	}
	
	public void run(){
		try{
			HttpData mHttpData=HttpDataService.httpGetReq("GetGiftListTask", "/tpf/i/getGiftList.action", params);
		
			// Both the response object and its bytes must be present; if either is missing the
			// task fails with rspCode -1.
			if(mHttpData!=null && mHttpData.getByteArray() !=null){
				Logg.d("GetGiftListTask", new String(mHttpData.getByteArray()));
				GetGiftListAnalysis mAnalysis=new GetGiftListAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				
				if("0".equals(mAnalysis.header.operResultCode)){
					isSuccess=true;
					resData = mAnalysis.giftInfos;
				}else
					this.rspDesc = mAnalysis.header.operDesc;
				
				// This is reached on both success and error replies, so rspCode mirrors the header
				// code in either case.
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
			listener.onTaskResult(GetGiftListTask.this);
		}
	}
}
