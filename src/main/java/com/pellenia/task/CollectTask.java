/*
 * Fetches or syncs the current user's collection list and reports it to the listener as a catalog
 * list. collectTyle picks the request: 0 fetches, and any other value sends param to the server.
 * The reply is parsed with CatalogAnalysis, and the callback fires from finally whatever happens.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.CatalogAnalysis;
import com.pellenia.bean.Collection;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

/**
 * 收藏、取消收藏、收藏列表
 * 
 */
public class CollectTask extends Task {

	/**
	 * Public and not set by the constructor, so callers assign it before run; left at 0, the fetch
	 * path is taken.
	 */
	public int collectTyle = 0;
	/**
	 * Not used in the request; it is copied into arg1 on success so the listener can tell which
	 * operation the list answers.
	 */
	public int operation;

	public CollectTask(TaskListener listener, int type) {
		super(listener);
		this.type = type;
	}

	@Override
	public void run() {
		try {
			HttpData data;
			if (collectTyle == 0) {
				data = HttpDataService.getCollection(BootApp.getCurUserId());
			} else {
				// Unchecked cast: a param of another type throws ClassCastException, which the
				// generic catch turns into rspCode -1.
				ArrayList<Collection> collections = (ArrayList<Collection>) param;
				data = HttpDataService.syncCollection(BootApp.getCurUserId(),
						collections);
			}
			if (data != null) {
				Logg.d("info", new String(data.getByteArray()));
				CatalogAnalysis analysis = new CatalogAnalysis();
				Analysis.parser(analysis, data.getByteArray());
				if (analysis.header.rspcode == 0) {
					isSuccess = true;
					rspCode = 0;
					resData = analysis.catalogList;
					arg1 = operation;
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
