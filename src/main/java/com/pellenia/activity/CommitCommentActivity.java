/*
 * Lets the user rate and comment on the content passed in the intent, then submit both. A rating
 * listener keeps mRating and its description up to date, and a text watcher caps the comment at
 * mMaxCount characters. commitComment checks the text and sends a SaveCommentTask. The result
 * comes back through onTaskResult to mHandler, and handleMessage shows a toast and closes the
 * screen.
 */
package com.pellenia.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.Comment;
import com.pellenia.bean.ContentInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.task.SaveCommentTask;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;

public class CommitCommentActivity extends BaseFragmentActivity implements TaskListener{
	EditText contentView;
	Comment comment=new Comment();
	/**
	 * Starts at five stars, so a comment sent without touching the bar gets the top rating.
	 */
	float mRating=5.0f;
	
	private MyHandler<CommitCommentActivity> mHandler;
	ContentInfo mContentInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_commit_comment);	
		super.onCreate(savedInstanceState);
		mContentInfo=(ContentInfo) getIntent().getSerializableExtra("contentInfo");
		
		final RatingBar ratingBar = (RatingBar) findViewById(R.id.rating);
		final TextView ratingDesc=(TextView) findViewById(R.id.comment_desc);
		contentView=(EditText) findViewById(R.id.comment_content);
		contentView.addTextChangedListener(mCommitContentTextWatcher);
		
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            	// Kept for commitComment, which sends the value doubled.
            	mRating=rating;
            	Log.e("CommitCommentActivity", "rating:"+mRating);
            	
            	ratingDesc.setText(getRatingDesc(rating));
            }
        });
        
		mHandler=new MyHandler<CommitCommentActivity>(this);
		init();
	}
	
	private void init(){
		TitleBar mainTitle=(TitleBar)findViewById(R.id.main_title_bar);
		mainTitle.bindActivity(this);
		mainTitle.setDisplayName(mContentInfo.contentName);		
	}		
	
	
	public void commitComment(View view){
		// The loading view is shown before the check and hidden again only on the empty-text path;
		// after a submission it stays until the activity finishes.
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		String str=contentView.getText().toString().trim();
		// Text made only of spaces counts as empty after trim, and the field is cleared.
		if(TextUtils.isEmpty(str)){
			ToastUtil.getInstance().makeText(this, getString(R.string.tips_comment_cannot_empty), 1, 1);
			contentView.setText("");
			findViewById(R.id.loading).setVisibility(View.GONE);
		}else{
			SaveCommentTask task=new SaveCommentTask(this);
			task.type=Constant.Content.CONTENT_COMMIT_COMMENT;
			task.params.put("contentCode", mContentInfo.contentCode);
			task.params.put("comment", str);
			// The star value is doubled and truncated to an integer: 3.5 stars sends "7", and 5
			// stars sends "10".
			task.params.put("contentMark", ""+(int)(mRating*2));
			task.params.put("token", SharedPreferencesMgr.getToken(this));
			task.execu();
		}
	}
	
	@Override
	protected void handleMessage(BaseFragmentActivity activity, Message msg) {
		Task task=(Task)msg.obj;
		if(task.type==Constant.Content.CONTENT_COMMIT_COMMENT){
			// Success, response code 2907 and any other failure each get their own message.
			if(task.isSuccess){
				ToastUtil.getInstance().makeText(this, getString(R.string.text_comment_success), 1, 1);
			}else if(task.rspCode==2907){
				ToastUtil.getInstance().makeText(this, getString(R.string.text_comment_already_fail), 1, 1);
			}else{
				ToastUtil.getInstance().makeText(this, getString(R.string.text_comment_fail), 1, 1);
			}
			
			// The screen closes on every result, success or failure.
			finish();
		}
	}
	
	@Override
	public void onTaskResult(Task task) {
		Message msg=new Message();
		msg.obj=task;
		mHandler.sendMessage(msg);
	}
	
	// 最大输入512个字
	private final int mMaxCount=512;
	private TextWatcher mCommitContentTextWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			Editable mEditable = contentView.getText();
			int len = mEditable.length();

			// Setting the trimmed text fires this callback again, but the length is then exactly
			// mMaxCount, so trimming stops. For example, a paste that brings 510 characters to 520
			// with the cursor at 520 keeps the first 512 and moves the cursor to 512.
			if (len > mMaxCount)
			{
				int selEndIndex = Selection.getSelectionEnd(mEditable);
				String str = mEditable.toString();
				// 截取新字符串
				String newStr = str.substring(0, mMaxCount);
				contentView.setText(newStr);
				mEditable = contentView.getText();

				// 新字符串的长度
				int newLen = mEditable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen)
				{
					selEndIndex = mEditable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(mEditable, selEndIndex);        
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	};
	
	// 星级
	public String getRatingDesc(float key){
		// Only the whole values 1 to 5 match; a half-star value such as 2.5, or 0, returns an
		// empty string.
		if(key==1.0f){
			return getString(R.string.text_comment_desc1);
		}
		
		if(key==2.0f){
			return getString(R.string.text_comment_desc2);
		}
		
		if(key==3.0f){
			return getString(R.string.text_comment_desc3);
		}
		
		if(key==4.0f){
			return getString(R.string.text_comment_desc4);
		}
		
		if(key==5.0f){
			return getString(R.string.text_comment_desc5);
		}
		
		return "";
	}
}
