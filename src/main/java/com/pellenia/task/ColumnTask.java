/*
 * Loads one column page, trying the file cache before the network, and reports the first catalog
 * in the parsed reply. param must be a ColumnParam. Its columnCode, nodeversion and startPage key
 * the cache, while columnDepth and itemNum are sent only on a network request. Whatever the
 * source, a reply with header rspcode 0 is written back to the cache before the result fields are
 * set, and the listener is called from finally.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.CatalogAnalysis;
import com.pellenia.bean.ColumnParam;
import com.pellenia.controller.FileCache;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class ColumnTask extends Task {
	public ColumnTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		try {
			HttpData data;
			ColumnParam columnParam = (ColumnParam) param;
			// Empty holder that readdoColumn fills on a cache hit; on a miss it is replaced by the
			// network reply.
			data = new HttpData();
			
			if (FileCache.readdoColumn(data,columnParam.columnCode, columnParam.nodeversion,columnParam.startPage)){
				Logg.d("ColumnTask", "<<<<<<<<<<<<读缓存数据>>>>>>>>>>" );
			}else {
				data = HttpDataService.getColumn(columnParam.columnCode,
						columnParam.nodeversion, columnParam.columnDepth,
						columnParam.startPage, columnParam.itemNum);
			}
			if (data != null) {
				String str = new String(data.getByteArray());
				Logg.d("ColumnTask", str);
				CatalogAnalysis analysis = new CatalogAnalysis();
				Analysis.parser(analysis, data.getByteArray());
				if (analysis.header.rspcode == 0) {
					// Runs even when the data came from the cache, rewriting the same key.
					FileCache.wirtedoColumn(data,columnParam.columnCode, columnParam.nodeversion,columnParam.startPage);
					isSuccess = true;
					rspCode = 0;
					// An empty catalogList throws here and lands in the generic catch, which
					// resets isSuccess to false and rspCode to -1.
					resData = analysis.catalogList.get(0);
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
