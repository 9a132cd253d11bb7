/*
 * Fetches a category listing with the same cache-first flow as the ajax variant, but without a
 * page argument. FileCache.readdoCatagory may fill the HttpData; otherwise /tpf/i/category.action
 * is requested. A "0" result code rewrites the cache and exposes CategoryAnalysis.category as
 * resData. The listener is notified in finally.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.CategoryAnalysis;
import com.pellenia.bean.AjaxParam;
import com.pellenia.controller.FileCache;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CategoryTask extends Task {
	/**
	 * Public non-final statics holding numeric strings; none of them is read inside this class.
	 */
	public static String ROOT = "1001";
	public static String CHANNEL10011 = "10011";
	public static String CHANNEL10012 = "10012";
	public static String CHANNEL10013 = "10013";
	public static String CHANNEL10014 = "10014";
	public static String CHANNEL10015 = "100151";
	/**
	 * Copied from the constructor and read only by the debug log lines in run, next to the
	 * inherited type field.
	 */
	public String reqType = "";

	public CategoryTask(TaskListener listener, String type) {
		super(listener);
		reqType = type;

	}

	@Override
	public void run() {
		HttpData mHttpData = null;
		CategoryAnalysis mAnalysis = null;
		try {
			AjaxParam ajaxParam = new AjaxParam(params.get("categoryid"), BootApp.netIsConnect());
			mHttpData = new HttpData();
			// A true return means the cache filled mHttpData and no network request is made.
			if (FileCache.readdoCatagory(mHttpData, ajaxParam.ajaxCode, ajaxParam.needRefresh)) {
				Logg.d("info", "<<<<<<<<<<<<Read Cache>>>>>>>>>>");
			} else {
				mHttpData = HttpDataService.httpGetReq("CategoryTask", "/tpf/i/category.action", params);
				Logg.d("CategoryTask", "---001---reqType:" + reqType);
				Logg.d("CategoryTask", "---001---type:" + type);
			}
			if (mHttpData != null) {
				Logg.d("CategoryTask.java", new String(mHttpData.getByteArray()));
				Logg.d("CategoryTask", "---002---reqType:" + reqType);
				Logg.d("CategoryTask", "---002---type:" + type);
				mAnalysis = new CategoryAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				if ("0".equals(mAnalysis.header.operResultCode)) {
					// Written for cache hits as well as fresh responses.
					FileCache.wirtedoCatagory(mHttpData, ajaxParam.ajaxCode, ajaxParam.needRefresh);
					isSuccess = true;
					rspCode = 0;
					resData = mAnalysis.category;
				} else {
					rspDesc = mAnalysis.header.operDesc;
				}
				// Overwrites the earlier rspCode in both branches with the parsed result code.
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
