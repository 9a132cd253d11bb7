/*
 * Uploads the locally stored event log entries in one request. They are deleted from the database
 * only after the server answers with rspcode 0, so a failed or rejected upload keeps them for the
 * next run.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.BaseHandler;
import com.pellenia.bean.EventLog;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.db.StatDBHelper;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class EventLogTask extends Task{

	public EventLogTask(TaskListener listener) {
		super(listener);
	}
	

	@Override
	public void run() {
		try{
			HttpData data = null;
			ArrayList<EventLog> list = StatDBHelper.getInstance(BootApp.getAppContext()).getStatList();
			// With no stored entries no request is sent, but the listener is still notified from
			// finally.
			if(list.size() > 0){
				data = HttpDataService.eventLog(list);
				if(data != null){
					Logg.d("info", new String(data.getByteArray()));
					BaseHandler mHandler = new BaseHandler();
					Analysis.parser(mHandler,data.getByteArray());
					if(mHandler.header.rspcode == 0){
						isSuccess = true;
						rspCode = 0;
						// Deletion needs a parsed zero rspcode. Any exception thrown earlier keeps
						// the entries and sets rspCode to -1.
						StatDBHelper.getInstance(BootApp.getAppContext()).delete();
					}
				}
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
		}finally {
			listener.onTaskResult(this);
		}
	}
	
}
