/*
 * Uploads the bytes in the image field as the current user's avatar, naming the file after the
 * current time in milliseconds. Only a 200 result counts as success.
 */
package com.pellenia.task;

import android.util.Log;

import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.net.HttpDataService;
import com.seldenia.layou.BootApp;

public class UploadAvatarTask extends Task {
	/**
	 * Must be set before run.
	 */
	public byte[] image;
	public UploadAvatarTask(TaskListener listener) {
		super(listener);
	}
	@Override
	public void run() {
		try {
			String imageName = System.currentTimeMillis()+"";
			try {
				int res = HttpDataService.uploadAvatar(BootApp.getCurUserId(),imageName , image);
				// Any other code, for example 500, gives isSuccess false; rspCode is not set on
				// this path.
				isSuccess = res==200?true:false;
				Log.d("info", "上传头像返回码====="+res);
			} catch (Exception e) {
				this.isSuccess = false;
				this.rspCode = -1;
				e.printStackTrace();
			}

		} finally {
			this.listener.onTaskResult(this);
		}
	}
	
}
