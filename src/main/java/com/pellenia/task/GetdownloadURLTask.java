/*
 * Requests a download URL with a GET to the getdownloadURL action, sending the task's params. A
 * non-null body is logged and parsed by DownloadURLAnalysis. On operResultCode "0" the parsed
 * downloadURL becomes resData; otherwise operDesc is kept in rspDesc. rspCode takes the parsed
 * code, and the listener is notified from finally on every outcome.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.DownloadURLAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetdownloadURLTask extends Task{

	public GetdownloadURLTask(TaskListener listener) {
		super(listener);
	}
	
	public void run(){
		try{
			HttpData mHttpData=HttpDataService.httpGetReq("GetdownloadURLTask", "/tpf/i/getdownloadURL.action", params);
		
			// A null response or a null body marks the task failed with rspCode -1 and nothing is
			// parsed.
			if(mHttpData!=null && mHttpData.getByteArray() !=null){
				Logg.d("GetdownloadURLTask", new String(mHttpData.getByteArray()));
				DownloadURLAnalysis mAnalysis=new DownloadURLAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				
				if("0".equals(mAnalysis.header.operResultCode)){
					isSuccess=true;
					rspCode = 0;
					resData = mAnalysis.downloadURL;
				}else
					this.rspDesc = mAnalysis.header.operDesc;
				
				// This overrides the rspCode of 0 set above, so the final value comes from
				// parseInt of the header code.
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
			listener.onTaskResult(GetdownloadURLTask.this);
		}
	}

}
