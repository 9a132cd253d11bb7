/*
 * Sends a pulse request for the current user, parses the reply with PulseAnalysis and passes the
 * task to the listener from finally. A zero response code sets isSuccess, sets rspCode to 0 and
 * publishes the parsed pulse as resData; a nonzero code changes none of the result fields.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.PulseAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class PulseTask extends Task {
	
	public PulseTask(TaskListener listener) { super(listener); }
	
	@Override
	public void run() {
		try {
			HttpData httpData = HttpDataService.pulse(BootApp.getCurUserId());
			// A null reply returns early without marking failure, yet the listener is still
			// called.
			if(httpData == null){
				return;
			}
			Logg.d("info", new String(httpData.getByteArray()));	
			PulseAnalysis analysis= new PulseAnalysis();																//实例化
			Analysis.parser(analysis, httpData.getByteArray());															//分析
			if(analysis.header.rspcode == 0){
				isSuccess = true;
				rspCode = 0;
				resData = analysis.pulse;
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
			listener.onTaskResult(PulseTask.this);
		}
	}
}
