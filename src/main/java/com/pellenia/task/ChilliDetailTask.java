/*
 * Requests the current user's detail records between startDate and endDate via
 * HttpDataService.getChilliDetail and parses them with ChilliDetailAnalysis. When header.rspcode
 * is 0, chilliDetail goes to the listener as resData.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.ChilliDetailAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 获取辣椒明细
 */
public class ChilliDetailTask extends Task {
	/**
	 * Set by the caller before run and passed to the request as given; no format check happens
	 * here.
	 */
	public String startDate;
	public String endDate;

	public ChilliDetailTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		HttpData mHttpData = null;
		ChilliDetailAnalysis mAnalysis = null;

		try {
			mHttpData = HttpDataService.getChilliDetail(BootApp.getCurUserId(), startDate, endDate);

			if (mHttpData != null) {
				Logg.d("info", new String(mHttpData.getByteArray()));
				mAnalysis = new ChilliDetailAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				// A non-zero rspcode sets nothing, not even rspDesc, so the listener sees the
				// task's prior state.
				if (mAnalysis.header.rspcode == 0) {
					isSuccess = true;
					rspCode = 0;
					resData = mAnalysis.chilliDetail;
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
