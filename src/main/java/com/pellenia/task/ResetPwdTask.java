/*
 * Resets the password by HTTPS GET to the resetPwd action with the inherited params. The reply is
 * parsed with the same RegisterUserAnalysis handler used for registration. Results reach the
 * listener through the inherited Task fields, and any failure gives rspCode -1.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.RegisterUserAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

/**
 * 重置密码
 * 
 */
public class ResetPwdTask extends Task {
    public ResetPwdTask(TaskListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        try {
            HttpData data = HttpDataService.httpsGetReq("ResetPwdTask", "/tpf/i/resetPwd.action", params);
            if (data != null && data.getByteArray() != null) {
                Logg.d("ResetPwdTask", new String(data.getByteArray()));
                // The reset reply is parsed with the registration handler, so on success resData
                // holds a registerUser object.
                RegisterUserAnalysis handler = new RegisterUserAnalysis();
                Analysis.parser(handler, data.getByteArray());
                if ("0".equals(handler.header.operResultCode)) {
                    isSuccess = true;
                    resData = handler.registerUser;
                } else {
                    rspDesc = handler.header.operDesc;
                }
                // This is set last, so rspCode always equals the header code once the reply has
                // been parsed.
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
