/*
 * Fetches search suggestions by sending params through HTTP GET to the getSearchAssociation
 * action. The reply is parsed with SearchAssociationAnalysis. On result code "0" the parsed
 * searchAssociation data goes into resData; otherwise the server's description goes into rspDesc.
 * The listener is always notified in finally, and failures before parsing give rspCode -1.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.SearchAssociationAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 搜索联想接口请求
 * 
 */
public class SearchAssociationTask extends Task {
    public SearchAssociationTask(TaskListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        try {
            // The typed text is expected among params. A null reply or a null body goes to the
            // else branch instead of throwing.
            HttpData data = HttpDataService.httpGetReq("SearchAssociationTask", "/tpf/i/getSearchAssociation.action", params);
            if (data != null && data.getByteArray() != null) {
                Logg.d("SearchAssociationTask", new String(data.getByteArray()));
                SearchAssociationAnalysis handler = new SearchAssociationAnalysis();
                Analysis.parser(handler, data.getByteArray());
                // Success needs exactly the string "0"; a null code counts as failure.
                if ("0".equals(handler.header.operResultCode)) {
                    isSuccess = true;
                    rspCode = 0;
                    resData = handler.searchAssociation;
                } else {
                    rspDesc = handler.header.operDesc;
                }
                // This overrides the 0 set in the success branch, so rspCode always ends as the
                // header code; "4004" gives 4004.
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
            // Notifying the listener in finally means it runs even when parsing throws.
            listener.onTaskResult(this);
        }
    }
}
