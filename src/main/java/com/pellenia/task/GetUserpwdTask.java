/*
 * Sends the user password request, which takes no input from the task, and parses the reply with a
 * plain BaseHandler so that only its header is read. Header rspcode 0 marks success. No result
 * data is stored, and the listener learns the outcome from finally.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.BaseHandler;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetUserpwdTask extends Task{
	
	public GetUserpwdTask(TaskListener listener){
		super(listener);
	}
	
	public void run(){
		try{
			HttpData mHttpData=HttpDataService.getUserPwd();
		
			if(mHttpData!=null){
				Logg.d("info", new String(mHttpData.getByteArray()));
				BaseHandler mAnalysis=new BaseHandler();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				// Only the success case sets fields; a nonzero rspcode leaves isSuccess and
				// rspCode unchanged and leaves rspDesc unset.
				if (mAnalysis.header.rspcode==0){
					isSuccess=true;
					rspCode=0;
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
			listener.onTaskResult(GetUserpwdTask.this);
		}
	}
	
}
