/*
 * Verifies an SMS code by POSTing this.params to the verification endpoint, parses the reply
 * header with BaseHandler and fills the inherited result fields before the listener is notified.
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

public class VerifySMSCodeTask extends Task {

	public VerifySMSCodeTask(TaskListener listener) {
		super(listener);
	}
	@Override
	public void run() {
		try {
			String url = "/tpf/i/verifySMSCode.action";
			HttpData reData = HttpDataService.httpPostReq("verifySMSCodeReq|code", url, this.params);
			if(reData!=null&&reData.getByteArray()!=null){
				Logg.d("VerifySMSCodeTask", new String(reData.getByteArray()));
				BaseHandler baseHandler=new BaseHandler();
				Analysis.parser(baseHandler,reData.getByteArray());
				// Success requires the exact string "0", and the header then becomes resData; on
				// any other code only its operDesc is kept, as rspDesc.
				if("0".equals(baseHandler.header.operResultCode)){
					isSuccess = true;
					rspCode = 0;
					resData = baseHandler.header;
				}else{
					rspDesc =baseHandler.header.operDesc;
					
				}
				
				// The final rspCode always comes from the server's result code, which overwrites
				// the 0 set on success.
				rspCode = parseInt((baseHandler.header.operResultCode));
				
			}else{
				isSuccess = false;
				rspCode =-1;
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so it must be caught before
			// IOException; every handler sets rspCode -1.
			isSuccess = false;
			rspCode =-1;
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess = false;
			rspCode =-1;
			e.printStackTrace();
		} catch (Exception e) {
			isSuccess = false;
			rspCode =-1;
			e.printStackTrace();
		}finally{
			this.listener.onTaskResult(this);
		}
	}
}
