/*
 * Registers a user by sending params in an HTTPS POST to the registerUser action. The reply is
 * parsed with RegisterUserAnalysis. On result code "0" the parsed registerUser object goes into
 * resData; any other code puts the server description into rspDesc. A missing reply or any
 * exception gives rspCode -1, and the listener is always notified last.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.RegisterUserAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 注册用户请求
 * 
 */
public class RegisterUserTask extends Task {
    public RegisterUserTask(TaskListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        try {
            // Unlike the query tasks, this request is a POST over HTTPS. A null reply or a null
            // body goes to the else branch.
            HttpData data = HttpDataService.httpsPostReq("registerUserReq|user", "/tpf/i/registerUser.action", params);
            if (data != null && data.getByteArray() != null) {
                Logg.d("RegisterUserTask", new String(data.getByteArray()));
                RegisterUserAnalysis handler = new RegisterUserAnalysis();
                Analysis.parser(handler, data.getByteArray());
                // This comparison is null-safe, so a reply missing its result code counts as
                // failure without throwing.
                if ("0".equals(handler.header.operResultCode)) {
                    isSuccess = true;
                    resData = handler.registerUser;
                } else {
                    rspDesc = handler.header.operDesc;
                }
                // This always follows the branch above, so rspCode matches the header code; "0"
                // gives 0 and "3001" gives 3001.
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
            // The finally block makes sure onTaskResult runs once per run on every path.
            listener.onTaskResult(this);
        }
    }
}
