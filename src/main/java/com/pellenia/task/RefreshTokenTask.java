/*
 * Refreshes the login token by HTTPS GET to the refresh action and parses the reply with
 * RefreshTokenAnalysis. On result code "0" the parsed userInfo goes into resData; otherwise the
 * server description goes into rspDesc. The task does not store the new token itself; the listener
 * gets it through resData.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.RefreshTokenAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

/**
 * 刷新token
 * 
 */
public class RefreshTokenTask extends Task {
    public RefreshTokenTask(TaskListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        try {
            HttpData data = HttpDataService.httpsGetReq("refreshToken", "/tpf/i/refreshToken.action", params);
            if (data != null && data.getByteArray() != null) {
                // 响应中含有token，只记录长度
                Logg.d("RefreshTokenTask", "response length: " + data.getByteArray().length);
                RefreshTokenAnalysis handler = new RefreshTokenAnalysis();
                Analysis.parser(handler, data.getByteArray());
                // Only the string "0" counts as success; a null code falls to the failure branch.
                if ("0".equals(handler.header.operResultCode)) {
                    isSuccess = true;
                    resData = handler.userInfo;
                } else {
                    rspDesc = handler.header.operDesc;
                }
                // This is set after both branches, so rspCode always holds the header code, such
                // as 0 on success.
                rspCode = parseInt(handler.header.operResultCode);
            } else {
                isSuccess = false;
                rspCode = -1;
            }
        } catch (Exception e) {
            isSuccess = false;
            rspCode = -1;
            e.printStackTrace();
        } finally {
            listener.onTaskResult(this);
        }
    }
}
