/*
 * Registers an account with the account and pwd fields, which must be set before run.
 * HttpDataService.register sends them, and the reply is parsed with BaseHandler, which reads only
 * the header. Success comes from the numeric rspcode being 0. The header description is passed
 * back both as resData and as rspDesc.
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
 * 注册
 * 
 */
public class RegisterTask extends Task {
    /**
     * This is passed straight to HttpDataService.register. If it is still null when run executes,
     * the server receives whatever register does with null.
     */
    public String account;
    public String pwd;

    public RegisterTask(TaskListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        try {
            HttpData data = HttpDataService.register(account, pwd);
            if (data != null) {
                Logg.d("info", new String(data.getByteArray()));
                BaseHandler handler = new BaseHandler();
                Analysis.parser(handler, data.getByteArray());
                // rspCode is taken from the numeric header before the success check, so any
                // non-zero server code is reported as it stands. For example, rspcode 2 gives
                // rspCode 2, and isSuccess is not set here.
                this.rspCode = handler.header.rspcode;
                if (rspCode == 0) {
                    isSuccess = true;
                }
                // The description goes into resData and rspDesc whatever the code is, so the
                // listener also gets the server's message on success.
                resData = handler.header.rspdesc;
                rspDesc = handler.header.rspdesc;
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
