/*
 * Shows one paged content category inside VipMainActivity3. The Category passed through the base
 * class's tag becomes mParentCategory, and its startPage, pageCount, hasMorePage and totalCount
 * fields carry the paging state from one request to the next. Each request is built here but
 * created through mActivity.getCategoryAjax. Replies come back to onDataCallback as
 * VIP_CATEGORY_AJAX, which appends rows, creates the adapter on the first non-empty page and
 * updates the paging fields. Reaching the last row while idle calls loadMore, and the controller's
 * reload button requests the next page in the same way.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenia.R;
import com.pellenia.activity.VipMainActivity3;
import com.pellenia.adapter.FragmentStyle0_ListAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.CategoryAjax;
import com.pellenia.bean.ContentInfo;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.LoadingBar;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.RecycingBitmapDisplayer;
import com.pellenia.util.SharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;

public class VipDiscountFragment extends BaseFragment {
	private String TAG = DisplayStyle2_ItemFragment.class.getSimpleName();
    private VipMainActivity3  mActivity;
	private ListView mListView;
	private FragmentStyle0_ListAdapter mListAdapter;
	/**
	 * Shared with the adapter, which reads it directly; onDataCallback appends each page's items
	 * to it.
	 */
	private ArrayList<ContentInfo> mListContentInfos;
	private BackgroundDisplayListener mBackgroundDisplayListener;
    private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	private LoadingCtroller mLoadingCtroller;
	private Category mParentCategory;
	private int mPosition;
	/*脚部布局*/
	private View mFootView;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()....");	
        // The list is created only when absent, so rows survive if onCreate runs again on the same
        // instance.
        if(mListContentInfos ==  null) {
        	mListContentInfos =  new ArrayList<ContentInfo>();
        }
         // Expects the tag to be set to a Category before onCreate; every paging step later reads
         // and writes this object.
         mParentCategory =  (Category)tag;
         // resetViewBeforeLoading clears a recycled row's image before the new one loads, and the
         // displayer is RecycingBitmapDisplayer.
         this.mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def).showImageForEmptyUri(R.drawable.ic_loading_def)
                 .cacheInMemory(true).cacheOnDisc(true).displayer(new RecycingBitmapDisplayer()).resetViewBeforeLoading(true).build();

         mBackgroundDisplayListener = new BackgroundDisplayListener();

	}

	/**
	 * 该方法的回调时间在onCreate之后 创建Views这里 不可以直接调用 getActivity().xxxx
	 *
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()....");	
		View view = inflater.inflate(
				R.layout.fragment_display_style2_item_fragment, null, true);
		mListView = (ListView) view.findViewById(R.id.list);
		mLoadingCtroller = (LoadingCtroller) view.findViewById(R.id.list_loading_controller);
		
		mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
			@Override
			public void onReload() {
				mLoadingCtroller.reload();
				if (mActivity != null) {
					// 加载列表 数据
				    HashMap<String, String> params = new HashMap<String, String>();
					params.put("categoryid", mParentCategory.categoryID);
					// Pre-increments before sending: with startPage 0, page 1 is requested and 1
					// is stored. onDataCallback decrements it again if the request fails.
					params.put("pageNo", "" + ++mParentCategory.startPage);
					params.put("pageSize", mParentCategory.perCount + "");
					// A per-category flag from shared preferences tells getCategoryAjax whether to
					// refresh.
					boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity,mParentCategory.categoryID);
					Task task = mActivity.getCategoryAjax(
							Constant.Vip.VIP_CATEGORY_AJAX, params, mParentCategory.categoryID, needRefresh, 1);
					task.arg1 = mPosition;
					task.execu();
				}
			}
		});
		
		return view;
	}

	/**
	 * 在这里 可以调用  getActivity
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated....");
	    // Under any other host, mActivity stays null, so the reload listener does nothing and no
	    // scroll listener is set.
	    if (getActivity() instanceof VipMainActivity3) {
	        mActivity = (VipMainActivity3) getActivity();
	        this.mImageLoader = mActivity.imageLoader;
	        this.mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true, new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,int scrollState) {
		            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (mListAdapter != null) {
							// The adapter's progress updates are on only while the list is idle,
							// and are switched off during scrolling.
							if(!mListAdapter.isUpdateProgress()){
								mListAdapter.setUpdateProgress(true);
							}
						}
						int lastItem= view.getLastVisiblePosition();
						int itemCount=view.getCount();
						// getCount includes header and footer views. With one header and ten rows,
						// the count is 11 and loading starts when position 10 is visible.
						if (lastItem==itemCount-1) {
		                    loadMore();
						}
					} else {
						if (mListAdapter != null) {
							if(mListAdapter.isUpdateProgress()){
								mListAdapter.setUpdateProgress(false);
							}
						}
					}
				}

  			@Override
  			public void onScroll(AbsListView view,
                          int firstVisibleItem, int visibleItemCount,
                          int totalItemCount) {
  			}

  			}
		));
	    }
    }

    /**
	 * 加载更多
	 */
	private void loadMore() {
		// Both checks must pass. With pageCount 3 and startPage 2, page 3 is requested; on the
		// next call 3 is not below 3, so the footer is removed instead.
		if (mParentCategory.hasMorePage && mParentCategory.startPage < mParentCategory.pageCount) {
			if (mFootView == null) {
				mFootView = LinearLayout.inflate(getActivity(), R.layout.catalog_load_more, null);
			}
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFootView);
				// Scrolls to the last row so the loading footer is visible.
				mListView.setSelection(mListView.getAdapter().getCount() - 1);
			}
		    HashMap<String, String> params = new HashMap<String, String>();
			params.put("categoryid", mParentCategory.categoryID);
			params.put("pageNo", "" + ++mParentCategory.startPage);
			params.put("pageSize", mParentCategory.perCount + "");
			boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity,mParentCategory.categoryID);
			Task task = mActivity.getCategoryAjax(
					Constant.Vip.VIP_CATEGORY_AJAX, params, mParentCategory.categoryID, needRefresh, mParentCategory.startPage);
			task.arg1 = mPosition;
			task.execu();
		} else {
			if (mFootView != null)  mListView.removeFooterView(mFootView);
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onDataCallback(Task task) {
		Log.d(TAG, "onDataCallback()...");
		if (task.type == Constant.Vip.VIP_CATEGORY_AJAX) {
			// Kept so that the next request from loadMore or reload carries the same arg1.
			mPosition = task.arg1;
			if (task.isSuccess) {
                CategoryAjax resData = (CategoryAjax) task.resData;
				int totalCount = resData.count;
				mParentCategory.totalCount =  totalCount;
                // 总页数
                if (totalCount > 0) {
                    // Pages of ten: a count of 25 gives ceil(2.5) = 3 pages, and a count of zero
                    // or below gives 0.
                    mParentCategory.pageCount = (int) Math.ceil(
                            totalCount / (double) 10);
                } else {
                	mParentCategory.pageCount = 0;
                }
				/**
				 * 下面调用 加载 真正的数据
				 */
				if (!TextUtils.isEmpty(resData.categoryDesc) && mListView.getHeaderViewsCount() <= 1) { // the list's own pull header is one
					View discv = LinearLayout.inflate(mActivity, R.layout.adapter_search_navi_item_3, null);
					TextView descView = (TextView) discv.findViewById(R.id.navi_name);
					descView.setText(resData.categoryDesc);
					mListView.addHeaderView(discv);
				}
				if (resData.categoryItems.size() > 0) {
					// The adapter is created lazily on the first non-empty page, so an empty first
					// reply leaves the list without one.
					if(mListAdapter == null) {
						mListAdapter = new FragmentStyle0_ListAdapter(mActivity,
								mListContentInfos, mParentCategory, mImageLoader,
								this.mOptions, mBackgroundDisplayListener, mListView);
						// 对item设置点击处理
						mListAdapter.setOnItemClickListener(mActivity.columnOnClickListener);
						mListAdapter.setIsShowRanking(false);
						mListView.setAdapter(mListAdapter);
					}
					mListContentInfos.addAll( resData.categoryItems);
					mListAdapter.notifyDataSetChanged();
					// A page with fewer than ten items is treated as the last. The spinner is
					// stopped and the footer dropped, so loadMore would inflate a fresh one, and
					// hasMorePage is cleared.
					if( resData.categoryItems.size()<10 ) {
						if(mFootView != null) {
							mListView.removeFooterView(mFootView);
							LoadingBar loadingBar = (LoadingBar) mFootView.findViewById(R.id.foot_loading);
							loadingBar.stopAndClear();
							mFootView =  null;
						}
						mParentCategory.hasMorePage =  false;
					}
				} else {
					mLoadingCtroller.noData();
					// An empty page also ends paging.
					mParentCategory.hasMorePage =  false;
				}
				mLoadingCtroller.success();

				// Records network state 2 on success; the failure branch below records 3.
				setNetInitState(2);

			} else {
				setNetInitState(3);
				// Rolls back the increment made before the request, never going below 0, so a
				// retry asks for the same page again.
				if (mParentCategory.startPage > 0) mParentCategory.startPage--;
				mLoadingCtroller.noData();
				if(mFootView != null) {
					mListView.removeFooterView(mFootView);
					LoadingBar loadingBar = (LoadingBar) mFootView.findViewById(R.id.foot_loading);
					loadingBar.stopAndClear();
					mFootView =  null;
				}
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFrameResume() {
		super.onFrameResume();
		if(mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
}
