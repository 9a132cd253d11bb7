/*
 * Sets a new password after the user types it twice, or resets it when opened from the
 * forgot-password flow. changePwd validates the fields and queues a modify-password task. Its
 * result, and in the normal case a follow-up user-info fetch, arrive in onTaskResult and pass
 * through mHandler to handleMessage. A successful reset just finishes with result 0. A normal
 * change refreshes the global user info, broadcasts it and finishes with result 2.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.UserinfoTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;

/**
 * 
 * 修改密码
 *
 */
public class ChangePWDActivity extends BaseActivity implements TaskListener
{
	private EditText mNewPwd;   // 新密码
	private EditText mAgainPwd; // 二次输入的密码
	private Button   mOkBtn;    // 确定按钮
	
	private MyHandler<ChangePWDActivity> mHandler;
	
	 private boolean isFromUserCenter = false;
	 /**
	  * Chooses the success path in handleMessage. When true, the user-info refresh is skipped and
	  * the activity finishes with result 0.
	  */
	 private boolean isForgotPwd      = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_change_pwd);
		super.onCreate(savedInstanceState);
		
		isFromUserCenter = getIntent().getBooleanExtra("from_usercenter", false);
		isForgotPwd = getIntent().getBooleanExtra("from_forgotpwd", false);
		
		mHandler = new MyHandler<ChangePWDActivity>(this);
		
		init();
	}
	
	private void init()
	{
		TitleBar titleBar = (TitleBar)findViewById(R.id.change_pwd_title_bar);
		titleBar.bindActivity(this);
		
		mNewPwd   = (EditText)findViewById(R.id.change_pwd_new1);
		mAgainPwd = (EditText)findViewById(R.id.change_pwd_new2);
		mOkBtn    = (Button)findViewById(R.id.change_pwd_btn);
		
		mOkBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				changePwd();
			}
		});
	}
	
	/**
	 * 修改密码
	 */
	private void changePwd()
	{
		String newPwd = mNewPwd.getText().toString();
		String againPwd = mAgainPwd.getText().toString();
		
		// Checks run in order and the first failure shows its tip: empty new, empty repeat,
		// mismatch, length outside 6–16, then characters. Example: "abc 12345" is 9 long and
		// passes the length check, but the space fails checkString.
		if(newPwd.equals(""))
		{
			showTips(R.string.text_changepwd_pwd_null_tips);
			
		}
		else if(againPwd.equals(""))
		{
			showTips(R.string.text_changepwd_repwd_null_tips);
		}
		else if(!newPwd.equals(againPwd))
		{
			showTips(R.string.text_changepwd_twopwd_diff_tips);
		}
		else if(newPwd.length()<6||newPwd.length()>16)
		{
			showTips(R.string.text_changepwd_count_wrong_tips);
		}
		else if(checkString(newPwd))
		{
			changePwdTask(newPwd);
		}else{
			showTips(R.string.text_changepwd_char_wrong_tips);
		}
	}
	
	/**
	 * 验证修改的密码是否合法
	 * @param pwd 输入的密码
	 * @return 
	 */
	private boolean checkString(String pwd){
		// Accepts only ASCII letters, digits and underscore, 6 to 16 of them. The possessive
		// quantifier does not change which strings match.
		return   pwd.matches("^[a-zA-Z_0-9]{6,16}+$");
	}
	
	/**
	 * 发送修改密码指令
	 * @param newPwd 新密码
	 */
	private void changePwdTask(String newPwd)
	{
		UserinfoTask task = new UserinfoTask(this, UserinfoTask.TYPE_MODIFY_PASSWORD);
		task.type       = Constant.UserInfo.CHANAGE_USER_PWD;
		// The new password travels as the task's param. handleMessage dismisses the loading dialog
		// opened below.
		task.param      = newPwd;
		
		TaskManager.getInstance().addCommand(task);
		
		loading = new LoadingDialog(this);
		loading.setContent(R.string.text_changepwd_modifing_tips);
		loading.show();
	}
	
	private void showTips(String text)
	{
		ToastUtil.getInstance().makeText(this, text, Toast.LENGTH_LONG, 0);
	}
	
	private void showTips(int resid){
		ToastUtil.getInstance().makeText(this, this.getResources().getString(resid), Toast.LENGTH_LONG, 0);
	}
	
	@Override
	void handleMessage(BaseActivity activity, Message msg)
	{
		 Task task = (Task)msg.obj; 
		 if (task.type == Constant.UserInfo.CHANAGE_USER_PWD)
		 {
			 if(task.isSuccess)
			 {
				 // On success the dialog stays up until the user-info reply, except in the
				 // forgot-password case, where gotoLoginActivity closes it.
				 if(!isForgotPwd){
		    	     getUserInfo();
				 }else{
					 //重置密码
					 gotoLoginActivity();
				 }
	    	  }
			  else
			  {
				 // Shows the server's description of the failure and closes the dialog, leaving
				 // the form open for another try.
				 showTips(task.rspDesc);
				 
				 if(loading != null)
					 loading.dismiss();
			  } 
		 }
		 else if (task.type == Constant.Login.GET_USERINFO)
		 {
			// If the user-info fetch fails, the dialog closes but the activity stays open with no
			// message.
			if(loading != null)
				 loading.dismiss();
			 
	         if(task.isSuccess)
	         {
		    	 showTips(R.string.text_changepwd_modifysuccess_tips);
		    	 
		    	 UserInfo userInfo          = (UserInfo)task.resData;
		         BootApp.CUR_LOGIN_USERINFO = userInfo;
		        
		         Intent intent = new Intent("update_userinfo");
				 getApplicationContext().sendBroadcast(intent);
			    	  
			     setResult(2);
				 finish();
	         }  
		 }
	}
	
	private void getUserInfo()
	{
	   UserinfoTask task = new UserinfoTask(this, UserinfoTask.TYPE_GET_USERINFO);
	   task.type       = Constant.Login.GET_USERINFO;
		
	   TaskManager.getInstance().addCommand(task);
	}
	
	private void gotoLoginActivity(){
		if(loading != null)
			 loading.dismiss();
		
		setResult(0);
		finish();
	}
	
	@Override
	public void onTaskResult(Task task)
	{
		Message msg = new Message();
		msg.obj     = task;
		mHandler.sendMessage(msg);	
	}
}
