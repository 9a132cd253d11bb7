/*
 * Lets the user edit nickname, gender and birthday and sends the change to the server. submit
 * copies the form into mUserInfo, and chanageUserInfoTask queues a ModifyUserTask after a nickname
 * length check. On success a QueryUserTask fetches the profile again, which is stored in BootApp
 * and shared preferences and announced by an update_userinfo broadcast, and the activity closes
 * with result code 2. Both task results come back through onTaskResult and mHandler into
 * handleMessage, where the loading dialog opened at submit is dismissed.
 */
package com.pellenia.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.ModifyUserTask;
import com.pellenia.task.QueryUserTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.DateUtil;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.StringUtil;
import com.pellenia.util.ToastUtil;
import com.seldenia.layou.BootApp;

import java.util.Calendar;

public class UserInfoActivity extends BaseActivity implements TaskListener {
	private RadioButton manRadio;
	private RadioButton womanRaio;
	private RadioGroup mSexGroup;
	private EditText mNickNameEdit;
	private TextView mbirthday;
	private Button mSubmitBtn;
	/**
	 * Id passed to showDialog; onCreateDialog builds the date picker only for this value.
	 */
	private static final int DATE_DIALOG_ID = 0;
	/**
	 * Date picker start values; initDate sets them to today and each picked date replaces them.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * 0 for man and 1 for woman, sent as the gender parameter.
	 */
	private int mSex;
	private UserInfo mUserInfo;
	private MyHandler<UserInfoActivity> mHandler;
	private boolean isFromUserCenter = false;
	/**
	 * Read once in onCreate; it chooses between the first-change and the edit success toasts.
	 */
	private boolean isFirstChange = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_info);
		super.onCreate(savedInstanceState);
		mUserInfo = (UserInfo) getIntent().getSerializableExtra(
				Constant.USER_INFO_INTENT);
		isFromUserCenter = getIntent()
				.getBooleanExtra("from_usercenter", false);
		// 从用户中心进来
		isFirstChange = SharedPreferencesMgr.getUserInfoChange(this,
				"is_first_change");
		// init runs before initListener, so the radio clicks made in init do not reach the
		// checked-change listener.
		init();
		initDate();
		initListener();
	}

	private void init() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.userinfo_title_bar);
		titleBar.bindActivity(this);
		mNickNameEdit = (EditText) findViewById(R.id.userinfo_nickname_edit);
		mSexGroup = (RadioGroup) findViewById(R.id.userinfo_sex_radiogroup);
		manRadio = (RadioButton) findViewById(R.id.userinfo_sex_man_rb);
		womanRaio = (RadioButton) findViewById(R.id.userinfo_sex_woman_rb);
		mbirthday = (TextView) findViewById(R.id.userinfo_birthday_edit);
		mSubmitBtn = (Button) findViewById(R.id.userinfo_ok_btn);
		if (mUserInfo != null) {
			mNickNameEdit.setText(mUserInfo.nickName);
			if (!TextUtils.isEmpty(mUserInfo.birthday)) {
				mbirthday.setText(DateUtil.getFormatDateByString5(mUserInfo.birthday));
			}
			
			// Gender 0 selects man and any other value selects woman; mSex is set here directly
			// because the listener is not attached yet.
			if (mUserInfo.gender == 0) {
				manRadio.performClick();
				mSex = 0;
			} else {
				womanRaio.performClick();
				mSex = 1;
			}
		}

		mHandler = new MyHandler<UserInfoActivity>(this);
	}

	private void initDate() {
		// The picker starts at today's date, not at the stored birthday.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	private void initListener() {
		mSexGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rb = (RadioButton) findViewById(checkedId);
						String sex = rb.getText().toString();
						// The gender is taken from the checked button's label: only the man label
						// gives 0, and any other label gives 1.
						if (getString(R.string.text_sex_man).equals(sex)) {
							mSex = 0;
						} else
							mSex = 1;
					}
				});

		mbirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		mSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 调用接口修改用户信息
	 */
	private void chanageUserInfoTask(UserInfo userInfo) {
		String name = userInfo.nickName;
		// Names longer than 20 by StringUtil.length get a toast and no request is sent, so no
		// loading dialog appears.
		if (StringUtil.length(name) > 20) {
			ToastUtil.getInstance().makeText(this,
					getString(R.string.user_name_length_tip),
					1, 0);
		} else {
			ModifyUserTask task = new ModifyUserTask(this);
			task.type = Constant.UserInfo.CHANAGE_USER_INFO;
			task.params.put("msisdn", BootApp.CUR_LOGIN_FULLMSISDN);
			task.params.put("nickName", userInfo.nickName);
			task.params.put("email", userInfo.email);
			task.params.put("userType", "1");
			task.params.put("birthday", userInfo.birthday);
			// Gender is sent as text, for example 1 becomes the string 1.
			task.params.put("gender", userInfo.gender + "");
			task.params.put("token", SharedPreferencesMgr.getToken(this));
			TaskManager.getInstance().addCommand(task);
			loading = new LoadingDialog(this);
			loading.show();
		}

	}

	private void submit() {
		String nick = mNickNameEdit.getText().toString();
		String birthday = mbirthday.getText().toString();
		mUserInfo.nickName = nick;
		// The displayed birthday text is converted back by DateUtil before sending; init formatted
		// the stored value the other way for display.
		mUserInfo.birthday = DateUtil.getFormatDateByString4(birthday);
		mUserInfo.gender = mSex;
		chanageUserInfoTask(mUserInfo);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog di = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// showDialog creates a dialog once per id and then reuses it, so the picker opens at
			// the date that was current when it was first built; any other id returns null.
			di = new DatePickerDialog(this, dsl, mYear, mMonth, mDay);
			break;
		}
		return di;
	}

	private DatePickerDialog.OnDateSetListener dsl = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// monthOfYear is 0-based, so picking the fifth of March 2001 gives 2 and shows
			// 2001-3-5.
			mbirthday.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
		}
	};

	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		if (task.type == Constant.UserInfo.CHANAGE_USER_INFO) {
			if (task.isSuccess) {
				// The first successful change clears the stored flag, so later changes get the
				// edit toast.
				if (isFirstChange) {
					SharedPreferencesMgr.setUserInfoChange(this,
							"is_first_change", false);
					// 第一次修改资料
					ToastUtil.getInstance().makeText(
							this,
							getString(R.string.text_userinfo_addsuccess_tips),
							1, 0);
				} else {
					ToastUtil.getInstance().makeText(
							this,
							getString(R.string.text_userinfo_editsuccess_tips),
							1, 0);
				}

				// The loading dialog stays open until the refreshed profile arrives.
				getUserInfo();

			} else {

				if (loading != null)
					loading.dismiss();

				// Code 20901 logs the user out, notifies listeners through update_userinfo and
				// closes the screen; the method still continues, so the failure toast below is
				// also shown.
				if (task.rspCode == 20901) {
					BootApp.Logout();
					Intent intent = new Intent("update_userinfo");// 更新用户信息
					getApplicationContext().sendBroadcast(intent);
					ToastUtil.getInstance().makeText(this, task.rspDesc,
							1, 0);
					finish();

				}

				String editfailTips = getString(R.string.text_userinfo_editfail_tips);

				// Code 1207 swaps in a nickname format message; rspDesc is passed as the format
				// argument and appears only if the chosen string has a placeholder.
				if (task.rspCode == 1207) {
					editfailTips = getString(R.string.text_nickname_format_error);
				}

				ToastUtil.getInstance().makeText(this,
						String.format(editfailTips, task.rspDesc),
						1, 0);
			}
		} else if (task.type == Constant.Login.GET_USERINFO) {

			if (loading != null)
				loading.dismiss();
			// On failure only the dialog is dismissed and the screen stays open.
			if (task.isSuccess) {
				UserInfo userInfo = (UserInfo) task.resData;
				// The refreshed profile replaces the global login user and user id and is saved to
				// shared preferences before the broadcast.
				BootApp.CUR_LOGIN_USERINFO = userInfo;
				BootApp.CUR_LOGIN_USERID = userInfo.userID;
				SharedPreferencesMgr.setUserInfo(this, userInfo);
				Intent intent = new Intent("update_userinfo");// 更新用户信息
				getApplicationContext().sendBroadcast(intent);
				// Result code 2 is returned to the caller only on this path.
				setResult(2);
				finish();
			}
		}
	}

	/**
	 * 刷新用户信息
	 */
	private void getUserInfo() {
		QueryUserTask task = new QueryUserTask(this);
		task.params.put("msisdn", BootApp.CUR_LOGIN_FULLMSISDN);
		task.params.put("token", SharedPreferencesMgr.getToken(this));
		task.type = Constant.Login.GET_USERINFO;
		TaskManager.getInstance().addCommand(task);

	}

	@Override
	public void onTaskResult(Task task) {
		// The message's what stays 0, and handleMessage reads obj as a Task and branches on its
		// type.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}
}
