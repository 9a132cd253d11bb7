/*
 * Sends a Chilli task sync event as a background task and, when the sync succeeds, shows the
 * server's response description in a long custom toast. onEvent builds and runs the task,
 * onTaskResult wraps the finished task in a Message for mHandler, and the handler builds the toast
 * from mContext.
 */
package com.pellenia.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.ChilliTaskTask;

public class ChilliTaskService implements TaskListener{

	private Context mContext;
	private static ChilliTaskService instance;
	
	/**
	 * Creates the shared instance on the first call and keeps only that call's context; later
	 * calls ignore their argument.
	 */
	public static ChilliTaskService getInstance(Context context){
		if(instance==null){
			instance=new ChilliTaskService(context);
		}
		return instance;
	}
	
	private ChilliTaskService(Context context){
		this.mContext=context;
	}
	
	public void onEvent(String eventId){
		ChilliTaskTask task=new ChilliTaskTask(this, 1);
		task.type=Constant.UserInfo.CHILLI_TASK_SYNC;
		task.param=eventId;
		task.execu();
	}
	
	/**
	 * Works like the one-argument form, but also sets the task's appid.
	 */
	public void onEvent(String eventId, String appid){
		ChilliTaskTask task=new ChilliTaskTask(this, 1);
		task.type=Constant.UserInfo.CHILLI_TASK_SYNC;
		task.param=eventId;
		task.appid=appid;
		task.execu();
	}
	
	@Override
	public void onTaskResult(Task task) {
		// The result is posted through mHandler rather than handled here, so the toast is built
		// when the handler processes the message.
		Message msg=new Message();
		msg.obj=task;
		mHandler.sendMessage(msg);
	}
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Task task=(Task)msg.obj;
			// Failed syncs and other task types are dropped without any feedback.
			if(task.type==Constant.UserInfo.CHILLI_TASK_SYNC){
				if(task.isSuccess){
					LayoutInflater inflater=LayoutInflater.from(mContext);
		            View layout=inflater.inflate(R.layout.toast_chilli_task, null);
		            
		            TextView descView=(TextView)layout.findViewById(R.id.desc);
		            descView.setText(task.rspDesc);
		            
		            Toast toast=new Toast(mContext);
		            toast.setDuration(Toast.LENGTH_LONG);
		            toast.setView(layout);
		            toast.show();
				}
			}
		}	
	};
}
