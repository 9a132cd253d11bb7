/*
 * Shows the download records fetched through the bound MyGameActivity as a paged list, with
 * pull-to-refresh and loading of more rows when scrolling stops at the end. Every request goes to
 * getDownloadRecords with token, pageNo and pageSize, and the answer comes back through
 * onDataCallback. Refresh, and reload while mIsInit is set, replace the rows in mListContentInfos;
 * load-more clears mIsInit so the next page is appended. pageNo, hasNextPage, mIsInit and
 * mIsLoadingMore are shared by loadMore, both listeners and the callback. The adapter is created
 * only once a non-empty page arrives.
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
import com.pellenia.adapter.FragmentStyle0_ListAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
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

public class Fragment_MyGame extends BaseFragment {

	private TextView mIntro;
	private MyGameActivity mActivity;
	private MyNewListView mListView;
	private LoadingCtroller mLoadingCtroller;

	private FragmentStyle0_ListAdapter mListAdapter;
	/**
	 * Backing list given to the adapter when it is created; it is cleared and refilled in place,
	 * so the adapter keeps the same reference.
	 */
	private ArrayList<ContentInfo> mListContentInfos = new ArrayList<ContentInfo>();
	
	private View mNoDataView;
	private TextView mNoDataTipTextView;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;

	/**
	 * Cleared once a page returns fewer than pageSize items or none at all. After that, until a
	 * refresh sets it again, loadMore only removes the footer.
	 */
	private boolean hasNextPage = true;

	private int pageSize = 10;
	/**
	 * 1-based page of the last request: advanced by loadMore and by reload after a load-more,
	 * reset to 1 by refresh, stepped back when a non-init request fails.
	 */
	private int pageNo = 1;
	/**
	 * True while the next answer should replace the rows rather than append them; set by refresh,
	 * cleared by loadMore, and it also decides whether reload reuses pageNo or advances it.
	 */
	private boolean mIsInit = true;
	/**
	 * Blocks a second load-more while one is pending; onDataCallback clears it for every answer of
	 * this task type, success or failure.
	 */
	private boolean mIsLoadingMore = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Images show the default loading drawable while loading and for empty URIs, and are
		// cached in memory and on disc.
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_loading_def)
		.showImageForEmptyUri(R.drawable.ic_loading_def)
		.displayer(new RecycingBitmapDisplayer()).cacheInMemory(true).cacheOnDisc(true)
		.build();
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download_records, null, true);
		mNoDataView = view.findViewById(R.id.to_guess);
		mNoDataTipTextView = (TextView) mNoDataView.findViewById(R.id.to_guess_tip);
		hideNoDataView();
		
		mListView = (MyNewListView) view.findViewById(R.id.list);
	    mListView.setonRefreshListener(mOnRefreshListener);
	    
	    // Added before any adapter is set, because setAdapter only runs later in onDataCallback;
	    // older Android versions reject headers added after an adapter.
	    mListView.addHeaderView(new View(view.getContext()));
	    mLoadingCtroller = (LoadingCtroller) view.findViewById(R.id.list_loading_controller);
	    mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
			@Override
			public void onReload() {
				hideNoDataView();
				// Reload repeats the failed request: the current pageNo as a replacement, or the
				// next page appended.
				mLoadingCtroller.reload();
				if (mActivity != null) {
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("token", SharedPreferencesMgr.getToken(mActivity));
					// Example: a load-more for page 3 failed and pageNo went back to 2; mIsInit is
					// false, so this asks for page 3 again.
					paramsMap.put("pageNo", (mIsInit ? pageNo : ++pageNo) + "");
					paramsMap.put("pageSize", pageSize + "");
		            Task task = mActivity.getDownloadRecords(Constant.MyGame.GET_DOWNLOAD_RECORD, paramsMap);
		            task.execu();
				}

			}
		});
		return view;
	}
	
	public BaseColumnActivity getBindActivity() {
        return mActivity;
    }

    public void bindActivity(BaseColumnActivity activity) {
    	// Throws ClassCastException if the activity is not a MyGameActivity.
    	mActivity = (MyGameActivity) activity;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only BaseColumnActivity hosts get the image loader and the scroll listener; otherwise
		// mImageLoader stays null.
		if (getActivity() instanceof BaseColumnActivity) {
            mActivity = (MyGameActivity) getActivity();
            mImageLoader = mActivity.imageLoader;
            // Image loading keeps running during touch scrolling, pauses during fling, and scroll
            // events are passed on to the inner listener.
            mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader,
                    false, true, new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        int lastPosition = view.getLastVisiblePosition();
                        // The count includes the header and any footer: with 10 rows plus the
                        // header the count is 11, so load-more fires only when position 10 is
                        // visible.
                        if (lastPosition == view.getCount() - 1) { // last item
                            loadMore();
                        }
                    }
                }
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                }
            }));
		}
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
	
    public void onDownFinish(String url2Down) {
	}

    public void onFrameResume() {
    	super.onFrameResume();
    	// Does nothing until the first non-empty page has created the adapter.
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
    
    private MyNewListView.OnRefreshListener mOnRefreshListener = new MyNewListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Always asks for page 1 with size 10 and replaces the list. pageNo and hasNextPage
			// start over.
			mIsInit = true;
			pageNo = 1;
			hasNextPage = true;
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("token", SharedPreferencesMgr.getToken(mActivity));
			paramsMap.put("pageNo", 1 + "");
            paramsMap.put("pageSize", 10 + "");
            Task task = mActivity.getDownloadRecords(Constant.MyGame.GET_DOWNLOAD_RECORD, paramsMap);
            task.execu();
		}
	};
	
	View mFootView;
	private void loadMore() {
        // With a next page and no request pending it shows the footer, advances pageNo and sends
        // the request; when idle with no next page it only removes a footer that is still set.
        if (hasNextPage && !mIsLoadingMore) {
    		mIsLoadingMore = true;
    		// The footer is set to null after each successful non-empty page, so every later
    		// load-more inflates a new one.
    		if (mFootView == null) {
    			mFootView = LinearLayout.inflate(
    					getActivity(),
    					R.layout.content_load_more, null);
    		}
    		// Adds the footer only once and scrolls to the last row so the loading row is in view.
    		if (mListView.getFooterViewsCount() == 0) {
    			mListView.addFooterView(mFootView);
    			mListView.setSelection(
    					mListView.getAdapter().getCount() - 1);
    		}

    		mIsInit = false;
    		HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("token", SharedPreferencesMgr.getToken(mActivity));
			// Pre-increment: the first load-more turns pageNo 1 into 2. A failed request steps
			// pageNo back in onDataCallback.
			paramsMap.put("pageNo", "" + (++pageNo));
            paramsMap.put("pageSize", "" + pageSize);
            Task task = mActivity.getDownloadRecords(Constant.MyGame.GET_DOWNLOAD_RECORD, paramsMap);
            task.execu();
    	} else if (!mIsLoadingMore && mFootView != null){

    		mListView.removeFooterView(mFootView);
    	}
    }
    
	@Override
	public void onDataCallback(Task task) {
		// Ends the pull-to-refresh state for every task, including other types.
		mListView.onRefreshComplete();
		if (task.type == Constant.MyGame.GET_DOWNLOAD_RECORD) {
			mIsLoadingMore = false;
			if (task.isSuccess) {
				ArrayList<ContentInfo> tempList = (ArrayList<ContentInfo>) task.resData;

				if (tempList.size() > 0) {
					if (mListAdapter == null) {
						mListAdapter = new FragmentStyle0_ListAdapter(mActivity,
								mListContentInfos, mImageLoader, mOptions,
								mAnimateFirstDisplayListener, mListView);
						mListAdapter.setOnItemClickListener(mActivity.columnOnClickListener);
						mListView.setAdapter(mListAdapter);
					}

					// After refresh or reload with mIsInit, the new page replaces the old rows;
					// otherwise it is appended.
					if (mIsInit && mListContentInfos != null) {
						mListContentInfos.clear();
					}

					mListContentInfos.addAll(tempList);
					mListAdapter.notifyDataSetChanged();
					
					// Removes the loading footer and stops its bar; the null check covers a footer
					// layout without that bar.
					if (mFootView != null) {
						mListView.removeFooterView(mFootView);
						LoadingBar mLoadingBar = (LoadingBar)mFootView.findViewById(R.id.foot_loading);
						if (mLoadingBar != null) {
							mLoadingBar.stopAndClear();
						}
						mFootView = null;
					}
					// Example: 7 rows with pageSize 10 mark the end; exactly 10 rows leave
					// hasNextPage set, and the next load-more may return an empty page.
					if (tempList.size() < pageSize) {
						hasNextPage = false;
					}
					hideNoDataView();
				} else {//没有新数据
					hasNextPage = false;
					mLoadingCtroller.success();
					// The empty view appears only when nothing has been loaded at all; an empty
					// load-more page keeps the existing rows.
					if (mListContentInfos.isEmpty()) {
						showNoDataView();
					}
				}

				mLoadingCtroller.success();
				setNetInitState(2);
			} else {
				setNetInitState(3);
				if (!mIsInit) {
					// Only load-more and reload after a load-more advance pageNo, so only then is
					// it stepped back: a failed request for page 3 returns pageNo to 2.
					pageNo--;
				}
				mLoadingCtroller.fail();
			}
		}
	}
}
