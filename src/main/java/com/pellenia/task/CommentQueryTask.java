/*
 * Fetches the user's comment list with a GET to the comment query action, passing the inherited
 * params unchanged, and parses the reply with CommentQueryAnalysis. Success is judged by the
 * string operResultCode rather than a numeric rspcode. The listener is notified from finally on
 * every path.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.CommentQueryAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 获取我的点评列表
 * 
 */
public class CommentQueryTask extends Task {

	public CommentQueryTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		try {
			HttpData data;
			data = HttpDataService.httpGetReq("CommentQueryTask",
					"/tpf/i/commentQuery.action", params);
			// A missing response and a missing body both count as failure with rspCode -1, and
			// nothing is parsed.
			if (data != null && data.getByteArray() != null) {
				Logg.d("CommentQueryTask", new String(data.getByteArray()));
				CommentQueryAnalysis analysis = new CommentQueryAnalysis();
				Analysis.parser(analysis, data.getByteArray());
				// The string comparison means a null operResultCode falls to the else branch
				// without throwing here.
				if ("0".equals(analysis.header.operResultCode)) {
					isSuccess = true;
					resData = analysis.comments;
				} else {
					rspDesc = analysis.header.operDesc;
				}
				// Set after both branches, so on refusal rspCode carries the server's own code,
				// not a fixed -1, while rspDesc holds the server's text.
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
