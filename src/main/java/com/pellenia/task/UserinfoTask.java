/*
 * Reads or updates a user's profile according to the request type given to the constructor. The
 * two get types query the current user or the userId field. The modify-info type sends a UserInfo
 * from this.param, and every other type sends this.param as text. The reply is parsed by
 * UserInfoAnalysis, its numeric rspcode decides success, and the listener is notified on every
 * path.
 */
package com.pellenia.task;

import com.pellenia.analysis.Analysis;
import com.pellenia.analysis.UserInfoAnalysis;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpData;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

//用户信息获取与修改
public class UserinfoTask extends Task {

	
	private int reqType = TYPE_MODIFY_USERINFO;
	public String userId;
	public String pwd;
	public UserinfoTask(TaskListener listener, int reqType) {
		super(listener);
		this.reqType = reqType;
	}
	@Override
	public void run() {
		try {
			
			HttpData re = null;
			
			if(reqType==TYPE_GET_USERINFO){
				re = 	HttpDataService.getUserInfo(BootApp.getCurUserId());
			}else if(reqType==TYPE_GET_USERINFO_USERID){
				re = 	HttpDataService.getUserInfo(userId);
			}else if(reqType==TYPE_MODIFY_USERINFO){//修改用户信息
				UserInfo userInfo = (UserInfo) this.param;
				re = 	HttpDataService.setUserInfo(BootApp.getCurUserId(),userInfo);
			}else{
				// Handles types 0 and 1 as well as any unlisted value; for example, reqType 1
				// passes this.param.toString() together with 1. A null param throws here and ends
				// in a catch with rspCode -1.
				re = 	HttpDataService.setUserInfo(BootApp.getCurUserId(),this.param.toString(),reqType);
			}

			// A null reply sets no result fields.
			if(re!=null ){
				Logg.d("info", new String(re.getByteArray()));
				UserInfoAnalysis analysis = new UserInfoAnalysis();
				Analysis.parser(analysis, re.getByteArray());
				if(analysis.header.rspcode==0){
					isSuccess = true;
					rspCode = 0;
					// Only the two get requests return the parsed UserInfo; a successful
					// modification leaves resData unset.
					if(reqType == TYPE_GET_USERINFO || reqType == TYPE_GET_USERINFO_USERID)
						resData = analysis.userInfo;
				}else{
					rspDesc = analysis.header.rspdesc;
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
		}catch (Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		}finally{
			this.listener.onTaskResult(this);
		}
		
	}
	
	public static final int TYPE_MODIFY_ACCOUNT = 0;//修改帐号
	public static final int TYPE_MODIFY_PASSWORD = 1;//修改密码
	public static final int TYPE_MODIFY_USERINFO = 2;//修改其他
	public static final int TYPE_GET_USERINFO = 3;//获取用户信息(本人)
	public static final int TYPE_GET_USERINFO_USERID = 4;//获取用户信息(他人)
}
