/*
 * Fetches a catalog list for param's text and parses it with CatalogAnalysis. When the header
 * rspcode is 0, it publishes the whole catalogList rather than a single entry. The listener is
 * notified from finally on every path, including exceptions.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.CatalogAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class DevMoreGameTask extends Task {
	public DevMoreGameTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		try {
			HttpData data;
			// param's toString becomes the request argument; a null param throws and is reported
			// as rspCode -1.
			data = HttpDataService.getDevMoreGame(param.toString());
			if (data != null) {
				Logg.d("info", new String(data.getByteArray()));
				CatalogAnalysis analysis = new CatalogAnalysis();
				Analysis.parser(analysis, data.getByteArray());
				// A nonzero header leaves isSuccess and rspCode as they were; in this method only
				// exceptions set them to failure.
				if (analysis.header.rspcode == 0) {
					isSuccess = true;
					rspCode = 0;
					resData = analysis.catalogList;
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
