/*
 * Binds a mobile number to the account passed in the intent. The user requests a verification
 * code, a countdown locks the code button, and then the phone and code are submitted. Task results
 * reach onTaskResult and are reposted to mHandler, so that handleMessage, not the task callback,
 * updates the views. A successful bind starts a user-info fetch. When that fetch returns, the
 * loading dialog closes, a fetched user is stored and broadcast as update_userinfo, and the screen
 * ends with result 3, which BindActivity passes on.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.BindMobileTask;
import com.pellenia.task.GetDynamicpwTask;
import com.pellenia.task.UserinfoTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindPhoneActivity extends BaseActivity implements TaskListener {
	private TextView mUserAccount;
	private EditText mPhoneEdit, mCodeEdit;
	private Button mCodeBtn, mBindBtn;
	private MyHandler<BindPhoneActivity> mHandler;
	private UserInfo mUserInfo;
	/**
	 * Seconds left in the resend countdown; reset to 30 each time it runs out.
	 */
	private int mCodeTime = 30;
	private boolean isSending = false, isFromUserCenter = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_phone);
		super.onCreate(savedInstanceState);
		// mUserInfo must be present, because init reads its accounts field for the greeting.
		mUserInfo = (UserInfo) getIntent().getSerializableExtra(Constant.USER_INFO_INTENT);
		isFromUserCenter = getIntent().getBooleanExtra("from_usercenter", false);
		mHandler = new MyHandler<BindPhoneActivity>(this);
		init();
	}

	private void init() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.bind_phone_title_bar);
		titleBar.bindActivity(this);
		mUserAccount = (TextView) findViewById(R.id.bind_user_account);
		String account = getString(R.string.text_hello) + "," + mUserInfo.accounts;
		mUserAccount.setText(account);
		mPhoneEdit = (EditText) findViewById(R.id.bind_phone_edit);
		mCodeEdit = (EditText) findViewById(R.id.bind_code_edit);
		mCodeBtn = (Button) findViewById(R.id.bind_phone_getcode_btn);
		mCodeBtn.setOnClickListener(new btnListener());
		mBindBtn = (Button) findViewById(R.id.bind_phone_btn);
		mBindBtn.setOnClickListener(new btnListener());
	}

	public class btnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == mCodeBtn) {
				if (!isSending) {
					getCode();
				}
			} else if (v == mBindBtn) {
				bindMobile();
			}
		}
	}

	public void bindMobile() {
		String phone = mPhoneEdit.getText().toString();
		String code = mCodeEdit.getText().toString();
		// Only emptiness is checked here. The code must be numeric, because Integer.parseInt
		// throws NumberFormatException on anything else.
		if (phone.equals("")) {
			showTips(getString(R.string.text_phone_null_tips));
		} else if (code.equals("")) {
			showTips(getString(R.string.text_code_null_tips));
		} else {
			bindMobileTask(phone, Integer.parseInt(code));
		}
	}

	/**
	 * The whole string must match: 13, 15 or 18, then a third character from that group's class
	 * (154 is excluded), then eight digits, for 11 characters in all. Any exception yields false.
	 */
	private boolean isMobileNum(String mobiles) {
		boolean flag = false;
		try {
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public void getCode() {
		String phone = mPhoneEdit.getText().toString();
		if (phone.equals("")) {
			showTips(getString(R.string.text_phone_null_tips));
		} else if (!isMobileNum(phone)) {
			showTips(getString(R.string.text_phone_wrong_tips));
		} else {
			getDynamicpwTask(phone);
			// The code request and the countdown start together; the countdown does not wait for
			// the task's result.
			mHandler.post(runnable);
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The count is decremented before it is shown, so the button reads 29 down to 1, one
			// step per second. At 0 the button is re-enabled and the count returns to 30.
			mCodeTime--;
			if (mCodeTime > 0) {
				// While this is true, the click handler ignores taps on the code button.
				isSending = true;
				mCodeBtn.setText(Html.fromHtml(getTimes(mCodeTime
						+ getString(R.string.text_seconds))));
				mCodeBtn.setFocusable(false);
				mCodeBtn.setClickable(false);
				mHandler.postDelayed(this, 1000);
			} else {
				isSending = false;
				mCodeTime = 30;
				mCodeBtn.setText(R.string.text_bind_phone_getcode_btn);
				mCodeBtn.setFocusable(true);
				mCodeBtn.setClickable(true);
			}
		}
	};

	private void getDynamicpwTask(String phone) {
		GetDynamicpwTask task = new GetDynamicpwTask(this);
		task.param = phone;
		task.type = Constant.UserInfo.GET_DYNAMICPWD;
		TaskManager.getInstance().addCommand(task);
	}

	private void bindMobileTask(String mobile, int cpw) {
		BindMobileTask task = new BindMobileTask(this);
		task.mobnum = mobile;
		task.dynamicpw = cpw;
		task.type = Constant.UserInfo.BIND_MOBILE_PHON;
		TaskManager.getInstance().addCommand(task);
		// After a successful bind the dialog stays up until the follow-up user-info fetch returns.
		loading = new LoadingDialog(this);
		loading.setContent(getString(R.string.text_phone_binding_tips));
		loading.show();
	}

	@Override
	public void onTaskResult(Task task) {
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	private void showTips(String text) {
		ToastUtil.getInstance().makeText(this, text, 1, 0);
	}

	private String getTimes(String time) {
		// Only an opening font tag is added, so that Html.fromHtml shows the countdown in red.
		return "<font color='#ff0000'>" + time;
	}

	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		if (task.type == Constant.UserInfo.GET_DYNAMICPWD) {
			if (task.isSuccess) {
				showTips(getString(R.string.text_code_sented_tips));
			} else {
				showTips(task.rspDesc);
			}
		} else if (task.type == Constant.UserInfo.BIND_MOBILE_PHON) {
			if (task.isSuccess) {
				showTips(getString(R.string.text_phone_bindsuccess_tips));
				getUserInfo();
			} else {
				if (loading != null) {
					loading.dismiss();
				}
				showTips(task.rspDesc);
			}
		} else if (task.type == Constant.Login.GET_USERINFO) {
			if (loading != null) {
				loading.dismiss();
			}
			// This event is reported before success is checked, so it fires for failed fetches
			// too.
			ChilliTaskService.getInstance(this).onEvent("10003");
			// On a successful fetch, stored globally and broadcast so screens listening for
			// update_userinfo, such as the sliding menu, refresh.
			if (task.isSuccess && task.resData instanceof UserInfo) {
				UserInfo userInfo = (UserInfo) task.resData;
				BootApp.CUR_LOGIN_USERINFO = userInfo;
				Intent intent = new Intent("update_userinfo");
				getApplicationContext().sendBroadcast(intent);
			}

			// Result 3 is returned whether or not the fetch succeeded, because reaching this
			// branch means the bind itself had already succeeded.
			setResult(3);
			finish();
		}
	}

	private void getUserInfo() {
		UserinfoTask task = new UserinfoTask(this, UserinfoTask.TYPE_GET_USERINFO);
		task.type = Constant.Login.GET_USERINFO;
		TaskManager.getInstance().addCommand(task);
	}

}
