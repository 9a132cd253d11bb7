/*
 * Lets a user recover a forgotten password in two steps: a phone number is validated and a dynamic
 * code is requested for it, then the account and code are submitted to look up the user id. Both
 * requests are queued on TaskManager with this activity as listener. onTaskResult passes each
 * finished task through mHandler to handleMessage, which branches on the task type. While a code
 * request is pending, a Runnable posted to mHandler counts the code button down once per second
 * and blocks repeat requests. A successful lookup stores the user id and opens ChangePWDActivity,
 * and this screen closes when that one returns.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.GetDynamicpwTask;
import com.pellenia.task.GetUseridTask;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPWDActivity extends BaseActivity implements TaskListener {
	private EditText mAccount;
	private EditText mPhone;
	private EditText mCode;
	private Button mCodeBtn;
	private Button mOkBtn;

	private MyHandler<ForgotPWDActivity> mHandler;

	/**
	 * Seconds left in the resend countdown; the Runnable puts it back to 30 when it runs out.
	 */
	private int mCodeTime = 30;
	/**
	 * True while the countdown runs; the code button's click handler ignores clicks in that time.
	 */
	private boolean isSending = false;

	private String account = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forgot_pwd);
		super.onCreate(savedInstanceState);
		mHandler = new MyHandler<ForgotPWDActivity>(this);
		// Account handed over by the login screen; when the extra is absent, the account field
		// starts empty.
		account = getIntent().getStringExtra("form_login");
		init();
	}

	private void init() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.forgot_pwd_title_bar);
		titleBar.bindActivity(this);
		mAccount = (EditText) findViewById(R.id.forgot_pwd_account);
		mAccount.setText(account);
		mPhone = (EditText) findViewById(R.id.forgot_pwd_phone);
		mCode = (EditText) findViewById(R.id.forgot_pwd_code);
		mCodeBtn = (Button) findViewById(R.id.forgot_pwd_getcode_btn);
		mCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSending)
					getCode();
			}
		});
		mOkBtn = (Button) findViewById(R.id.forgot_pwd_btn);
		mOkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				forgotPwd();
			}
		});
	}

	/**
	 * Each run takes one second off mCodeTime and reposts itself after 1000 ms while the value
	 * stays above zero. Starting from 30, the first run shows 29, so 29 ticks are shown before the
	 * value reaches 0 and the button is restored.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mCodeTime = mCodeTime - 1;
			if (mCodeTime > 0) {
				isSending = true;
				mCodeBtn.setText(Html
						.fromHtml(getTimes(mCodeTime + "\u79d2")));
				mCodeBtn.setFocusable(false);
				mCodeBtn.setClickable(false);
				mHandler.postDelayed(runnable, 1000);
			} else {
				isSending = false;
				mCodeTime = 30;
				mCodeBtn.setText(R.string.text_getcode_btn);
				mCodeBtn.setFocusable(true);
				mCodeBtn.setClickable(true);
			}
		}
	};

	/**
	 * Prefixes the text with a red font tag so that Html.fromHtml draws the remaining time in red.
	 */
	private String getTimes(String time) {
		return "<font color='#ff0000'>" + time;
	}

	/**
	 * Only a non-empty phone number that passes isMobileNum queues the code request and starts the
	 * countdown; otherwise a tip is shown and nothing is sent.
	 */
	private void getCode() {
		String phone = mPhone.getText().toString();
		if (phone.equals("")) {
			showToast(R.string.text_phone_null_tips);
		} else if (!isMobileNum(phone)) {
			showToast(R.string.text_phone_wrong_tips);
		} else {
			getDynamicpwTask(phone);
			mHandler.post(runnable);
		}
	}

	/**
	 * 验证手机号码是否正确
	 */
	private boolean isMobileNum(String mobiles) {
		boolean flag = false;
		try {
			// Accepts exactly 11 digits beginning with 13, with 15 followed by any digit but 4, or
			// with 18; any exception while matching counts as invalid.
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Checks account, phone and code for emptiness in that order and shows the tip for the first
	 * empty one. Only account and code are sent in the lookup; the phone is checked for presence
	 * alone.
	 */
	private void forgotPwd() {
		String account = mAccount.getText().toString();
		String phone = mPhone.getText().toString();
		String code = mCode.getText().toString();
		if (account.equals("")) {
			showToast(R.string.text_forgotpwd_account_null_tips);
		} else if (phone.equals("")) {
			showToast(R.string.text_phone_null_tips);
		} else if (code.equals("")) {
			showToast(R.string.text_code_null_tips);
		} else {
			getUseridTask(account, code);
		}
	}

	private void getDynamicpwTask(String phone) {
		GetDynamicpwTask task = new GetDynamicpwTask(this);
		task.param = phone;
		task.isUserid = false;
		task.type = UserInfo.GET_DYNAMICPWD;
		TaskManager.getInstance().addCommand(task);
	}

	private void getUseridTask(String account, String code) {
		GetUseridTask task = new GetUseridTask(this);
		task.accounts = account;
		task.dynamicpw = code;
		task.type = UserInfo.GET_USER_ID;
		TaskManager.getInstance().addCommand(task);
	}

	private void showToast(String text) {
		ToastUtil.getInstance().makeText(this, text, Toast.LENGTH_LONG,
				Gravity.NO_GRAVITY);
	}

	private void showToast(int resid) {
		ToastUtil.getInstance().makeText(this,
				this.getResources().getString(resid), Toast.LENGTH_LONG,
				Gravity.NO_GRAVITY);
	}

	/**
	 * Request code 0 links this launch to onActivityResult, which finishes this screen when the
	 * password change screen returns, whatever its result code.
	 */
	private void changePwd() {
		Intent intent = new Intent(this, ChangePWDActivity.class);
		intent.putExtra("from_forgotpwd", true);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			finish();
		}
	}

	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		// A failed code request shows a failure tip and logs the server description; a failed
		// user-id lookup only logs it.
		Task task = (Task) msg.obj;
		if (task.type == UserInfo.GET_DYNAMICPWD) {
			if (task.isSuccess) {
				showToast(R.string.text_code_sented_tips);
			} else {
				showToast(R.string.text_code_sentedfail_tips);
				Logg.e("info", task.rspDesc);
			}
		} else if (task.type == UserInfo.GET_USER_ID) {
			if (task.isSuccess) {
				// On a successful lookup, arg1 of 1 shows the phone-not-bound tip and stops there;
				// any other value takes resData as the user id and moves on to the password
				// change.
				if (task.arg1 == 1) {
					showToast(R.string.text_phone_nobind_tips);
				} else {
					BootApp.setCurUserId((String) task.resData);
					changePwd();
				}
			} else {
				Logg.e("info", task.rspDesc);
			}
		}
	}

	@Override
	public void onTaskResult(Task task) {
		// Wraps the finished task in a Message and sends it through mHandler, so the result is
		// handled in handleMessage and not in the code that invoked this callback.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}
}
