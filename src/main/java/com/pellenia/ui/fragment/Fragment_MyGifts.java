/*
 * Shows the gift records fetched through the bound MyGiftsActivity as a paged list, with
 * pull-to-refresh and loading of more rows when scrolling stops at the end. Requests go to
 * getGiftsRecords with token, pageNo and pageSize, and each answer arrives in onDataCallback.
 * Refresh and reload set mIsInit so the answer replaces mListGiftInfos, while loadMore clears it
 * so the page is appended. pageNo, hasNextPage, mIsInit and mIsLoadingMore are the state shared
 * between these paths. The adapter is built on the first non-empty page.
 */
package com.pellenia.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.activity.MyGiftsActivity;
import com.pellenia.adapter.GiftsBoxAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.GiftInfo;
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

public class Fragment_MyGifts extends BaseFragment {

	private TextView mIntro;
	private MyGiftsActivity mActivity;
	private MyNewListView mListView;
	private LoadingCtroller mLoadingCtroller;

	private GiftsBoxAdapter mGiftsBoxAdapter;
	/**
	 * Backing list passed to GiftsBoxAdapter at creation; it is cleared and refilled in place, so
	 * the adapter keeps the same list.
	 */
	private ArrayList<GiftInfo> mListGiftInfos = new ArrayList<GiftInfo>();

	private View mNoDataView;
	private TextView mNoDataTipTextView;
	/**
	 * Taken from the host activity in onCreateView, so that must run with an attached activity
	 * before showNoDataView is called.
	 */
	private Resources mResources;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;

	/**
	 * Cleared by a page shorter than pageSize or an empty page. From then on, until a refresh
	 * sets it again, loadMore only removes the footer.
	 */
	private boolean hasNextPage = true;

