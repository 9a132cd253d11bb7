/*
 * Fetches one content record keyed by param's text and parses it with ContentAnalysis. On header
 * rspcode 0 it publishes the content object. The listener is called from finally, so it hears of a
 * success, a rejected reply or an exception alike.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.ContentAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class ContentTask extends Task {
	public ContentTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		try {
			HttpData data;
			// A null param throws on toString, and the generic catch reports rspCode -1.
			data = HttpDataService.getContent(param.toString());
			if (data != null) {
				Logg.d("info", new String(data.getByteArray()));
				ContentAnalysis analysis = new ContentAnalysis();
				Analysis.parser(analysis, data.getByteArray());
				if (analysis.header.rspcode == 0) {
					isSuccess = true;
					rspCode = 0;
					resData = analysis.content;
				}
				// Drops the raw bytes from the reply once they are parsed, leaving only the parsed
				// content in resData.
				data.setByteArray(null);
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
