/*
 * Fetches recommended games through HttpDataService.getRecommend and parses the reply with
 * CatalogAnalysis into a catalog list. Success here depends on the numeric header field rspcode
 * being 0, not on a string result code. A non-zero code leaves the result fields unset by this
 * method before the listener is notified.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.CatalogAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * @Description: 获取推荐的游戏
 */

public class RecommendGameTask extends Task {
    public RecommendGameTask(TaskListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        try {
            // A null param is sent as an empty string instead of throwing.
            HttpData data = HttpDataService.getRecommend(param != null ? param.toString() : "");
            // Only a null reply is checked. A null byte array makes the String constructor throw,
            // and the generic catch turns that into rspCode -1.
            if (data != null) {
                Logg.d("info", new String(data.getByteArray()));
                CatalogAnalysis handler = new CatalogAnalysis();
                Analysis.parser(handler, data.getByteArray());
                // A non-zero rspcode sets no field, so isSuccess, rspCode and resData keep the
                // values held by the Task base.
                if (handler.header.rspcode == 0) {
                    isSuccess = true;
                    rspCode = 0;
                    resData = handler.catalogList;
                }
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
