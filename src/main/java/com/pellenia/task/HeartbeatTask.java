/*
 * Gets heartbeat data from the file cache or, if the cache read returns false, with a GET to the
 * dataHeartbeat action. An AjaxParam built from the task name and BootApp's connection state
 * supplies the cache key and refresh flag. The bytes are parsed by HeartbeatAnalysis. Code "0"
 * puts heartbeat into resData, and any other code puts operDesc into rspDesc. The listener is
 * always called from finally, and nothing here writes the cache.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.HeartbeatAnalysis;
import com.pellenia.bean.AjaxParam;
import com.pellenia.controller.FileCache;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class HeartbeatTask extends Task {

	public HeartbeatTask(TaskListener listener) {
		super(listener);
	}

	public void run(){
		try{
			AjaxParam mAjaxParam = new AjaxParam("HeartbeatTask",BootApp.netIsConnect());
			// An empty HttpData is handed to the cache read. If that call returns true, this same
			// object is what gets parsed below; otherwise it is replaced by the network reply.
			HttpData mHttpData = new HttpData();
			if(FileCache.readdoCatagory(mHttpData, mAjaxParam.ajaxCode, mAjaxParam.needRefresh))
				Logg.d("info", "<<<<<<<<<<<<Read Cache>>>>>>>>>>");
			else
				mHttpData = HttpDataService.httpGetReq("HeartbeatTask", "/tpf/i/dataHeartbeat.action", params);
		
			// A null network reply or a null body gives rspCode -1.
			if(mHttpData!=null && mHttpData.getByteArray() !=null){
				Logg.d("HeartbeatTask", new String(mHttpData.getByteArray()));
				HeartbeatAnalysis mAnalysis=new HeartbeatAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				
				if("0".equals(mAnalysis.header.operResultCode)){
					isSuccess=true;
					rspCode = 0;
					resData = mAnalysis.heartbeat;
				}else
					this.rspDesc = mAnalysis.header.operDesc;
				
				// This is set after both branches, so rspCode carries the server's parsed code on
				// success and on error alike.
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
			listener.onTaskResult(HeartbeatTask.this);
		}
	}
}
