/*
 * Requests a dynamic password from the server through HttpDataService, passing the task's param
 * and, while isUserid is true, the current user id from BootApp. The reply bytes are logged and
 * parsed into a DynamicpwAnalysis, whose header rspcode decides success. Every path ends in the
 * finally block, which hands this task to the listener.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.DynamicpwAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetDynamicpwTask extends Task{
	
	/**
	 * Set to false before run to send an empty string in place of the current user id.
	 */
	public boolean isUserid=true;
	
	public GetDynamicpwTask(TaskListener listener){
		super(listener);
	}
	
	public void run(){
		try{
			HttpData mHttpData=null;
			
			// param must be non-null because toString is called on it; a null param throws, and
			// the generic Exception branch records rspCode -1.
			if (isUserid)
				mHttpData=HttpDataService.getDynamicpw(param.toString(), BootApp.getCurUserId());
			else
				mHttpData=HttpDataService.getDynamicpw(param.toString(),"");
		
			if(mHttpData!=null){
				Logg.d("info", new String(mHttpData.getByteArray()));
				DynamicpwAnalysis mAnalysis=new DynamicpwAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				// Only rspcode 0 counts as success. The early return still passes through finally,
				// so the listener is called once on every path.
				if (mAnalysis.header.rspcode==0){
					isSuccess=true;
					rspCode=0;
					return ;
				} else rspDesc=mAnalysis.header.rspdesc;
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
			listener.onTaskResult(GetDynamicpwTask.this);
		}
	}
	
}
