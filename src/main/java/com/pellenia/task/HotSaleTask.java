/*
 * Fetches the hot-sale catalog list for the current user. The second argument is param, or an
 * empty string when param is null. The reply is parsed by CatalogAnalysis. On header rspcode 0,
 * catalogList becomes resData. The listener is called from finally.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.CatalogAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class HotSaleTask extends Task {

	public HotSaleTask(TaskListener listener) {
		super(listener);
	}

	public void run() {
		try{
			// The null check on param sends "" instead of throwing, so this task can run without a
			// param.
			HttpData mHttpData = HttpDataService.getHotSale(BootApp.getCurUserId(),param!=null?param.toString():"");
		
			if(mHttpData!=null){
				Logg.d("info", new String(mHttpData.getByteArray()));
				CatalogAnalysis mAnalysis=new CatalogAnalysis();
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				// A nonzero rspcode falls through without setting rspDesc or rspCode.
				if (mAnalysis.header.rspcode==0){
					isSuccess=true;
					rspCode=0;
					resData = mAnalysis.catalogList;
					return ;
				}
			}
		}catch(ClientProtocolException e){
			isSuccess=false;
			rspCode=-1;
			e.printStackTrace();
		}catch(IOException e){
			isSuccess=false;
			rspCode=-1;
			e.printStackTrace();
		}catch(Exception e){
			isSuccess=false;
			rspCode=-1;
			e.printStackTrace();
		}finally{
			listener.onTaskResult(HotSaleTask.this);
		}
	}

}
