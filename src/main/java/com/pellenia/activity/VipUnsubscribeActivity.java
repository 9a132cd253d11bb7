/*
 * Cancels the user's VIP subscription after the user enters their password. A tap on confirm
 * checks the password locally, then sends a VipUnsubscribeTask with the saved token and shows a
 * loading dialog. The result comes back through onTaskResult and mHandler to handleMessage, which
 * shows a toast chosen by rspCode, opens VipMainActivity2 and finishes. Only rspCode 0 also marks
 * the cached user as no longer VIP and adds the "unsubscribe" extra.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pellenia.R;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.VipUnsubscribeTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;

/**
 * VIP取消功能界面
 * 
 */
public class VipUnsubscribeActivity extends BaseActivity implements TaskListener{

	private static final String TAG = VipUnsubscribeActivity.class.getSimpleName();
	
	/**
	 * onTaskResult posts each finished task to this handler so handleMessage can act on it.
	 */
	private MyHandler<VipUnsubscribeActivity> mHandler;
	/** 取消VIP按钮 */
	private Button mConfimButton;
	/** 密码 */
	private EditText mPassword;

	private ToggleButton pwdVisibility;
	
	/**
	 * A new dialog is created on each valid tap; onDestroy dismisses the last one if any was
	 * shown.
	 */
	public LoadingDialog mLoading;
	
	private TitleBar mTitleBar;
	
	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_unsubscribe);
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		mTitleBar = (TitleBar) findViewById(R.id.unsubscribe_vip_title_bar);
        mTitleBar.bindActivity(this);
		mHandler = new MyHandler<VipUnsubscribeActivity>(this);
		mPassword = (EditText) findViewById(R.id.unsubscribe_password_old);
		mPassword.setTypeface(Typeface.DEFAULT);
		// Setting the default typeface along with the password transformation keeps the masked
		// field from switching to a monospace font.
		mPassword.setTransformationMethod(new PasswordTransformationMethod());
		mConfimButton = (Button) findViewById(R.id.unsubscribe_confirm);
		mConfimButton.setOnClickListener(new btnListener());
	}

	@Override
	public void onTaskResult(Task task) {
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		Task task = (Task)msg.obj;
		// On success the cached user is updated before VipMainActivity2 opens, and the intent
		// carries "unsubscribe" true.
		if(task.rspCode == 0){
			// 取消VIP操作成功
			ToastUtil.getInstance().makeText(VipUnsubscribeActivity.this,
					getString(R.string.unsubscribe_operation_succeeded),
					Toast.LENGTH_LONG, 0);
			updateUserVip();
			Intent intent = new Intent();
			intent.putExtra("unsubscribe", true);
			intent.setClass(VipUnsubscribeActivity.this, VipMainActivity2.class);
			startActivity(intent);
			finish();
		}else if (task.rspCode == 9999) {
			ToastUtil.getInstance().makeText(VipUnsubscribeActivity.this,
					getString(R.string.unsubscribe_operation_sorry),
					Toast.LENGTH_LONG, 0);
			Intent intent = new Intent(VipUnsubscribeActivity.this,VipMainActivity2.class);
			startActivity(intent);
			finish();
		}else if (task.rspCode == 2708) {
			ToastUtil.getInstance().makeText(VipUnsubscribeActivity.this,
					getString(R.string.unsubscribe_operation_already),
					Toast.LENGTH_LONG, 0);
			Intent intent = new Intent(VipUnsubscribeActivity.this,VipMainActivity2.class);
			startActivity(intent);
			finish();
		} else if (task.rspCode == 9901) {
			ToastUtil.getInstance().makeText(VipUnsubscribeActivity.this,
					getString(R.string.unsubscribe_not_login),
					Toast.LENGTH_LONG, 0);
			Intent intent = new Intent(VipUnsubscribeActivity.this,VipMainActivity2.class);
			startActivity(intent);
			finish();
		} else if (task.rspCode == 2705) {
			ToastUtil.getInstance().makeText(VipUnsubscribeActivity.this,
					getString(R.string.unsubscribe_not_subscribed),
					Toast.LENGTH_LONG, 0);
			Intent intent = new Intent(VipUnsubscribeActivity.this,VipMainActivity2.class);
			startActivity(intent);
			finish();
		}else if (task.rspCode ==  310005) {
			ToastUtil.getInstance().makeText(VipUnsubscribeActivity.this,
					getString(R.string.unsubscribe_operation_sorry),
					Toast.LENGTH_LONG, 0);
			Intent intent = new Intent(VipUnsubscribeActivity.this,VipMainActivity2.class);
			startActivity(intent);
			finish();
		} else {
			ToastUtil.getInstance().makeText(VipUnsubscribeActivity.this,
					getString(R.string.unsubscribe_operation_sorry),
					Toast.LENGTH_LONG, 0);
			Intent intent = new Intent(VipUnsubscribeActivity.this,VipMainActivity2.class);
			startActivity(intent);
			finish();
		}
		
	}

	public class btnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String pwd = mPassword.getText().toString();
			// A rejected password clears the field and sends nothing; checkPwd has already shown
			// the reason.
			if (!checkPwd(pwd)){
				mPassword.setText("");
				return;
			}else {
				VipUnsubscribeTask vutask = new VipUnsubscribeTask(VipUnsubscribeActivity.this);
				vutask.params.put("token",
						SharedPreferencesMgr.getToken(VipUnsubscribeActivity.this));
				// The typed password is sent as it is, together with the token from preferences.
				vutask.params.put("password", pwd);
				vutask.execu();
				// The dialog is shown after execu, and it is only closed when the activity is
				// destroyed.
				mLoading = new LoadingDialog(VipUnsubscribeActivity.this);
				mLoading.show();
			}
		}

	}
	
	/**
	 * 检查密码格式是否正确
	 */

	public boolean checkPwd(String password) {
		boolean isCheck = false;
		// An empty password and a badly formed one show different toasts; only a password that
		// passes both checks returns true.
		if (TextUtils.isEmpty(password)) {
			ToastUtil.getInstance().makeText(VipUnsubscribeActivity.this,
					getString(R.string.text_password_null_tips),
					Toast.LENGTH_LONG, 0);
		} else if (!checkFormat(password)) {
			ToastUtil.getInstance().makeText(VipUnsubscribeActivity.this,
					getString(R.string.text_changepwd_char_wrong_tips),
					Toast.LENGTH_LONG, 0);
		} else {
			isCheck = true;
		}

		return isCheck;

	}

	/**
	 * 验证密码规则
	 */
	private boolean checkFormat(String s) {
		// The whole string must be 6 to 16 letters, digits or underscores: "abc_12" passes,
		// "abc12" is too short and "abc-123" fails on the hyphen.
		return s.matches("^[a-zA-Z_0-9]{6,16}+$");
	}

	public void updateUserVip(){
		UserInfo userInfo = BootApp.CUR_LOGIN_USERINFO;
		// Only a cached user that isVip() reports as VIP is changed; VipMainActivity3 treats the
		// value "3" as non-VIP.
		if(userInfo != null && userInfo.isVip()){
			userInfo.isVip = "3";
			BootApp.CUR_LOGIN_USERINFO = userInfo;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLoading != null)
			mLoading.dismiss();
	}
	
	

}
