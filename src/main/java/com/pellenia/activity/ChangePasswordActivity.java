/*
 * Changes the signed-in user's password given the old and new ones, with toggles that show or hide
 * each field. The submit button is enabled only while both fields hold text. A click checks the
 * login token, validates the new password and runs a change-password task. Its result, and on
 * success a follow-up user query, come back via onTaskResult through mHandler to handleMessage.
 * There the global user info and user ID are updated, the change is broadcast and the activity
 * finishes with result 2.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.ChangePasswordTask;
import com.pellenia.task.QueryUserTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.CToast;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;

public class ChangePasswordActivity extends BaseActivity implements TaskListener
{
    private Button     mSubmitButton;
    private EditText   mOldPwdEditView;
    private EditText   mNewPwdEditView;
    private ToggleButton mOldPwdToggleButton;
    private ToggleButton mNewPwdToggleButton;
    /**
     * Login token copied from the global user info at click time and sent with the change request.
     */
    private String     mToken;
    /**
     * Guard checked by changePasswordClick. updateSubmitState sets it true in both branches, so
     * after init it lets every click through, and only the disabled button blocks empty input.
     */
    private boolean    mIsSummit = false;
    
    private MyHandler<ChangePasswordActivity> mHandler;
    
    public LoadingDialog loading;
    
    protected void onCreate(Bundle savedInstanceState)
    {
    	setContentView(R.layout.activity_change_password);
    	super.onCreate(savedInstanceState);
    	
    	init();
    }
    
    private void init()
    {
    	TitleBar titleBar = (TitleBar)findViewById(R.id.change_password_title_bar);
		titleBar.bindActivity(this);
		
		mHandler          = new MyHandler<ChangePasswordActivity>(this);
		mNewPwdEditView   = (EditText)findViewById(R.id.change_password_new);
		// Both fields start masked, and the toggle listeners below switch each one between masked
		// and plain text.
		mNewPwdEditView.setTypeface(Typeface.DEFAULT);
		mNewPwdEditView.setTransformationMethod(new PasswordTransformationMethod());
		mOldPwdEditView   = (EditText)findViewById(R.id.change_password_old);
		mOldPwdEditView.setTypeface(Typeface.DEFAULT);
		mOldPwdEditView.setTransformationMethod(new PasswordTransformationMethod());
		mSubmitButton     = (Button)findViewById(R.id.change_password_ok_btn);
		mOldPwdToggleButton = (ToggleButton)findViewById(R.id.change_password_old_visibility); 
		mOldPwdToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the old password as plain text, and unchecked masks it again.
				if(isChecked){
					mOldPwdEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					mOldPwdEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				
			}
			
		});
		mNewPwdToggleButton = (ToggleButton)findViewById(R.id.change_password_new_visibility); 
		mNewPwdToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mNewPwdEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					mNewPwdEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				
			}
			
		});
		
		// Runs once before the watchers are attached, so the button starts disabled while the
		// fields are empty.
		updateSubmitState();

		mNewPwdEditView.addTextChangedListener(mTextWatcher);
		mOldPwdEditView.addTextChangedListener(mTextWatcher);
    }
	
	
	private void updateSubmitState()
	{
		String newPwd = mNewPwdEditView.getText().toString();
		String oldPwd = mOldPwdEditView.getText().toString();
		
		// The button is enabled only when both fields are non-empty. For example, typing into the
		// old field alone keeps it disabled.
		if(TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(oldPwd))
		{
            mSubmitButton.setClickable(false);
            mSubmitButton.setEnabled(false);
            mIsSummit = true;
		}
		else
		{
            mSubmitButton.setClickable(true);
            mSubmitButton.setEnabled(true);
            mIsSummit = true;
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher()
	{
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Runs on every edit of either field, because both fields share this one watcher
			// instance.
			updateSubmitState();
		}
		public void afterTextChanged(Editable s)
		{
		}
	};
    
    public void changePasswordClick(View v)
    {
    	// A missing user or empty token stops here with a login prompt, before any validation.
    	if(mIsSummit)
    	{
    		UserInfo info = BootApp.CUR_LOGIN_USERINFO;
			if(info==null||TextUtils.isEmpty(info.token))
			{
				
				ToastUtil.getInstance().makeText(this, "Please login..", Toast.LENGTH_LONG, 0);
				
				return;
			}
			else
				mToken = info.token;// 令牌
    		
    		int viewId = v.getId();
    		// Only the OK button's id starts the change, and any other view routed here does
    		// nothing further.
    		if (viewId == R.id.change_password_ok_btn)
    		{
    		    changePassword();
    		}
    	}
    }
    
    private void changePassword()
    {
        String newPwd = mNewPwdEditView.getText().toString();
        String oldPwd = mOldPwdEditView.getText().toString();
		
		// Validation runs in order: empty, length 6–20, characters via checkPassword, then
		// equality with the old password. checkPassword accepts at most 16 characters, so a 17–20
		// character password passes the length check and then fails with the character tip.
		if (TextUtils.isEmpty(newPwd))
		{
			
			showTips(getString(R.string.text_changepwd_char_wrong_tips));
		    return;
		}
		
		if(newPwd.length()<6||newPwd.length()>20)
		{
			showTips(getString(R.string.text_changepwd_count_wrong_tips));
		    return;
		}
		
		if(!checkPassword(newPwd)){
			showTips(getString(R.string.text_changepwd_char_wrong_tips));
			return;
		}
		
		// Identical old and new passwords are rejected locally, before any request is made.
		if(newPwd == oldPwd || newPwd.equals(oldPwd)){
			showTips(getString(R.string.text_changepwd_repeat_wrong_tips));
			return;
		}
		
		// The dialog is shown before the task runs and stays up across the follow-up user query.
		// handleMessage dismisses it.
		loading = new LoadingDialog(this);
		loading.setContent(R.string.text_changeaccount_modifing_tips);
		loading.show();
		
		ChangePasswordTask task = new ChangePasswordTask(this);
        task.type = Constant.UserInfo.CHANAGE_USER_PWD;
        // Token, new password and old password go into params. This task is started by its own
        // execu() rather than queued on TaskManager.
        task.params.put("token", mToken);
        task.params.put("newPwd", newPwd);
        task.params.put("oldPwd", oldPwd);
        task.execu();
    }
    
    private boolean checkPassword(String password)
	{
		boolean result = false;
		// Returns true only for ASCII letters, digits and underscore, 6 to 16 characters. Anything
		// else returns false.
		if (password.matches("^[a-zA-Z_0-9]{6,16}+$"))
		{
			result = true;
		}
		
		return result;
	}
    
    private void showTips(String text)
    {
    	ToastUtil.getInstance().makeText(this, text, Toast.LENGTH_LONG, 0);
    }

	@Override
	public void onTaskResult(Task task)
	{
		Message msg = new Message();
		msg.obj     = task;
		mHandler.sendMessage(msg);
	}

	private void getUserInfo()
	{
	   QueryUserTask task = new QueryUserTask(this);
	   // Queries with BootApp.CUR_LOGIN_FULLMSISDN and the token stored in shared preferences, not
	   // the mToken sent with the change.
	   task.params.put("msisdn", BootApp.CUR_LOGIN_FULLMSISDN);
	   task.params.put("token",  SharedPreferencesMgr.getToken(this));

	   task.type       = Constant.Login.GET_USERINFO;
		
	   TaskManager.getInstance().addCommand(task);
	}
	@Override
	void handleMessage(BaseActivity activity, Message msg)
	{
		 Task task = (Task)msg.obj; 
		 if (task.type == Constant.UserInfo.CHANAGE_USER_PWD)
		 {
			 // The server's response text is shown for both outcomes. On success the dialog stays
			 // up until the user query answers.
			 CToast.makeText(this, task.rspDesc, 1, 2000).show();
			 if(task.isSuccess)
	    	 {
	    	     getUserInfo();
	    	     
	    	 }else
			 {
				 if(loading != null) 
					 loading.dismiss(); 
			 }
		 }
		 else if (task.type == Constant.Login.GET_USERINFO)
		 {
			 // A failed user query only closes the dialog. The password is already changed and the
			 // activity stays open.
			 if(loading != null)
				 loading.dismiss();
			
		     if(task.isSuccess)
		     {
		    	 UserInfo userInfo          = (UserInfo)task.resData;
				 BootApp.CUR_LOGIN_USERINFO = userInfo;
				 // The global user ID is also updated from the new record, before the broadcast
				 // and the finish with result 2.
				 BootApp.CUR_LOGIN_USERID   = userInfo.userID;

		        //notify
		         Intent intent = new Intent("update_userinfo");
		         getApplicationContext().sendBroadcast(intent);
			    	  
				 setResult(2);
			     finish();
			    
		     }  
		 }
		
	}
}