	private int pageSize = 10;
	/**
	 * 1-based page of the last request: advanced by loadMore, reset to 1 by refresh, stepped back
	 * after a failed load-more.
	 */
	private int pageNo = 1;
	/**
	 * True while the next answer should replace the rows; set by refresh and reload, cleared by
	 * loadMore.
	 */
	private boolean mIsInit = true;
	/**
	 * Set just before a load-more request and cleared by any answer of this task type, so only one
	 * load-more is pending at a time.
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
		mResources = getActivity().getResources();
		hideNoDataView();
		
		mListView = (MyNewListView) view.findViewById(R.id.list);
		// Added before any adapter, which onDataCallback sets later; older Android versions reject
		// headers added after setAdapter.
		mListView.addHeaderView(new View(view.getContext()));
	    mListView.setonRefreshListener(mOnRefreshListener);
	    
	    mLoadingCtroller = (LoadingCtroller) view.findViewById(R.id.list_loading_controller);
	    mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
			@Override
			public void onReload() {
				hideNoDataView();
				mLoadingCtroller.reload();
				if (mActivity != null) {
					// Reload counts as an initial load here and sends pageNo unchanged; after a
					// failed load-more from page 1 to 2, pageNo is back to 1, so page 1 is fetched
					// and replaces the rows.
					mIsInit = true;
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("token", SharedPreferencesMgr.getToken(mActivity));
					paramsMap.put("pageNo", pageNo + "");
					paramsMap.put("pageSize", pageSize + "");
		            Task task = mActivity.getGiftsRecords(Constant.MyGame.GET_GIFTS_RECORD, paramsMap);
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
    	// Throws ClassCastException if the activity is not a MyGiftsActivity.
    	mActivity = (MyGiftsActivity) activity;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Hosts that are not a BaseColumnActivity get no scroll listener and no image loader.
		if (getActivity() instanceof BaseColumnActivity) {
            mActivity = (MyGiftsActivity) getActivity();
            mImageLoader = mActivity.imageLoader;
            // Image loading continues during touch scrolling, pauses during fling, and the inner
            // listener still receives scroll events.
            mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader,
                    false, true, new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        int lastPosition = view.getLastVisiblePosition();
                        // The count includes the header and any footer: 10 rows plus the header
                        // give 11, so position 10 must be visible.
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
		mNoDataTipTextView.setText(mResources.getString(R.string.text_no_gifts));
		mNoDataView.setVisibility(View.VISIBLE);
	}

	public void hideNoDataView() {
		mNoDataView.setVisibility(View.GONE);
	}
	
    public void onDownFinish(String url2Down) {
	}

    public void onFrameResume() {
    	super.onFrameResume();
    	// Has no effect until the first non-empty page has created the adapter.
    	if (mGiftsBoxAdapter != null) {
    		mGiftsBoxAdapter.notifyDataSetChanged();
    	}
    }
    
    private MyNewListView.OnRefreshListener mOnRefreshListener = new MyNewListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Refresh restarts from page one and replaces the list. It does nothing
			// until an activity is bound.
			if (mActivity != null) {
				mIsInit = true;
				pageNo = 1;
				hasNextPage = true;
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("token", SharedPreferencesMgr.getToken(mActivity));
				paramsMap.put("pageNo", pageNo + "");
				paramsMap.put("pageSize", pageSize + "");
				Task task = mActivity.getGiftsRecords(Constant.MyGame.GET_GIFTS_RECORD, paramsMap);
				task.execu();
			}
		}
	};
	
	View mFootView;
	private void loadMore() {
        if (hasNextPage && !mIsLoadingMore) {
    		
    		// Inflated lazily; set back to null after each successful non-empty page, so a later
    		// load-more inflates a new footer.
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

    		// Cleared before the request so that the answer is appended and a failure steps pageNo
    		// back.
    		mIsInit = false;
    		mIsLoadingMore = true;
    		HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("token", SharedPreferencesMgr.getToken(mActivity));
			// Pre-increment: pageNo 1 becomes 2 on the first load-more. It is stepped back if the
			// request fails.
			paramsMap.put("pageNo", "" + (++pageNo));
            paramsMap.put("pageSize", "" + pageSize);
            Task task = mActivity.getGiftsRecords(Constant.MyGame.GET_GIFTS_RECORD, paramsMap);
            task.execu();
    	} else if (!mIsLoadingMore && mFootView != null){

    		// When there is no next page and no request is pending, only the leftover footer is
    		// removed.
    		mListView.removeFooterView(mFootView);
    	}
    }
    
	@Override
	public void onDataCallback(Task task) {
		// Ends the pull-to-refresh state for every task, whatever its type.
		mListView.onRefreshComplete();
		if (task.type == Constant.MyGame.GET_GIFTS_RECORD) {
			mIsLoadingMore = false;
			if (task.isSuccess) {
				// task.resData is cast unchecked to a list of GiftInfo.
				ArrayList<GiftInfo> tempList = (ArrayList<GiftInfo>) task.resData;

				if (tempList.size() > 0) {
					if (mGiftsBoxAdapter == null) {
						mGiftsBoxAdapter = new GiftsBoxAdapter(mActivity,
								mListGiftInfos, mImageLoader, mOptions,
								mAnimateFirstDisplayListener);
						mGiftsBoxAdapter.setOnItemClickListener(mActivity.giftItemOnClickListener);
						mGiftsBoxAdapter.isVisibilityGet(true);
						mListView.setAdapter(mGiftsBoxAdapter);
					}

					// Replaces the rows after refresh or reload; a load-more page is appended
					// instead.
					if (mIsInit && mListGiftInfos != null) {
						mListGiftInfos.clear();
					}

					mListGiftInfos.addAll(tempList);
					mGiftsBoxAdapter.notifyDataSetChanged();
					
					// Removes the loading footer and stops its bar before the reference is
					// dropped.
					if (mFootView != null) {
						mListView.removeFooterView(mFootView);
						LoadingBar mLoadingBar = (LoadingBar)mFootView.findViewById(R.id.foot_loading);
						mLoadingBar.stopAndClear();
						mFootView = null;
					}
					// Example: 4 rows with pageSize 10 end paging; exactly 10 rows keep
					// hasNextPage set until a later page comes back short or empty.
					if (tempList.size() < pageSize) {
						hasNextPage = false;
					}
					hideNoDataView();
					mLoadingCtroller.success();
				} else {//没有新数据
					hasNextPage = false;
					mLoadingCtroller.success();
					// The empty view appears only if no rows were ever loaded; an empty load-more
					// page leaves the current rows visible.
					if (mListGiftInfos.isEmpty()) {
						showNoDataView();
					}
				}
				setNetInitState(2);
			} else {
				// Only load-more advances pageNo, so only a failed load-more steps it back: a
				// failed request for page 2 returns pageNo to 1.
				if (!mIsInit) {
					pageNo--;
				}
				setNetInitState(3);
				mLoadingCtroller.fail();
			}
		}
	}
}
