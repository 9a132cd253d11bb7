/*
 * Looks up a user id from the accounts and dynamicpw fields, which the caller sets before run. The
 * reply is parsed by GetUseridAnalysis. On header rspcode 0 the task keeps rspdesc, stores the
 * parsed userid in resData, and stores the parsed state in arg1. The listener is called from
 * finally in every case.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.GetUseridAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetUseridTask extends Task{
	
	/**
	 * The account and dynamic password are passed as given to HttpDataService.getUserid.
	 */
	public String accounts;
	public String dynamicpw;
	
	public GetUseridTask(TaskListener listener){
		super(listener);
	}
	
	public void run(){
		try{
			HttpData mHttpData=HttpDataService.getUserid(accounts,dynamicpw);
		
			if(mHttpData!=null){
				Logg.d("info", new String(mHttpData.getByteArray()));
				GetUseridAnalysis mAnalysis=new GetUseridAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				// A nonzero rspcode sets nothing here, so isSuccess, rspCode and resData keep
				// their earlier values.
				if (mAnalysis.header.rspcode==0){
					this.rspDesc = mAnalysis.header.rspdesc;
					isSuccess=true;
					rspCode=0;
					resData = mAnalysis.userid;
					arg1 = mAnalysis.state;
				}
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
			listener.onTaskResult(GetUseridTask.this);
		}
	}
	
}
