/*
 * Deletes user tags with a GET to the delete-tags action, using the inherited params. On a "0"
 * operResultCode it returns the parsed header itself as resData. A refusal keeps the server's
 * operDesc as rspDesc, while an empty reply or a transport error gives rspCode -1. The listener is
 * notified from finally.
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

/**
 * 删除用户标签
 * 
 */
public class DeleteTagsTask extends Task {

	public DeleteTagsTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		try {
			HttpData data;
			data = HttpDataService.httpGetReq("DeleteTagsTask",
					"/tpf/i/deleteTags.action", params);
			if (data != null && data.getByteArray() != null) {
				Logg.d("DeleteTagsTask", new String(data.getByteArray()));
				// Only the header is read from this parser, so the plain base handler is used
				// rather than a typed analysis.
				BaseHandler analysis = new BaseHandler();
				Analysis.parser(analysis, data.getByteArray());
				if ("0".equals(analysis.header.operResultCode)) {
					isSuccess = true;
					// Overwritten right after the branch by the parsed code.
					rspCode = 0;
					resData = analysis.header;
				} else {
					rspDesc = analysis.header.operDesc;
				}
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
