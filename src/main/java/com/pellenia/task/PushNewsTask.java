/*
 * Requests push news for the current user, parses it with CatalogAnalysis and passes the task to
 * the listener when done. Only a zero response code fills the result, putting the catalog list in
 * resData; a nonzero code sets no rspDesc and leaves isSuccess as it was.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.CatalogAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class PushNewsTask extends Task {
	
	public PushNewsTask(TaskListener listener) { super(listener); }
	
	@Override
	public void run() {
		try {
			HttpData httpData = HttpDataService.getPushNews(BootApp.getCurUserId());
			// With no reply, run returns early with no failure flags set; finally still reports
			// the task.
			if(httpData == null){
				return;
			}
			Logg.d("info", new String(httpData.getByteArray()));	
			CatalogAnalysis analysis= new CatalogAnalysis();																//实例化
			Analysis.parser(analysis, httpData.getByteArray());															//分析
			if(analysis.header.rspcode == 0){
				isSuccess = true;
				rspCode = 0;
				resData = analysis.catalogList;
			}
		}catch (ClientProtocolException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		}catch (Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		}finally{
			listener.onTaskResult(PushNewsTask.this);
		}
	}
}
