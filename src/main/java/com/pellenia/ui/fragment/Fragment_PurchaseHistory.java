/*
 * Shows the user's purchase records in a pull-to-refresh list that pages by date. Requests go out
 * through the host MyGameActivity's getDownloadRecords task from three places: the pull-to-refresh
 * listener, the reload button, and loadMore when the list is scrolled to its end. Results are
 * handled in onDataCallback. mIsInit decides whether a result replaces or extends
 * mListComsumeRecords, and startDate carries the last record's date into the next page request.
 * isLoading and hasNextPage hold back overlapping or needless page requests. The adapter is
 * created on the first non-empty result and shares mListComsumeRecords.
 */
package com.pellenia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.activity.MyGameActivity;
import com.pellenia.adapter.Fragment_PurchaseHistory_ListAdapter;
import com.pellenia.analysis.QueryComsumeRecordsAnalysis;
import com.pellenia.base.Constant;
import com.pellenia.bean.ComsumeRecords;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.LoadingBar;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.MyNewListView;
import com.pellenia.ui.component.RecycingBitmapDisplayer;
import com.pellenia.util.SharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购买记录页面展示
 */
public class Fragment_PurchaseHistory extends BaseFragment {
	/**
	 * Set when loadMore sends a request and cleared when onDataCallback gets any
	 * QUERY_COMSUME_RECORDS result, so loadMore has at most one request in flight.
	 */
	private boolean isLoading = false;// 是否正在加载数据
	private ImageLoader mImageLoader;
	private BaseFragment.AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	private DisplayImageOptions mOptions;
	private MyGameActivity mActivity;

	private TextView mIntro;
	private MyNewListView mListView;
	private Fragment_PurchaseHistory_ListAdapter mListAdapter;
	private LoadingCtroller mLoadingCtroller;
	private View mNoDataView;
	private TextView mNoDataTipTextView;
	private ArrayList<ComsumeRecords> mListComsumeRecords = new ArrayList<ComsumeRecords>(); // 列表数据

	private boolean hasNextPage = true; // 是否有下一页，用于判断断是否加载更多
	private String startDate = ""; // 最后一条记录的日期，加载更多时使用
	/**
	 * Also the threshold for hasNextPage: a page with fewer than 10 records ends paging.
	 */
	private int pageSize = 10; // 每页的数量
	private int pageNo = 1; // 页号
	/**
	 * True makes the next successful non-empty result clear the list before adding; loadMore sets
	 * it false so results are appended.
	 */
	private boolean mIsInit = true; // 是否加载首页

