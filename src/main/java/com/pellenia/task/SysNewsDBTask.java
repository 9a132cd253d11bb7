/*
 * Reads the current user's stored system messages from the local database, along with the unread
 * and total message counts, and passes them to the listener. this.param must be an Integer and is
 * used as the list query's second argument.
 */
package com.pellenia.task;

import com.pellenia.bean.SysNews;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.db.SysNewsDBHelper;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;

//消息
public class SysNewsDBTask extends Task {

	public SysNewsDBTask(TaskListener listener) {
		super(listener);
	}

	@Override
	public void run() {
		try {
			ArrayList<SysNews> list = SysNewsDBHelper.getInstance(BootApp.getAppContext()).getSysNewsList(BootApp.getCurUserId(), (Integer) this.param);
			int countUnRead = SysNewsDBHelper.getInstance(BootApp.getAppContext()).getCountUnRead();
			int countAll = SysNewsDBHelper.getInstance(BootApp.getAppContext()).getCountAll();
			// arg1 carries the unread count and arg2 the total, alongside the list in resData.
			this.arg1 = countUnRead;
			this.arg2 = countAll;
			isSuccess = true;
			rspCode = 0; //成功
			resData = list;
		} catch (Exception e) {
			isSuccess = false;
			rspCode = -1;
			e.printStackTrace();
		} finally {
			this.listener.onTaskResult(this);
		}
	}
}
