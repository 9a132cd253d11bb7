/*
 * Signs a user in on a worker thread, by account and pwd or, when account is null, by quick login,
 * then parses the reply with LoginAnalysis. On a zero response code it publishes the login bean as
 * resData and copies two of the returned system parameters into Constant for use elsewhere. The
 * finally block hands the task to the listener on every path.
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

public class LoginTask extends Task {
	
	/**
	 * Set before run; a null account switches the request to quick login, and pwd is sent only
	 * alongside a non-null account.
	 */
	public String account;																									//用户名
	public String pwd;																										//密码
	public LoginTask(TaskListener listener) { super(listener); }
	
	@Override
	public void run() {
		try {
			HttpData httpData =null;
			if(account != null){																							//账号登陆
				httpData = HttpDataService.login(account, pwd);																//登陆
			}else{																											//快速登陆
				httpData = HttpDataService.quickLogin();																	//登陆
			}
			
			// A null reply returns without touching isSuccess or rspCode, but finally still
			// notifies the listener.
			if(httpData == null){
				return;
			}
			Logg.d("info", new String(httpData.getByteArray()));														//测试代码
			LoginAnalysis analysis= new LoginAnalysis();																//实例化
			Analysis.parser(analysis, httpData.getByteArray());															//分析
			if(analysis.header.rspcode == 0){
				isSuccess = true;
				rspCode = 0;
				resData = analysis.login;
				Vector<Login.Param> params = analysis.login.sysparam;
				for (int i = 0; i < params.size(); i++) {
					Login.Param param = params.get(i);
					// Keys are matched exactly and other keys are ignored; if a key repeats, its
					// later value overwrites the earlier one in Constant.
					if (param.key.equals("lucky_draw_url")) {
						Constant.LUCKY_DRAW_URL = param.value;
					}else if (param.key.equals("layou_download_url")) {
						Constant.GAME_STORE_DOWNLOAD_URL = param.value;
					}
				}
				return;
			}else{
				rspDesc = analysis.header.rspdesc;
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
			listener.onTaskResult(LoginTask.this);
		}
	}
}
