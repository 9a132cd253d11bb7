/*
 * Asks the user whether to bind a phone number. Choosing to bind opens BindPhoneActivity with the
 * user info and the from_usercenter flag; choosing to skip closes with result 3. When the phone
 * screen ends with result 3, this screen also returns 3 and finishes, so the caller sees the same
 * result on either path.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.UserInfo;
import com.pellenia.ui.component.TitleBar;

public class BindActivity extends BaseActivity {

	private Button mBindBtn;
	private Button mNotBindBtn;
	private UserInfo mUserInfo;
	private boolean isFromUserCenter=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind);
		super.onCreate(savedInstanceState);
		mUserInfo = (UserInfo) getIntent().getSerializableExtra(Constant.USER_INFO_INTENT);
		// Defaults to false when the extra is absent; its only use here is to be passed on to
		// BindPhoneActivity.
		isFromUserCenter = getIntent().getBooleanExtra("from_usercenter", false);
		init();
	}

	private void init() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.bind_title_bar);
		titleBar.bindActivity(this);

		mBindBtn = (Button) findViewById(R.id.bind_phone_btn);
		mBindBtn.setOnClickListener(new btnClickListener());
		mNotBindBtn = (Button) findViewById(R.id.bind_not_btn);
		mNotBindBtn.setOnClickListener(new btnClickListener());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the BindPhoneActivity launch. Any other result, such as backing out of that
		// screen, leaves this screen open.
		if(requestCode==0&&resultCode==3){
			setResult(3);
			finish();
		}
	}
	@Override
	void handleMessage(BaseActivity activity, Message msg) {

	}

	public class btnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == mBindBtn) {
				Intent intent = new Intent(BindActivity.this, BindPhoneActivity.class);
				intent.putExtra(Constant.USER_INFO_INTENT, mUserInfo);
				intent.putExtra("from_usercenter",isFromUserCenter);
				startActivityForResult(intent,0);
			} else if (v == mNotBindBtn) {
				setResult(3);
				finish();
			}
		}
	}
}
