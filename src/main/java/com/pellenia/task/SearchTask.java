/*
 * Loads a page of games in one of two modes chosen at construction. Mode 0 searches by the name in
 * param; any other mode loads the search navigation page. Both modes parse the reply with
 * CatalogAnalysis. On rspcode 0, resData gets the catalog list and arg1 the page count. The
 * listener is notified in finally.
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
 * 通过游戏名称搜索游戏 或 查询搜索导航页游戏数据
 */

public class SearchTask extends Task {
    /**
     * This is the page index sent with the request. It defaults to 1 and can be changed before
     * run.
     */
    public int startpage = 1;
    /**
     * This is the number of items per page, which defaults to 10.
     */
    public int itemnum = 10;

    /**
     * It is set only by the constructor, so one task instance always makes the same kind of
     * request.
     */
    private int reqType = 0; // 0代表通过游戏名称搜索游戏，其他值代表查询搜索导航页游戏数据

    public SearchTask(TaskListener listener, int reqType) {
        super(listener);
        this.reqType = reqType;
    }

    @Override
    public void run() {
        try {
            HttpData data = null;
            // Only reqType 0 reads param, as the search text through toString, so param must not
            // be null in that mode. Any other value, such as 1, ignores param and uses only
            // startpage and itemnum.
            if (reqType == 0) {
                data = HttpDataService.search(param.toString(), startpage, itemnum);
            } else {
                data = HttpDataService.getSearchNavi(startpage, itemnum);
            }
            if (data != null) {
                Logg.d("info", new String(data.getByteArray()));
                CatalogAnalysis handler = new CatalogAnalysis();
                Analysis.parser(handler, data.getByteArray());
                if (handler.header.rspcode == 0) {
                    isSuccess = true;
                    rspCode = 0;
                    resData = handler.catalogList;
                    // arg1 carries the reply's page count together with the catalog list in
                    // resData.
                    arg1 = handler.pageCount;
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
