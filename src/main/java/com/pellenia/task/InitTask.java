/*
 * Loads start-up data, first trying the file cache keyed by an AjaxParam built from "InitTask" and
 * the connection state. If the cache read returns false, it POSTs params to the init action
 * instead. InitAnalysis parses the bytes. On code "0" the response is written back to the cache
 * and startInit becomes resData; otherwise operDesc is kept in rspDesc. rspCode takes the parsed
 * code whenever a body exists, and finally notifies the listener.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.InitAnalysis;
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

public class InitTask extends Task{

	public InitTask(TaskListener listener) {
		super(listener);
	}

	public void run() {
		try{
			AjaxParam mAjaxParam = new AjaxParam("InitTask",BootApp.netIsConnect());
			HttpData mHttpData = new HttpData();
			// When the cache read returns true, the empty HttpData built above is what gets
			// parsed. On false, the POST reply replaces it, and a null reply is handled by the
			// check that follows.
			if(FileCache.readdoCatagory(mHttpData, mAjaxParam.ajaxCode, mAjaxParam.needRefresh))
				Logg.d("info", "<<<<<<<<<<<<Read Cache>>>>>>>>>>");
			else
				mHttpData = HttpDataService.httpPostReq("initReq", "/tpf/i/init.action", params);
			if(mHttpData!=null && mHttpData.getByteArray() !=null){
				Logg.d("InitTask", new String(mHttpData.getByteArray()));
				InitAnalysis mAnalysis=new InitAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				
				if("0".equals(mAnalysis.header.operResultCode)){
					// The cache write happens only after a "0" result, so this task stores no
					// error reply. A cached reply that parses as success is written back again.
					FileCache.wirtedoCatagory(mHttpData, mAjaxParam.ajaxCode, mAjaxParam.needRefresh);
					isSuccess=true;
					rspCode = 0;
					resData = mAnalysis.startInit;
				}else
					this.rspDesc = mAnalysis.header.operDesc;
				
				// This runs after both branches, so an error reply keeps its own code rather than
				// -1.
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
			listener.onTaskResult(InitTask.this);
		}
	}

}
