/*
 * Either lists gift bags or fetches an activation code, depending on msgState. A value of 0 calls
 * getGiftBag, and any other value calls getGiftBagActCode; both receive the current user id and
 * param. The same msgState is passed to GiftBagAnalysis and again chooses whether giftBags or
 * actCode goes into resData on rspcode 0.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.GiftBagAnalysis;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GiftBagTask extends Task{
	
	/**
	 * Set this before run and leave it alone until run ends, because the request, the parser and
	 * the result choice all read it.
	 */
	public int msgState=0;
	
	public GiftBagTask(TaskListener listener){
		super(listener);
	}
	
	public void run(){
		try{
			HttpData mHttpData;
			
			if (msgState==0)
				mHttpData = HttpDataService.getGiftBag(BootApp.getCurUserId(),param.toString());
			else
				mHttpData = HttpDataService.getGiftBagActCode(BootApp.getCurUserId(),param.toString());
		
			if(mHttpData!=null){
				Logg.d("info","GiftBag:"+ new String(mHttpData.getByteArray()));
				GiftBagAnalysis mAnalysis=new GiftBagAnalysis(msgState);
				Analysis.parser(mAnalysis, mHttpData.getByteArray());
				// For example, msgState 1 with rspcode 0 gives resData = actCode. The return still
				// passes through finally.
				if (mAnalysis.header.rspcode==0){
					isSuccess=true;
					rspCode=0;
					if (msgState==0)
						resData = mAnalysis.giftBags;
					else
						resData =mAnalysis.actCode;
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
			listener.onTaskResult(GiftBagTask.this);
		}
	}
	
}
