/*
 * Shows system news stored in the local database as a paged list with select-all, deselect-all and
 * delete actions, plus an unread/total counter. Pages are loaded by SysNewsDBTask, whose result
 * comes back through onTaskResult and mHandler into handleMessage, which also serves the button
 * actions, so list changes run in that one method. newId carries the id of the last loaded item
 * into the next page request, and isLastPage stops paging once an empty page arrives. Deleting an
 * item whose state is 0 lowers the unread counter and broadcasts the new count.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.adapter.SysNewsAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.SysNews;
import com.pellenia.controller.Task;
import com.pellenia.controller.TaskListener;
import com.pellenia.db.SysNewsDBHelper;
import com.pellenia.task.SysNewsDBTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.util.ToastUtil;

import java.util.ArrayList;

public class SysNewsActivity extends BaseFragmentActivity implements
		TaskListener {

	public boolean isSync;

	public MyHandler<SysNewsActivity> mHandler;

	private TitleBar mTitleBar;
	SysNewsAdapter adapter;
	ArrayList<SysNews> mDatas = new ArrayList<SysNews>();
	private LoadingCtroller loadingCtroller;
	private TextView mIntroText;
	private String mIntrotitle;
	private String mIntro;
	private LinearLayout mIntroLy;
	private ListView mListView;
	/**
	 * Message codes for the button actions; task results are posted with what left at 0, so they
	 * never collide with these.
	 */
	private final int SELECT_ALL = 100;
	private final int SELECT_NOT_ALL = 101;
	private final int DELETE_SELECT = 102;
	public final int UPDATE_COUNT = 103;
	private View mFootView;
	/**
	 * Id of the last item of the most recent non-empty page, sent as the query parameter so the
	 * next page continues after it; it is 0 for the first request.
	 */
	private int newId = 0;
	/**
	 * Set after a deletion or a further page load and exposed through the accessors below for
	 * other code to read.
	 */
	public boolean isChangeData = false;
	private boolean isLastPage = false;
	/**
	 * Counters shown as (unread/total); the first page's task arguments set them, and deletions
	 * then adjust them locally.
	 */
	public int unReadCount = 0;
	public int allCount = 0;

	public boolean isChangeData() {
		return isChangeData;
	}

	public void setChangeData(boolean isChangeData) {
		this.isChangeData = isChangeData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sys_news);
		super.onCreate(savedInstanceState);
		// init must run first so the handler, adapter and list exist before the first page's
		// result is handled.
		init();
		getSysNews();
	}

	private void getSysNews() {
		SysNewsDBTask task = new SysNewsDBTask(this);
		task.type = Constant.PulseInfo.SYS_NEWS_DB_TASK;
		task.param = newId;
		task.execu();
	}

	private void init() {
		loadingCtroller = (LoadingCtroller) findViewById(R.id.collect_loading_controller);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.bindActivity(this);
		mHandler = new MyHandler<SysNewsActivity>(this);

		mIntroText = (TextView) findViewById(R.id.box_intro);
		mIntroText.setText(getString(R.string.text_box_intro) + "("
				+ unReadCount + "/" + allCount + ")");
		mListView = (ListView) findViewById(R.id.sysnews_list);
		adapter = new SysNewsAdapter(this, this, mDatas, mListView);
		// The empty header is added before setAdapter, which older Android versions require; it
		// shifts every list position by one.
		mListView.addHeaderView(new View(this));
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Paging starts only when scrolling stops; with the header and 10 items getCount is
			// 11, so loadMore runs once position 10 is visible.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底端最后一条数据也可见时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		isLastPage = false;
	}

	@Override
	void handleMessage(BaseFragmentActivity activity, Message msg) {
		// The two selection codes only change the checkbox flags and redraw; any message that is
		// not one of the three codes is taken as a finished Task.
		if (msg.what == SELECT_ALL) {
			for (SysNews sysnews : mDatas) {
				sysnews.checkbox = true;
			}
			adapter.notifyDataSetChanged();
			return;
		}

		else if (msg.what == SELECT_NOT_ALL) {
			for (SysNews sysnews : mDatas) {
				sysnews.checkbox = false;
			}
			adapter.notifyDataSetChanged();
			return;
		} else if (msg.what == DELETE_SELECT) {
			int deleteCount = 0;
			int state;
			// The list is walked by index because checked items are removed in place; each item's
			// database row is deleted before it leaves mDatas.
			for (int i = 0; i < mDatas.size(); i++) {
				SysNews sysnews = mDatas.get(i);
				if (sysnews.checkbox) {
					deleteCount++;
					SysNewsDBHelper.getInstance(this).deleteById(sysnews.id);
					sysnews.setDeltele(true);
					if (allCount > 0) {
						allCount--;
					}
					state = sysnews.state;

					// An item with state 0 counts as unread, so deleting it also lowers the unread
					// count and broadcasts it.
					if (state == 0) {
						updateCount();
					}
					mDatas.remove(sysnews);
					// 删除后下一项移到当前位置
					i--;
				}
			}
			adapter.setmDatas(mDatas);
			mIntroText.setText(getString(R.string.text_box_intro) + "("
					+ unReadCount + "/" + allCount + ")");
			// When nothing was checked, a different toast is shown and the change flag is left
			// alone.
			if (deleteCount == 0) {
				ToastUtil.getInstance().makeText(this,
						getString(R.string.text_del_select_item),
						1, 1);
			} else {
				setChangeData(true);
				ToastUtil.getInstance().makeText(this,
						getString(R.string.text_del_success),
						1, 1);
			}

			adapter.notifyDataSetChanged();

			return;
		} else {
			Task task = (Task) msg.obj;
			if (task.type == Constant.PulseInfo.SYS_NEWS_DB_TASK) {
				SysNews sysNews;

				if (task.isSuccess) {
					ArrayList<SysNews> list = (ArrayList<SysNews>) task.resData;
					if (list.size() > 0) {
						mDatas.addAll(list);
						sysNews = list.get(list.size() - 1);
						newId = sysNews.id;
						// Only the first page sets the counters, with arg1 as unread and arg2 as
						// total; later pages leave them as they are.
						unReadCount = task.arg1;
						allCount = task.arg2;

						mIntroText.setText(getString(R.string.text_box_intro)
								+ "(" + unReadCount + "/" + allCount + ")");
					}
					adapter.notifyDataSetChanged();
					loadingCtroller.success();
				}
			} else if (task.type == Constant.PulseInfo.SYS_NEWS_DB_MORE_TASK) {
				SysNews sysNews;
				if (task.isSuccess) {
					ArrayList<SysNews> list = (ArrayList<SysNews>) task.resData;
					if (list.size() > 0) {
						mDatas.addAll(list);
						sysNews = list.get(list.size() - 1);
						newId = sysNews.id;
					} else {
						// An empty page ends paging, and loadMore does nothing from then on.
						isLastPage = true;
						ToastUtil.getInstance().makeText(this,
								getString(R.string.text_nomore_data),
								1, 1);
					}
					setChangeData(true);
					adapter.notifyDataSetChanged();
				}

				// The loading footer is removed whether or not the task succeeded.
				if (mFootView != null)
					mListView.removeFooterView(mFootView);

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTaskResult(Task task) {
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	/**
	 * Receives clicks from the three action buttons by view id and queues the matching code, so
	 * the work runs in handleMessage.
	 */
	public void onClickButton(View view) {
		Message msg = new Message();
		if (view.getId() == R.id.select_all) {
			mHandler.sendEmptyMessage(SELECT_ALL);
		} else if (view.getId() == R.id.select_not_all) {
			mHandler.sendEmptyMessage(SELECT_NOT_ALL);
		} else if (view.getId() == R.id.delete_select) {
			mHandler.sendEmptyMessage(DELETE_SELECT);
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		if (!isLastPage) {
			if (mFootView == null) {
				mFootView = LinearLayout.inflate(this,
						R.layout.content_load_more, null);
			}

			// The footer is added only when none is attached, so repeated scroll stops do not
			// stack footers; the inflated view is reused.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFootView);
				// 当有脚部添加到List时，被选择项会默认往下一个跳，我们希望即使最后一项也不例外，所以手动设回
				mListView.setSelection(mListView.getAdapter().getCount() - 1);
			}

			SysNewsDBTask task = new SysNewsDBTask(this);
			task.type = Constant.PulseInfo.SYS_NEWS_DB_MORE_TASK;
			task.param = newId;
			task.execu();
		}
	}

	public void updateCount() {
		// Called once per deleted unread item; the broadcast carries the new count under the extra
		// key unReadCount.
		unReadCount--;
		mIntroText.setText(getString(R.string.text_box_intro) + "("
				+ unReadCount + "/" + allCount + ")");
		Intent intent = new Intent(Constant.SYSNEWS_UPDATE_ACTION);
		intent.putExtra("unReadCount", unReadCount);
		sendBroadcast(intent);
	}
}
