/*
 * Fetches client version information and parses it as a login-style response. On rspcode 0 it
 * returns the login data and copies two system parameters into static fields of Constant, where
 * other code can read them.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.LoginAnalysis;
import com.pellenia.base.Constant;
import com.pellenia.bean.Login;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;

/**
 * 获取版本信息Task
 */
public class GetClientInfoTask extends Task{
	
	public GetClientInfoTask(TaskListener listener) {
		super(listener);
	}
	
	@Override
	public void run() {
		try{
			HttpData data = HttpDataService.getClientVersionInfo();
			// If no reply arrives, nothing is parsed and isSuccess and rspCode keep their earlier
			// values; only the listener call still happens.
			if(data != null){
				Logg.d("info", new String(data.getByteArray()));
				LoginAnalysis mLoginAnalysis = new LoginAnalysis(); 
				Analysis.parser(mLoginAnalysis, data.getByteArray());
				// rspCode is taken straight from the header, so a non-zero code is reported while
				// isSuccess stays unset.
				rspCode = mLoginAnalysis.header.rspcode;
				if(rspCode == 0){
					isSuccess = true;
					resData = mLoginAnalysis.login;
					Vector<Login.Param> vector = mLoginAnalysis.login.sysparam;
                    // Keys are matched exactly; lucky_draw_url and layou_download_url set
                    // LUCKY_DRAW_URL and GAME_STORE_DOWNLOAD_URL. Other keys are ignored, and a
                    // repeated key keeps the value seen last.
                    for(int i = 0; i < vector.size(); i++) {
                        Login.Param sysParam = vector.get(i);
                        if(sysParam.key.equals("lucky_draw_url"))
                            Constant.LUCKY_DRAW_URL = sysParam.value;
                        else if(sysParam.key.equals("layou_download_url"))
                            Constant.GAME_STORE_DOWNLOAD_URL = sysParam.value;
                    }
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
