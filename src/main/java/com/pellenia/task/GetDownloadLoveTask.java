/*
 * Fetches the catalog list for the current user and passes it to the listener as resData when the
 * reply's rspcode is 0.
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

/**
 * 获取当前用户的 DownloadLove 目录列表Task
 */
public class GetDownloadLoveTask extends Task{
	
	public GetDownloadLoveTask(TaskListener listener) {
		super(listener);
	}
	
	@Override
	public void run() {
		try{
			// The user id is read from BootApp when the task runs, so the list belongs to
			// whichever user is current at that moment.
			HttpData data = HttpDataService.getDownloadLove(BootApp.getCurUserId());
			if(data != null){
				Logg.d("info", new String(data.getByteArray()));
				CatalogAnalysis catalogAnalysis = new CatalogAnalysis(); 
				Analysis.parser(catalogAnalysis, data.getByteArray());
				// A non-zero rspcode sets neither rspCode nor isSuccess, so the listener sees
				// their earlier values; only exceptions force -1.
				if(catalogAnalysis.header.rspcode == 0){
					isSuccess = true;
					rspCode = catalogAnalysis.header.rspcode;
					resData = catalogAnalysis.catalogList;
				}
			}
		}catch (ClientProtocolException e){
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
		}finally {
			listener.onTaskResult(this);
		}
	}
}
