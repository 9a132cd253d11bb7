/*
 * Runs the general query request in the background. run() sends params by HTTP GET to the query
 * action and parses the reply with a QueryAnalysis handler. It fills the result fields inherited
 * from Task, then hands itself to the listener. Success depends only on the reply header's result
 * code being the string "0". A missing reply, a reply with no body, or any exception gives rspCode
 * -1 with isSuccess false.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.QueryAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 查询请求
 * 
 */
public class QueryTask extends Task {
    public QueryTask(TaskListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        try {
            // A null reply or an empty body goes to the else branch below instead of throwing.
            HttpData data = HttpDataService.httpGetReq("QueryTask", "/tpf/i/query.action", params);
            if (data != null && data.getByteArray() != null) {
                Logg.d("QueryTask", new String(data.getByteArray()));
                QueryAnalysis handler = new QueryAnalysis();
                Analysis.parser(handler, data.getByteArray());
                // The constant comes first, so a null result code falls to the else branch without
                // an exception; resData gets the parsed query object only on success.
                if ("0".equals(handler.header.operResultCode)) {
                    isSuccess = true;
                    rspCode = 0;
                    resData = handler.query;
                } else {
                    rspDesc = handler.header.operDesc;
                }
                // This runs after both branches, so rspCode always ends as the parsed header code
                // and the 0 set above is replaced. For example, a code of "1003" gives rspCode
                // 1003 and rspDesc the server's description.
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
            // The finally block makes sure the listener is called once per run, whether the
            // request succeeded, failed or threw.
            listener.onTaskResult(this);
        }
    }
}
