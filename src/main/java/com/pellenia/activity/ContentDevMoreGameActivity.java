/*
 * Shows a paged list of games for the developer whose id and display name arrive as the intent
 * extras developer and developerName. onCreate builds the list and requests the first page.
 * loadMore requests each further page when scrolling stops on the last row. Requests go to
 * TaskManager as QueryTask objects, and onTaskResult hands each finished task to mHandler so
 * handleMessage can update the list, the loading and failure views and the paging fields. The task
 * type tells a first load (CONTENT_DEV) from a further page (CONTENT_DEV_MORE).
 */
package com.pellenia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pellenia.R;
import com.pellenia.adapter.GameBoxAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.Query;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.controller.TaskManager;
import com.pellenia.task.QueryTask;
import com.pellenia.ui.component.TitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class ContentDevMoreGameActivity extends BaseColumnActivity implements
		TaskListener {
	private ArrayList<ContentInfo> mListContentInfos = new ArrayList<ContentInfo>();
	private MyHandler<ContentDevMoreGameActivity> mHandler;
	GameBoxAdapter mListAdapter;
	private DisplayImageOptions mOptions;
	private ListView mListView;
	/**
	 * Number of the page most recently requested, stepped back if that request fails; loadMore
	 * advances it before comparing with totalPage, which each response overwrites.
	 */
	private int startPage=1;
	/**
	 * Page count from the latest successful response; it starts at 1, so loadMore requests nothing
	 * before the first response raises it.
	 */
	public int totalPage=1;
	/**
	 * Rows asked for per request, sent as the pageSize parameter.
	 */
	public int pageSize=10;
	/**
	 * Loading row shown under the list while a further page is pending; it is inflated once and
	 * reused for later pages.
	 */
	private View mFootView;
	String developer;
	String developerName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_more);
		super.onCreate(savedInstanceState);
		mListView = (ListView) findViewById(R.id.list);
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def)
				.showImageForEmptyUri(R.drawable.ic_loading_def)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// If developerName is absent, String.valueOf turns it into the text null in the title.
		developer=getIntent().getStringExtra("developer");
		developerName=getIntent().getStringExtra("developerName");
		mHandler = new MyHandler<ContentDevMoreGameActivity>(this);
		init();
		queryTask(Constant.Content.CONTENT_DEV);
	}

	/**
	 * Queues one request for page startPage of the developer's list; the type set here comes back
	 * in task.type and picks the branch in handleMessage.
	 */
	private void queryTask(int type) {
		QueryTask task = new QueryTask(this);
		task.type = type;
		task.params.put("spID", developer);
		task.params.put("pageNo", startPage+"");
		task.params.put("pageSize", pageSize+"");
		task.params.put("type", "1");
		TaskManager.getInstance().addCommand(task);
	}
	private void init() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.main_title_bar);
		titleBar.bindActivity(this);
		titleBar.setDisplayName(new StringBuilder(String.valueOf(developerName))
				.append(getString(R.string.text_whos_game)).toString());
		// The image loader keeps loading while the list is dragged and pauses only during a fling;
		// the wrapped listener adds the paging trigger.
		mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				false, true, new AbsListView.OnScrollListener() {
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// load the next page once scrolling stops at the last item
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& view.getLastVisiblePosition() == view
										.getCount() - 1) {
							loadMore();
						}
					}
				}));
		mListAdapter = new GameBoxAdapter(this, mListContentInfos, imageLoader,
						mOptions, new AnimateFirstDisplayListener(),mListView);
		mListAdapter.setOnItemClickListener(columnOnClickListener);
		// The empty header is added before setAdapter, so list positions are one ahead of the
		// indexes in mListContentInfos.
		mListView.addHeaderView(new View(this));
		mListView.setAdapter(mListAdapter);
	}

	@Override
	protected void handleMessage(BaseFragmentActivity activity,
			android.os.Message msg) {
		// msg.obj holds the Task that onTaskResult put into the message.
		Task task = (Task) msg.obj;
		if (task.type == Constant.Content.CONTENT_DEV) {
			try {
				if (task.isSuccess) {
					findViewById(R.id.list).setVisibility(View.VISIBLE);
					findViewById(R.id.loading).setVisibility(View.GONE);
					Query query = (Query) task.resData;
					totalPage=query.totalPage;
					ArrayList<ContentInfo> datas = query.contents;
					// An empty first page shows the failure view, although the list itself stays
					// visible.
					if (datas != null && datas.size() > 0) {
						mListContentInfos.addAll(datas);
					}else{
						findViewById(R.id.loading_failure).setVisibility(View.VISIBLE);
					}
					mListAdapter.notifyDataSetChanged();
				} else {
					findViewById(R.id.loading_failure).setVisibility(View.VISIBLE);
					findViewById(R.id.loading).setVisibility(View.GONE);
				}
				if (mFootView != null) {
					mListView.removeFooterView(mFootView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(task.type==Constant.Content.CONTENT_DEV_MORE){
			if (task.isSuccess) {
				Query query = (Query) task.resData;
				totalPage=query.totalPage;
				mListContentInfos.addAll(query.contents);
				mListAdapter.notifyDataSetChanged();
			} else {
				// Undoes the increment made in loadMore, so the next idle scroll at the bottom
				// asks for the same page again.
				startPage--;
			}
			if (mFootView != null) {
				mListView.removeFooterView(mFootView);
			}
		}
	}
	@Override
	protected void onTaskCallback(Task task) {

	}
	private void loadMore() {
		// Example: with startPage 2 and totalPage 3 the increment gives 3 and page 3 is requested;
		// the next call gives 4, nothing is requested, and startPage stays at 4.
		if (++startPage<=totalPage) {
			if (mFootView == null) {
				mFootView = LinearLayout.inflate(this,
						R.layout.catalog_load_more, null);
			}
			// The footer is added only while none is shown, then the list scrolls to its last row
			// so the loading row is visible.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFootView);
				mListView.setSelection(mListView.getAdapter()
						.getCount() - 1);
			}
			queryTask(Constant.Content.CONTENT_DEV_MORE);
		} 
	}

	@Override
	public void onTaskResult(Task task) {
		// Results go through the handler, so the list and views are changed on the handler's
		// thread rather than on the thread that reports the task.
		android.os.Message msg = new android.os.Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}
}
