/*
 * Fetches a sub-list of gifts with a GET to the getSubGiftList action, using the task's params.
 * GetSubGiftListAnalysis parses any non-null body. On header code "0" the parsed giftInfos are
 * placed in resData; on any other code operDesc becomes rspDesc. rspCode is then taken from the
 * parsed header, and finally hands the task to the listener.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.GetSubGiftListAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetSubGiftListTask extends Task {

	public GetSubGiftListTask(TaskListener listener) {
		super(listener);
	}

	public void run() {
		try{
			HttpData mHttpData=HttpDataService.httpGetReq("GetSubGiftListTask", "/tpf/i/getSubGiftList.action", params);
		
			// A null response object or a null body gives rspCode -1 without calling the parser.
			if(mHttpData!=null && mHttpData.getByteArray() !=null){
				Logg.d("GetSubGiftListTask", new String(mHttpData.getByteArray()));
				GetSubGiftListAnalysis mAnalysis=new GetSubGiftListAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				
				if("0".equals(mAnalysis.header.operResultCode)){
					isSuccess=true;
					resData = mAnalysis.giftInfos;
				}else
					this.rspDesc = mAnalysis.header.operDesc;
				
				// This runs for both success and error replies, so rspCode reflects the header
				// code rather than -1.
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
			listener.onTaskResult(GetSubGiftListTask.this);
		}
	}

}
