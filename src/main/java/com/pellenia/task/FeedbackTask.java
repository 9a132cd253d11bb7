/*
 * Posts params to the suggest endpoint and reports success when the reply's result code is "0"; no
 * resData is set.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.BaseHandler;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class FeedbackTask extends Task {
	public String content;
	public String contact;
	public String token;

	public FeedbackTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		try {
			String action = "/tpf/i/suggest.action";

			// The content, contact and token fields are not read here; what is sent comes from
			// params.
			HttpData data = HttpDataService.httpPostReq("suggestReq", action, params);
			if (data != null && data.getByteArray() != null) {
				Logg.d("InitTask", new String(data.getByteArray()));
				BaseHandler analysis = new BaseHandler();
				Analysis.parser(analysis, data.getByteArray());
				if ("0".equals(analysis.header.operResultCode)) {
					isSuccess = true;
					rspCode = 0;
				} else {
					rspDesc = analysis.header.operDesc;
				}
				// rspCode ends as the parsed server code in both branches. A missing reply or any
				// exception sets -1, and finally notifies the listener every time.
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
