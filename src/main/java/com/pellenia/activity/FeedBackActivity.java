/*
 * Feedback form that checks both fields, then queues a FeedbackTask with content, contact and the
 * stored token, and shows a loading dialog. The task reports back to onTaskResult, which posts it
 * to mHandler. handleMessage then closes the dialog and either finishes on success or keeps the
 * form open on failure.
 */
package com.pellenia.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.FeedbackTask;
import com.pellenia.ui.component.LoadingDialog;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;

/**
 * 意见反馈: 填写内容和联系方式后提交
 */
public class FeedBackActivity extends BaseActivity implements TaskListener {
	private EditText mContentEdit;
	private EditText mContactEdit;
	private MyHandler<FeedBackActivity> mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		super.onCreate(savedInstanceState);
		mHandler = new MyHandler<FeedBackActivity>(this);
		TitleBar titleBar = (TitleBar) findViewById(R.id.feedback_title_bar);
		titleBar.bindActivity(this);
		titleBar.setDisplayName(getString(R.string.title_feedback));
		mContentEdit = (EditText) findViewById(R.id.feedback_content_edit);
		mContactEdit = (EditText) findViewById(R.id.feedback_contact_edit);
		findViewById(R.id.feedback_submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Content is checked before contact, so with both empty the user sees only the missing-content
	 * tip. Input is trimmed, so text made only of spaces counts as empty.
	 */
	private void submit() {
		String content = mContentEdit.getText().toString().trim();
		String contact = mContactEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showTips(getString(R.string.text_feedback_nofill_tips));
		} else if (TextUtils.isEmpty(contact)) {
			showTips(getString(R.string.text_feedback_nocontact_tips));
		} else {
			// The activity is passed in as the task's listener, which is how onTaskResult gets
			// called.
			FeedbackTask task = new FeedbackTask(this);
			task.params.put("content", content);
			task.params.put("contact", contact);
			task.params.put("token", SharedPreferencesMgr.getToken(this));
			TaskManager.getInstance().addCommand(task);
			// Created after the command is queued. handleMessage dismisses it when the result
			// arrives.
			loading = new LoadingDialog(this);
		}
	}

	private void showTips(String text) {
		ToastUtil.getInstance().makeText(this, text, 0, Toast.LENGTH_LONG);
	}

	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		if (loading != null) {
			loading.dismiss();
		}
		if (task.isSuccess) {
			showTips(getString(R.string.text_feedback_success_tips));
			// Only success closes the screen. On failure the typed text stays, so the user can
			// submit again.
			finish();
		} else {
			showTips(getString(R.string.text_feedback_fail_tips));
		}
	}

	@Override
	public void onTaskResult(Task task) {
		// Hops through mHandler, so the dialog, the toast and finish all run in handleMessage on
		// the handler's thread rather than the caller's.
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}
}
