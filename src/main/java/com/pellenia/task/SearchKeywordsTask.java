/*
 * Fetches the search keyword list through HttpDataService.getSearchKeywords, using param's string
 * form, and parses the reply with SearchKeywordsAnalysis. Success depends on the numeric header
 * rspcode being 0, and then resData holds the keywords. The listener is always notified in
 * finally.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.SearchKeywordsAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 获取搜索关键字列表
 */
public class SearchKeywordsTask extends Task {
    public SearchKeywordsTask(TaskListener listener) {
        super(listener);
    }

    @Override
    public void run() {
        try {
            // param is required here. A null param throws on toString, and the generic catch
            // reports that as rspCode -1.
            HttpData data = HttpDataService.getSearchKeywords(param.toString());
            if (data != null) {
                Logg.d("info", new String(data.getByteArray()));
                SearchKeywordsAnalysis handler = new SearchKeywordsAnalysis();
                Analysis.parser(handler, data.getByteArray());
                // Only rspcode 0 sets fields; any other code leaves the inherited values as they
                // were.
                if (handler.header.rspcode == 0) {
                    isSuccess = true;
                    rspCode = 0;
                    resData = handler.keywords;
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
            // The listener runs on every path, including after exceptions.
            listener.onTaskResult(this);
        }
    }
}
