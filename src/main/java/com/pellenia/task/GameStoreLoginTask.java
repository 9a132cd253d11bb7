/*
 * Logs in to the store and prefers a cached reply. FileCache is checked using the ajaxCode and
 * needRefresh of an AjaxParam built from the task name and connection state. Only on a miss is the
 * login endpoint called over HTTPS. The reply then sets isSuccess, rspCode, rspDesc and the login
 * data for the listener.
 */
package com.pellenia.task;

import com.pellenia.adapter.GameStoreLoginAnalysis;
import com.pellenia.analysis.Analysis;
import com.pellenia.bean.AjaxParam;
import com.pellenia.controller.FileCache;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

public class GameStoreLoginTask extends Task {

	public GameStoreLoginTask(TaskListener listener) {
		super(listener);
	}
	
	@Override
	public void run() {
		try {
			AjaxParam param = new AjaxParam("GameStoreLoginTask", BootApp.netIsConnect());
			HttpData data = new HttpData();
			// 读取缓存，未命中时请求网络
			if (FileCache.readdoCatagory(data, param.ajaxCode, param.needRefresh)) {
				Logg.d("info", "<<<<<<<<<<<<Read Cache>>>>>>>>>>");
			} else {
				data = HttpDataService.httpsGetReq("GameStoreLoginReq", "/tpf/i/login.action", params);
			}
			
			if (data != null && data.getByteArray() != null) {
				Logg.d("GameStoreLoginTask", new String(data.getByteArray()));
				// The write comes before parsing and also runs on a cache hit, so even a reply
				// carrying an error code is cached.
				FileCache.wirtedoCatagory(data, param.ajaxCode, param.needRefresh);
				GameStoreLoginAnalysis analysis = new GameStoreLoginAnalysis();
				Analysis.parser(analysis, data.getByteArray());
				if ("0".equals(analysis.header.operResultCode)) {
					isSuccess = true;
					resData = analysis.login;
				} else if ("9995".equals(analysis.header.operResultCode)) {
					// Code 9995 hands over both the server's description and the login data but
					// leaves isSuccess unchanged.
					rspDesc = analysis.header.operDesc;
					resData = analysis.login;
				} else {
					rspDesc = analysis.header.operDesc;
				}
				rspCode = parseInt(analysis.header.operResultCode);
			} else {
				isSuccess = false;
				rspCode = -1;
			}
		} catch (Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} finally {
			listener.onTaskResult(this);
		}
	}
}
