/*
 * Requests the shared detail view for an app or content item by GET with the inherited params,
 * parses it with ContentDetailViewAnalysis and publishes its contentInfo. The string "0" in
 * operResultCode means success. Any other code stores operDesc as rspDesc. Once a body is parsed,
 * rspCode mirrors the parsed code, and the listener is called from finally.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.ContentDetailViewAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 应用点、内容点统一详情url
 * 
 */
public class ContentDetailViewTask extends Task {

	public ContentDetailViewTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		try {
			HttpData data;
			data = HttpDataService.httpGetReq("ContentDetailViewTask",
					"/tpf/i/contentDetailView.action", params);
			// No response or no body is reported as rspCode -1 without parsing.
			if (data != null && data.getByteArray() != null) {
				Logg.d("ContentDetailViewTask", new String(data.getByteArray()));
				ContentDetailViewAnalysis analysis = new ContentDetailViewAnalysis();
				Analysis.parser(analysis, data.getByteArray());
				if ("0".equals(analysis.header.operResultCode)) {
					isSuccess = true;
					resData = analysis.contentInfo;
				} else {
					rspDesc = analysis.header.operDesc;
				}
				// Runs after the branch, so even a success reports rspCode parsed from "0" rather
				// than a literal.
				rspCode = parseInt(analysis.header.operResultCode);
			} else {
				isSuccess = false;
				rspCode = -1;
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
