/*
 * Fetches, commits or syncs merit rewards depending on the type given to the constructor, parses
 * the reply with MeritRewardAnalysis and reports to the listener. On a zero response code resData
 * receives the achieve_reward data and arg1 the sync result; a nonzero code leaves every result
 * field untouched.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.MeritRewardAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class MeritRewardTask extends Task {
	
	/**
	 * 0 fetches for the current user, 1 commits the inherited param as text for that user, and any
	 * other value syncs param together with appid.
	 */
	private int mType = 0;	
	public String appid = "";
	
	public MeritRewardTask(TaskListener listener,int type) { 
		super(listener); 
		mType = type;
	}
	
	@Override
	public void run() {
		try {
			HttpData httpData =null;
			if(mType == 0) {
			  httpData = HttpDataService.getMeritReward(BootApp.getCurUserId());
			}else if(mType == 1) {
			  httpData = HttpDataService.commitMeritReward(BootApp.getCurUserId(),param.toString());
			}else {
			  httpData = HttpDataService.synMeritReward(param.toString(), appid);
			}
			// No reply means an early return without marking failure; finally still notifies the
			// listener.
			if(httpData == null){
				return;
			}
			Logg.d("info", new String(httpData.getByteArray()));	
			MeritRewardAnalysis analysis= new MeritRewardAnalysis();																//实例化
			Analysis.parser(analysis, httpData.getByteArray());															//分析
			if(analysis.header.rspcode == 0){
				isSuccess = true;
				rspCode = 0;
				resData = analysis.achieve_reward;
				arg1 = analysis.syncResult;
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
			listener.onTaskResult(MeritRewardTask.this);
		}
	}
}
