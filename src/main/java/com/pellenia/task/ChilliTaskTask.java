/*
 * Either fetches the current user's task list or, when chilliType is nonzero, sends param's text
 * together with appid, then parses the reply with ChilliTaskAnalysis. The outcome goes into the
 * inherited result fields. Success needs both a zero header rspcode and a zero syncResult. The
 * listener is called from finally, so it hears back on every path, including exceptions.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.ChilliTaskAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 蚩尤任务的查询同步接口
 * 
 */
public class ChilliTaskTask extends Task {
	/**
	 * Fixed by the constructor: 0 queries the task list, and any other value takes the sync path.
	 */
	private int chilliType = 0;
	/**
	 * Read only on the sync path, so set it before run.
	 */
	public String appid = "";

	public ChilliTaskTask(TaskListener listener, int chilliType) {
		super(listener);
		this.chilliType = chilliType;
	}

	@Override
	public void run() {
		try {
			HttpData data;
			if (chilliType == 0) {// 获取任务轨迹
				data = HttpDataService.getChilliTask(BootApp.getCurUserId());
			} else {// 同步应用信息
				data = HttpDataService.syncChilliTask(param.toString(), appid);
			}
			if (data != null) {
				Logg.d("info", new String(data.getByteArray()));
				ChilliTaskAnalysis analysis = new ChilliTaskAnalysis();
				Analysis.parser(analysis, data.getByteArray());
				// A nonzero header rspcode leaves every result field as it was.
				if (analysis.header.rspcode == 0) {
					// A zero header with a nonzero syncResult still counts as failure, with
					// rspCode -1 and no resData.
					if (analysis.task.syncResult == 0) {
						rspDesc = analysis.task.syncresultdesc ;
						isSuccess = true;
						rspCode = 0;
						resData = analysis.tasks;
					} else {
						isSuccess = false;
						rspCode = -1;
					}
				}
			}
		} catch (ClientProtocolException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} catch (Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} finally {
			listener.onTaskResult(this);
		}
	}
}