	/**
	 * Pull-to-refresh restarts from the first page: it clears startDate and sends no endDate, so
	 * no date filter is applied.
	 */
	private MyNewListView.OnRefreshListener mOnRefreshListener = new MyNewListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			mIsInit = true;
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("token", SharedPreferencesMgr.getToken(mActivity));
			parameters.put("startPos", "1");
			parameters.put("pageSize", String.valueOf(pageSize));
			startDate = "";
			Task task = mActivity.getDownloadRecords(
					Constant.MyGame.QUERY_COMSUME_RECORDS, parameters);
			task.execu();
		};
	};

	/**
	 * Footer holding a loading bar while a page loads; onDataCallback removes it and sets it to
	 * null, so loadMore inflates a new one next time.
	 */
	View mFootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示设置
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def)
				.showImageForEmptyUri(R.drawable.ic_loading_def)
				.displayer(new RecycingBitmapDisplayer()).cacheInMemory(true)
				.cacheOnDisc(true).build();
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_download_records, null,
				true);

		// 无数据文字
		mNoDataView = v.findViewById(R.id.to_guess);
		mNoDataTipTextView = (TextView) mNoDataView
				.findViewById(R.id.to_guess_tip);

		// Kept hidden until a successful result leaves the list empty.
		hideNoDataView();
		// 绑定view
		mListView = (MyNewListView) v.findViewById(R.id.list);
		mListView.setonRefreshListener(mOnRefreshListener);
		// An empty header view is added before any adapter is set; it also counts in the item
		// count used by the scroll-to-end check.
		mListView.addHeaderView(new View(v.getContext()));
		mLoadingCtroller = (LoadingCtroller) v
				.findViewById(R.id.list_loading_controller);
		mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {

			@Override
			public void onReload() {
				// Reload sends the same first-page request as pull-to-refresh but keeps startDate;
				// the next non-empty result overwrites it.
				hideNoDataView();
				mLoadingCtroller.reload();
				if (mActivity != null) {
					mIsInit = true;
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("token",
							SharedPreferencesMgr.getToken(mActivity));
					parameters.put("startPos", "1");
					parameters.put("pageSize", String.valueOf(pageSize));
					Task task = mActivity.getDownloadRecords(
							Constant.MyGame.QUERY_COMSUME_RECORDS, parameters);
					task.execu();
				}
			}
		});

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mActivity and mImageLoader are set only when the host is a BaseColumnActivity, which is
		// then cast to MyGameActivity.
		if (getActivity() instanceof BaseColumnActivity) {
			mActivity = (MyGameActivity) getActivity();
			mImageLoader = mActivity.imageLoader;

			// 监听listview滑动事件
			mListView.setOnScrollListener(new PauseOnScrollListener(
					mImageLoader, false, true, new AbsListView.OnScrollListener() {

						// PauseOnScrollListener keeps images loading during normal scrolling,
						// pauses them during a fling and forwards events here. When scrolling
						// stops with the last item visible, loadMore is tried; with 10 records
						// plus the header the count is 11, so a last visible position of 10
						// triggers it.
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// 当不滚动时
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								// 判断是否滚动到底部
								if (view.getLastVisiblePosition() == view
										.getCount() - 1) {
									// 加载更多功能的代码
									loadMore();
								}
							}
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}
					}));
		}
	}

	public BaseColumnActivity getBindActivity() {
		return mActivity;
	}

	/**
	 * Lets the host set mActivity directly; the argument must be a MyGameActivity, or the cast
	 * throws ClassCastException.
	 */
	public void bindActivity(BaseColumnActivity columnActivity) {
		this.mActivity = (MyGameActivity) columnActivity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void showNoDataView() {
		mNoDataTipTextView.setText(getString(R.string.text_no_purchased_hostory));
		mNoDataView.setVisibility(View.VISIBLE);
	}

	public void hideNoDataView() {
		mNoDataView.setVisibility(View.GONE);
	}

	public void onDownFinish(String taskId) {

	};

	@Override
	public void onFrameResume() {
		super.onFrameResume();
		// The adapter exists only after the first non-empty result, so both resume paths check for
		// null.
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// A request already in flight ends the call here.
		if (isLoading)
			return;
		// When no next page is left, only the footer is taken off.
		if (hasNextPage) {
			if (mFootView == null) {
				mFootView = LinearLayout.inflate(getActivity(),
						R.layout.content_load_more, null);
			}
			// The footer is added once, and the list jumps to its last row so the loading footer
			// is in view.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFootView);
				// 滚动到最后一行
				mListView.setSelection(mListView.getAdapter().getCount() - 1);
			}
			mIsInit = false;
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("token", SharedPreferencesMgr.getToken(mActivity));
			// Every page asks from position 1 with the same page size; endDate set to the last
			// record's date moves the window, so paging is driven by dates rather than startPos.
			parameters.put("startPos", "1"); // 起始页
			parameters.put("pageSize", String.valueOf(pageSize)); // 每页的数量
			parameters.put("endDate",startDate);
			Task task = mActivity.getDownloadRecords(
					Constant.MyGame.QUERY_COMSUME_RECORDS, parameters);
			task.execu();
			isLoading = true;

		} else if (mFootView != null) {
			// 去掉
			mListView.removeFooterView(mFootView);
		}

	}

	@Override
	public void onDataCallback(Task task) {
		// Ends the refresh animation on every callback, whatever its type.
		mListView.onRefreshComplete();
		if (task.type == Constant.MyGame.QUERY_COMSUME_RECORDS) {
			isLoading = false;
			if (task.isSuccess) {
				QueryComsumeRecordsAnalysis analysis = ((QueryComsumeRecordsAnalysis) task.resData);
				ArrayList<ComsumeRecords> resData = analysis.comsumeRecordses;
				// 判断是否有下一页
				if (resData.size() > 0) {
					// The last record's date becomes endDate for the next loadMore.
					startDate = resData.get(resData.size() - 1).date;

					if (mListAdapter == null) {
						mListAdapter = new Fragment_PurchaseHistory_ListAdapter(
								mActivity, mListComsumeRecords, mImageLoader,
								mOptions, mAnimateFirstDisplayListener,
								mListView);
						mListView.setAdapter(mListAdapter);
					}
					// 首页清空数据列表
					if (mIsInit && mListComsumeRecords != null) {
						mListComsumeRecords.clear();
					}
					// After a refresh or reload the list was cleared just above; after loadMore
					// the new page is added to the end.
					mListComsumeRecords.addAll(resData);
					mListAdapter.notifyDataSetChanged();
					if (mFootView != null) {
						mListView.removeFooterView(mFootView);

						LoadingBar lLoadingBar = ((LoadingBar) mFootView
								.findViewById(R.id.foot_loading));
						if (lLoadingBar != null) {
							lLoadingBar.stopAndClear();
						}
						mFootView = null;
					}

					// A full page of 10 leaves paging on, while 7 records mean the end has been
					// reached.
					if (resData.size() < pageSize) {
						hasNextPage = false;
					} else {
						hasNextPage = true;// 设置为true，这样向下滚动可以加载更多
					}

				} else {

					// An empty page falls back on analysis.total: a total of 25 with pageSize 10
					// keeps hasNextPage true, and a total of 10 or less turns it off.
					if (analysis.total > pageSize) {
						hasNextPage = true;
					} else {
						hasNextPage = false;
					}

					mLoadingCtroller.success();
					if (mFootView != null) {
						mListView.removeFooterView(mFootView);

						LoadingBar lLoadingBar = ((LoadingBar) mFootView
								.findViewById(R.id.foot_loading));
						if (lLoadingBar != null) {
							lLoadingBar.stopAndClear();
						}
						mFootView = null;
					}
					// The no-data view appears only when nothing has been loaded at all, not when
					// a later page comes back empty.
					if (mListComsumeRecords.isEmpty()) {
						showNoDataView();
					}

				}
				mLoadingCtroller.success();
				setNetInitState(2);
			} else {
				// isLoading was already cleared above, so scrolling to the end again sends a new
				// page request while hasNextPage is still true.
				setNetInitState(3);
				mLoadingCtroller.fail();
			}
		}

	}

}
