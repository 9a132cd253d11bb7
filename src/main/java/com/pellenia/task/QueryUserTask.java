/*
 * Fetches the user's information by HTTPS GET and parses it with QueryUserAnalysis. Whenever a
 * user object was parsed, its token and msisdn are stored through SharedPreferencesMgr. Results go
 * into the inherited Task fields, which are complete when the finally block calls onTaskResult.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.QueryUserAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.logger.Logg;

/**
 * 查询用户信息请求
 * 
 */
public class QueryUserTask extends Task {
    public QueryUserTask(TaskListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        try {
            HttpData data = HttpDataService.httpsGetReq("QueryUserReq", "/tpf/i/queryUser.action", params);
            if (data != null && data.getByteArray() != null) {
                // 响应中含有token，只记录长度
                Logg.d("QueryUserTask", "response length: " + data.getByteArray().length);
                QueryUserAnalysis handler = new QueryUserAnalysis();
                Analysis.parser(handler, data.getByteArray());
                if ("0".equals(handler.header.operResultCode)) {
                    isSuccess = true;
                    resData = handler.queryUser;
                } else if ("9995".equals(handler.header.operResultCode)) {
                    rspDesc = handler.header.operDesc;
                    resData = handler.queryUser;
                } else {
                    rspDesc = handler.header.operDesc;
                }
                // Login info is saved whatever the result code is, including 9995 and other
                // failures, as long as the parser produced a queryUser object.
                if (handler.queryUser != null) {
                    SharedPreferencesMgr.saveLoginInfoToShare(handler.queryUser.token, handler.queryUser.msisdn);
                }
                // This is set after the branches, so rspCode always mirrors the header code; "0"
                // gives 0 and "9995" gives 9995.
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
