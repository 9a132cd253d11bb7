/*
 * Sends params by GET to the favorite endpoint and parses the common response header. On success
 * the header itself becomes resData, and the listener is notified from finally on every path.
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

public class FavoriteTask extends Task {

	public FavoriteTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		try {
			String action = "/tpf/i/favorite.action";
			HttpData data = HttpDataService.httpGetReq("FavoriteTask", action, params);

			if (data != null && data.getByteArray() != null) {
				Logg.d("FavoriteTask", new String(data.getByteArray()));
				BaseHandler analysis = new BaseHandler();
				Analysis.parser(analysis, data.getByteArray());
				// Only the string "0" counts as success. Any other code leaves isSuccess unchanged
				// and copies the server's description to rspDesc.
				if ("0".equals(analysis.header.operResultCode)) {
					isSuccess = true;
					rspCode = 0;
					resData = analysis.header;
				} else {
					rspDesc = analysis.header.operDesc;
				}
				// This replaces the 0 set above, so after a reply is parsed, rspCode holds the
				// parsed server code in both branches.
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
