/*
 * Shows a paged list of user comments and loads more pages as the list is scrolled to its end.
 * commentTask queues a CommentTask for the current startPage, with ten items per page.
 * onTaskResult posts the result to mHandler, and handleMessage appends the comments, updates
 * pageCount and manages the empty tip, the loading controller and the load-more footer. The first
 * page and later pages use different task types, so their results are handled differently.
 */
package com.pellenia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.adapter.CommentAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Comment;
import com.pellenia.bean.Comments;
import com.pellenia.bean.ContentParam;
import com.pellenia.bean.UserInfo;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.CommentTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.TitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class CommentActivity extends BaseActivity implements TaskListener{
	/**
	 * One-based page to request; pageCount comes from each response and limits loadMore.
	 */
	private int startPage=1;
	public int pageCount=1;
	
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	
	private ArrayList<Comment> mCommentList;
	private CommentAdapter mListAdapter;
	
	private UserInfo mUserInfo;
	private MyHandler<CommentActivity> mHandler;
	private ListView mListView;
	private View mFootView;
	private TextView mCommentTips;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment);
		super.onCreate(savedInstanceState);
		
		if(mCommentList==null){
			mCommentList = new ArrayList<Comment>();
 		}
		
		// The user info passed in the intent is given to the adapter in init.
		this.mUserInfo=(UserInfo) getIntent().getSerializableExtra("UserInfo");
		
		mOptions=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_user_head_def)
		.showImageForEmptyUri(R.drawable.ic_user_head_def)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		
		mAnimateFirstDisplayListener=new AnimateFirstDisplayListener();
		
		init();
		commentTask(Constant.UserInfo.QUERY_USER_COMMENT);		
	}
	
	private void init(){
		TitleBar titleBar=(TitleBar) findViewById(R.id.comment_title_bar);
		titleBar.bindActivity(this);
		mHandler=new MyHandler<CommentActivity>(this);
		
		mListView = (ListView) findViewById(R.id.comment_listview);
		// Images keep loading during a drag and pause during a fling. Reaching the last row while
		// the list is idle asks for the next page.
		mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true, new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if((scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE)&&(view.getLastVisiblePosition()==view.getCount()-1)){
					loadMore();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		}));
		mListAdapter=new CommentAdapter(this, mCommentList, imageLoader, mOptions, mAnimateFirstDisplayListener);
		mListAdapter.setUserInfo(mUserInfo);
		mListView.addHeaderView(new View(this));
		mListView.setAdapter(mListAdapter);
		
		mCommentTips=(TextView)findViewById(R.id.comment_content_tips);
	}
	
	/**
	 * Advances the page before checking it. With pageCount 3 and page 1 shown, the first call asks
	 * for page 2; once startPage exceeds pageCount, no request is sent.
	 */
	private void loadMore(){
		startPage++;
		if(startPage>pageCount){
			return;
		}
		
		if(mFootView==null){
			mFootView=LinearLayout.inflate(this, R.layout.catalog_load_more, null);
		}
		// The footer is added only once and is removed again after a page loads or fails.
		if(mListView.getFooterViewsCount()==0){
			mListView.addFooterView(mFootView);
			
			// After the footer is added, the adapter that ListView returns counts the header and
			// footer too, so the last index selects the footer and scrolls it into view.
			mListView.setSelection(mListView.getAdapter().getCount()-1);
		}
		commentTask(Constant.Column.FRAGMENT_CATALOG_MORE);
	}
	
	private void commentTask(int type){
		// Queued through TaskManager rather than run directly; the page number is copied into the
		// request when the task is built.
		CommentTask task=new CommentTask(this, 0);
		ContentParam param=new ContentParam();
		param.startPage=startPage;
		param.itemNum=10;
		task.param=param;
		task.type=type;
		TaskManager.getInstance().addCommand(task);
	}
	
	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		Task task=(Task)msg.obj;
		// Only the first page drives the empty tip and the loading controller; load-more results
		// leave them unchanged.
		if(task.type==Constant.UserInfo.QUERY_USER_COMMENT){
			if(task.isSuccess){
				Comments mComments=(Comments) task.resData;
				pageCount=mComments.pageCount;
				mCommentList.addAll(mComments.list);
				mListAdapter.notifyDataSetChanged();
				
				if(mCommentList.size()==0){
					mCommentTips.setVisibility(View.VISIBLE);
				}else{
					mCommentTips.setVisibility(View.GONE);
				}
				
				LoadingCtroller loadingCtroller=(LoadingCtroller)findViewById(R.id.comment_loading_controller);
				loadingCtroller.success();
			}else{
				LoadingCtroller loadingCtroller=(LoadingCtroller)findViewById(R.id.comment_loading_controller);
				loadingCtroller.fail();
			}
		}else if(task.type==Constant.Column.FRAGMENT_CATALOG_MORE){
			if(task.isSuccess){
				Comments mComments=(Comments) task.resData;
				pageCount=mComments.pageCount;
				mCommentList.addAll(mComments.list);
				mListAdapter.notifyDataSetChanged();
				
				if(mFootView!=null){
					mListView.removeFooterView(mFootView);
				}
			}else{
				// A failed page is stepped back, so the next scroll to the end asks for the same
				// page again.
				startPage--;
				if(mFootView!=null){
					mListView.removeFooterView(mFootView);
				}
			}
		}
	}
	
	@Override
	public void onTaskResult(Task task) {
		Message msg=new Message();
		msg.obj=task;
		mHandler.sendMessage(msg);
	}
}
