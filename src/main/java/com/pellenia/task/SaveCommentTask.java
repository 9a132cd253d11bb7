/*
 * Posts a comment by sending params through HTTP GET to the saveComment action. The reply is
 * parsed with BaseHandler, which reads only the header. On result code "0" the header object
 * itself becomes resData; otherwise its description goes into rspDesc. rspCode always ends as the
 * header code, or -1 when there is no reply or an exception occurs, and the listener is notified
 * in finally.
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
 * 发表评论请求
 * 
 */
public class SaveCommentTask extends Task {
    public SaveCommentTask(TaskListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        try {
            // The comment content travels in params, which the caller must fill before run.
            HttpData data = HttpDataService.httpGetReq("SaveCommentTask", "/tpf/i/saveComment.action", params);
            if (data != null && data.getByteArray() != null) {
                Logg.d("SaveCommentTask", new String(data.getByteArray()));
                BaseHandler handler = new BaseHandler();
                Analysis.parser(handler, data.getByteArray());
                if ("0".equals(handler.header.operResultCode)) {
                    isSuccess = true;
                    // Only the header is parsed, so the listener gets the header object as resData
                    // on success.
                    resData = handler.header;
                } else {
                    rspDesc = handler.header.operDesc;
                }
                // This runs after both branches, so rspCode always reflects the server code; "0"
                // gives 0.
                rspCode = parseInt(handler.header.operResultCode);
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
            // The listener is called on every path, so it must check isSuccess before reading
            // resData.
            listener.onTaskResult(this);
        }
    }
}
