/*
 * Retrieves notifications with a GET to the getNotifications action, sending the task's params.
 * GetNotificationsAnalysis parses any non-null body. When operResultCode is "0",
 * notificationContent is stored in resData; otherwise the server's operDesc goes into rspDesc. The
 * parsed code becomes rspCode, and the listener is always called from finally.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.GetNotificationsAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetNotificationsTask extends Task{

	public GetNotificationsTask(TaskListener listener) {
		super(listener);
	}

	public void run() {
		try{
			HttpData mHttpData=HttpDataService.httpGetReq("GetNotificationsTask", "/tpf/i/getNotifications.action", params);
		
			// A missing response or body gives isSuccess false and rspCode -1 without any parsing.
			if(mHttpData!=null && mHttpData.getByteArray() !=null){
				Logg.d("GetNotificationsTask", new String(mHttpData.getByteArray()));
				GetNotificationsAnalysis mAnalysis=new GetNotificationsAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				
				if("0".equals(mAnalysis.header.operResultCode)){
					isSuccess=true;
					resData = mAnalysis.notificationContent;
				}else
					this.rspDesc = mAnalysis.header.operDesc;
				
				// This is set after either branch, so an error reply keeps its own numeric code.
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
			listener.onTaskResult(GetNotificationsTask.this);
		}
	}

}
