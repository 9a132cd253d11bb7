/*
 * Requests the VIP service information by HTTP GET and parses the reply with VipAnalysis into a
 * collection of service infos. Results go into the inherited Task fields: on result code "0"
 * resData holds the service infos, otherwise rspDesc holds the server's description. The listener
 * is always told in the finally block, and every failure path gives rspCode -1.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.VipAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 查询VIP服务信息请求
 * 
 */
public class QueryVipTask extends Task {
    public QueryVipTask(TaskListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        try {
            // The request carries the inherited params unchanged; a null reply or a null body goes
            // to the else branch.
            HttpData data = HttpDataService.httpGetReq("QueryVipTask", "/tpf/i/queryService.action", params);
            if (data != null && data.getByteArray() != null) {
                Logg.d("QueryVipTask", new String(data.getByteArray()));
                VipAnalysis handler = new VipAnalysis();
                Analysis.parser(handler, data.getByteArray());
                // The comparison is null-safe, because a missing result code simply counts as
                // failure.
                if ("0".equals(handler.header.operResultCode)) {
                    isSuccess = true;
                    rspCode = 0;
                    resData = handler.serviceInfos;
                } else {
                    rspDesc = handler.header.operDesc;
                }
                // This overrides the 0 set above, so rspCode always equals the header code once
                // parsing succeeds; "2001" gives 2001.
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
            // The listener is notified even after an exception, so it must check isSuccess rather
            // than assume data.
            listener.onTaskResult(this);
        }
    }
}
