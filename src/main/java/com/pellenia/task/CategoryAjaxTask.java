/*
 * Fetches category data for the categoryid in params, checking the cache first. run builds an
 * AjaxParam from the id and connectivity and asks FileCache.readdoAjax to fill an empty HttpData;
 * only when that returns false does it request /tpf/i/categoryAjax.action over HTTP. Either body
 * is parsed with CategoryAjaxAnalysis. A result code of "0" rewrites the cache, clears the
 * SharedPreferences refresh mark for that code and exposes categoryAjax as resData. The listener
 * is told in finally whatever the outcome.
 */
package com.pellenia.task;

import android.content.Context;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.CategoryAjaxAnalysis;
import com.pellenia.bean.AjaxParam;
import com.pellenia.controller.FileCache;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CategoryAjaxTask extends Task {

    /**
     * Needed only to clear the refresh mark in SharedPreferences after a successful parse.
     */
    private Context mContext;

    public CategoryAjaxTask(TaskListener listener, Context context) {
        super(listener);
        mContext = context;
    }

    @Override
    public void run() {
        HttpData mHttpData = null;
        CategoryAjaxAnalysis mAnalysis = null;
        try {
            AjaxParam ajaxParam = new AjaxParam(params.get("categoryid"), BootApp.netIsConnect());
            mHttpData = new HttpData();
            if (FileCache.readdoAjax(mHttpData, ajaxParam.ajaxCode, ajaxParam.needRefresh, ajaxParam.ajaxPage)) {
                Logg.d("info", "<<<<<<<<<<<<读缓存数据>>>>>>>>>>");
            } else {
                // Replaces the empty HttpData. If this returns null, the parse block is skipped
                // and only the listener call follows.
                mHttpData = HttpDataService.httpGetReq("CategoryAjaxTask", "/tpf/i/categoryAjax.action", params);
            }
            if (mHttpData != null) {
                Logg.d("CategoryAjaxTask", new String(mHttpData.getByteArray()));

                mAnalysis = new CategoryAjaxAnalysis();
                Analysis.parser(mAnalysis, mHttpData.getByteArray());
                if ("0".equals(mAnalysis.header.operResultCode)) {
                    // Runs for cached data too, so a cache hit is written back to the same slot.
                    FileCache.wirtedoAjax(mHttpData, ajaxParam.ajaxCode, ajaxParam.needRefresh, ajaxParam.ajaxPage);
                    SharedPreferencesMgr.removeNeedRefreshNode(mContext, ajaxParam.ajaxCode);
                    isSuccess = true;
                    rspCode = 0;
                    resData = mAnalysis.categoryAjax;
                } else {
                    rspDesc = mAnalysis.header.operDesc;
                }
                // Runs after both branches, so the 0 assigned above is replaced by the parsed
                // code; on success that is the parse of "0".
                rspCode = parseInt(mAnalysis.header.operResultCode);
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
