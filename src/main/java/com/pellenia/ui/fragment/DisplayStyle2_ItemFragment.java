/*
 * Shows one category's paged content list with pull-to-refresh, scroll-triggered paging and a
 * reload control. The parent Category comes from the inherited tag field, and the two positions
 * come from arg1 and arg2. Every request (first page, reload, refresh or next page) goes through
 * the host BaseColumnActivity's getCategoryAjax as a task carrying both positions, and its result
 * is handled in onDataCallback. That callback appends new rows to a list shared with the adapter,
 * updates the page counters on the parent Category, and decides whether the footer and further
 * paging stay available. The Category's startPage, pageCount and hasMorePage are the paging state
 * that loadMore reads and the callback writes.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.adapter.FragmentStyle0_ListAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.CategoryAjax;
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
import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class DisplayStyle2_ItemFragment extends BaseFragment{
	private String TAG = DisplayStyle2_ItemFragment.class.getSimpleName();
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	
	private View mFootView;
	
	private MyNewListView mListView;
	private FragmentStyle0_ListAdapter mListAdapter;
	private LoadingCtroller mLoadingCtroller;
	
	private BaseColumnActivity mActivity;
	/**
	 * True only between sending a next-page request and its callback, so that a failed response
	 * knows to roll startPage back.
	 */
	private boolean mLoadingMore;
	/**
	 * Shared paging state: its startPage, pageCount, hasMorePage and totalCount are read and
	 * changed here, and the same object is handed to the adapter.
	 */
	private Category mParentCategory;
	private int mParentPosition;
	private int mPosition;  

	private ArrayList<ContentInfo> mListContentInfos ;  //数据集合
	
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;    //图片显示监听器
	private BackgroundDisplayListener mBackgroundDisplayListener;    //图片显示监听器
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "onCreate()....");
		
		// Created only when absent, so the same list object stays shared with any adapter built
		// over it.
		if (mListContentInfos == null) {
			mListContentInfos = new ArrayList<ContentInfo>();
		}

		mParentCategory = (Category) tag;
		
		if (arg1 != null) {
			mPosition = (Integer)arg1;
		}
		// arg1 is optional and leaves mPosition at 0, while arg2 is unboxed directly and so must
		// hold an Integer by this point.
		mParentPosition = (Integer)arg2;
		
		// Stub and empty-URI cases both show the default loading drawable, and views are reset
		// before each load so recycled rows do not show an old image.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def).showImageForEmptyUri(R.drawable.ic_loading_def)
		.cacheInMemory(true).cacheOnDisc(true).displayer(new RecycingBitmapDisplayer()).resetViewBeforeLoading(true).build();

		
		mAnimateFirstDisplayListener = new AnimateFirstDisplayListener();
		
		//背景图片
		mBackgroundDisplayListener = new BackgroundDisplayListener();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.i(TAG, "onCreateView()....");
		
		View view = inflater.inflate(R.layout.fragment_display_style2_item_fragment, null, true);
		
		mListView = (MyNewListView) view.findViewById(R.id.list);
		mListView.setonRefreshListener(mOnRefreshListener);
		
		// The footer is kept across view recreations unless still attached to an old list, and stays
		// hidden until loadMore finds another page to fetch.
		if (mFootView == null || mFootView.getParent() != null) {
			mFootView = LinearLayout.inflate(getActivity(), R.layout.catalog_load_more, null);
		}	
		
		mFootView.setVisibility(View.GONE);
        // Added on every view creation, since each inflated list is a new ListView.
        mListView.addFooterView(mFootView);  
		
		mLoadingCtroller = (LoadingCtroller) view.findViewById(R.id.list_loading_controller);
		mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
			
			@Override
			public void onReload() {
				// Only page 1 is requested; rows already in mListContentInfos are kept, and
				// duplicates from the response are skipped in onDataCallback.
				mLoadingCtroller.reload();
				
				if (mActivity != null) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("categoryid", mParentCategory.categoryID);
					params.put("pageNo", "1");
					params.put("pageSize", mParentCategory.perCount+"");
					
					boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
					Task task = mActivity.getCategoryAjax(Constant.Category.SECOND_FRAGMENT_CATEGORY_AJAX, params, mParentCategory.categoryID, needRefresh,1);
					task.arg1 = mParentPosition;   //父节点位置
					task.arg2 = mPosition;         //当前页位置
                    task.execu();
				}
			}
		});
		
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);
		
		Log.i(TAG, "onActivityCreated....");
		
		// Everything below needs the host to be a BaseColumnActivity; otherwise mActivity stays
		// null, and the reload, refresh and click paths send nothing.
		if (getActivity() instanceof BaseColumnActivity) {
			mActivity = (BaseColumnActivity) getActivity();
			
			mImageLoader = mActivity.imageLoader;
			
			// A recreated view gets an adapter over the rows already loaded.
			if (mListAdapter != null) {
				mListAdapter = new FragmentStyle0_ListAdapter(mActivity, mListContentInfos, mParentCategory, mImageLoader, mOptions, mBackgroundDisplayListener, mListView);
				mListAdapter.setOnItemClickListener(mActivity.columnOnClickListener);
				mListAdapter.setIsShowRanking(true);
				mListView.setAdapter(mListAdapter);
			}
			
			// PauseOnScrollListener pauses image loading during a fling but not during a touch
			// scroll, then passes each event on to the listener given here.
			mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true,new AbsListView.OnScrollListener(){  
				@Override  
				public void onScrollStateChanged(AbsListView view, int scrollState) {  
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
						Logg.i(TAG, "-----onActivityCreated---setOnScrollListener---->  view.getCount:"+view.getCount());
						Logg.i(TAG, "-----onActivityCreated---setOnScrollListener---->  mListContentInfos.size:"+mListContentInfos.size());
						Logg.i(TAG, "-----onActivityCreated---setOnScrollListener---->  view.getLastVisiblePosition:"+view.getLastVisiblePosition());
						Logg.i(TAG, "-----onActivityCreated---setOnScrollListener---->  mListAdapter.isUpdateProgress:"+(mListAdapter != null && mListAdapter.isUpdateProgress()));
						
						//滚动停止，通知数据适配器可以刷新进度
						if (mListAdapter != null && mListAdapter.isUpdateProgress() == false) {
							mListAdapter.setUpdateProgress(true);
						}
						
						// view.getCount() includes header and footer rows, so this fires once the
						// list stops with its very last row, the footer, in view.
						if(view.getLastVisiblePosition()== view.getCount()-1){  
							
							loadMore();
						}
					}else {
						if (mListAdapter != null && mListAdapter.isUpdateProgress()) {
							mListAdapter.setUpdateProgress(false);
						}						
					}  
				}  

				@Override  
				public void onScroll(AbsListView view, int firstVisibleItem,  
						int visibleItemCount, int totalItemCount) {  
				}  
			}));                

		}
	}
	
	private void loadMore() {
		Logg.i(TAG, "-----onActivityCreated---loadMore---->  hasMorePage:"+mParentCategory.hasMorePage+",startPage:"+mParentCategory.startPage+",pageCount:"+mParentCategory.pageCount);
		//还有更多页且未加载到最后一页时，加载下一页
		if (mParentCategory.hasMorePage == true && mParentCategory.startPage < mParentCategory.pageCount) {
			mListView.getFooterViewsCount();
			mFootView.setVisibility(View.VISIBLE);  
			
			// Jumps to the last position so the now-visible footer is on screen while the page
			// loads.
			mListView.setSelection(mListView.getAdapter().getCount()-1);
		
			Logg.i(TAG, "-----onActivityCreated---loadMore----begin>");
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("categoryid", mParentCategory.categoryID);
			// startPage is advanced before the response arrives; a failed response undoes the step
			// in onDataCallback.
			params.put("pageNo", ""+(++mParentCategory.startPage));
			mLoadingMore = true;
			params.put("pageSize", mParentCategory.perCount+"");
			
			boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
			// The new page number is passed as the last argument, where the page-1 requests
			// elsewhere pass 1.
			Task task = mActivity.getCategoryAjax(Constant.Category.SECOND_FRAGMENT_CATEGORY_AJAX, params, mParentCategory.categoryID, needRefresh,mParentCategory.startPage);
			task.arg1 = mParentPosition;   //父节点位置
			task.arg2 = mPosition;         //当前页位置
            task.execu();
			
		}else {
			if (mFootView != null) {
				mFootView.setVisibility(View.GONE);
			}					
		}		
	}
	
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onDataCallback(Task task) {
		Log.d(TAG, "onDataCallback()...");

		// Every callback ends the pull-to-refresh state, whatever its type or result.
		mListView.onRefreshComplete();
		
		// Catalog task types are accepted but change nothing here.
		if (task.type == Constant.Column.SECOND_FRAGMENT_CATALOG   
				||task.type == Constant.Column.SECOND_FRAGMENT_CATALOG_MORE) 
		{
	
		}else if (task.type == Constant.Category.SECOND_FRAGMENT_CATEGORY_AJAX) {
			if (task.isSuccess) {
					mLoadingMore = false;
					CategoryAjax resData = (CategoryAjax) task.resData;
					
					int totalCount = resData.count;
					mParentCategory.totalCount = totalCount;
					
					if (totalCount > 0) {
						// Pages are counted as 10 items each: totalCount 25 gives ceil(2.5) = 3
						// pages, and 0 or less gives 0.
						mParentCategory.pageCount =  (int) Math.ceil(totalCount/10.0);  //更新总页数
					}else {
						mParentCategory.pageCount = 0;
					}
					
					if (resData.categoryItems.size() > 0) {	
						
						// The adapter is built on the first non-empty response over the shared
						// list, so later pages only need the notify below.
						if (mListAdapter == null) {   
							mListAdapter = new FragmentStyle0_ListAdapter(mActivity, mListContentInfos, mParentCategory, mImageLoader, mOptions, mBackgroundDisplayListener, mListView);
						    mListAdapter.setOnItemClickListener(mActivity.columnOnClickListener);
						    mListAdapter.setIsShowRanking(true);

							//数据显示
							mListView.setAdapter(mListAdapter);
						}
						
						Logg.i(TAG, "-----onActivityCreated---onDataCallback---->  hasMorePage:"+mParentCategory.hasMorePage+",startPage:"+mParentCategory.startPage+",pageCount:"+mParentCategory.pageCount);
																
						for (ContentInfo item: resData.categoryItems) {
							// Relies on ContentInfo equality to skip rows already shown, so a
							// refresh or repeated page does not add them twice, and rows keep the
							// order in which they first arrived.
							if (!mListContentInfos.contains(item)) {
								mListContentInfos.add(item);
							}	
						}
						
						mListAdapter.notifyDataSetChanged();
						
						// A page shorter than 10 rows is taken as the last one: for example, 7
						// items hide the footer and make loadMore stop requesting.
						if (resData.categoryItems.size() < 10) {
							
							if (mFootView != null) {
								mFootView.setVisibility(View.GONE);
							}						
							
							mParentCategory.hasMorePage = false;    //最后一页
						}						
						
					}else {
						// An empty response shows the no-data state and stops further paging.
						mLoadingCtroller.noData(); 
						mParentCategory.hasMorePage = false;
					}
				    
					mLoadingCtroller.success();
					// State 2 after a success makes later onClick calls only refresh the adapter
					// instead of requesting again.
					setNetInitState(2);
					
			}else {
				setNetInitState(3);
				if (mLoadingMore) {
					// Undoes loadMore's early increment so the same page is asked for next time; a
					// failed page-1 request leaves startPage as it was.
					mParentCategory.startPage--;
					mLoadingMore = false;
				}
				mLoadingCtroller.noData();
				
				if (mFootView != null) {
					mFootView.setVisibility(View.GONE);
					
					LoadingBar loadingBar = (LoadingBar) mFootView.findViewById(R.id.foot_loading);
					// Stops and clears the footer's LoadingBar along with hiding the footer.
					loadingBar.stopAndClear();
				}
			}
			
		}
	}

	@Override
	public void onFrameResume() {
		super.onFrameResume();
		
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onClick(View v) {
        
		   // With no host, or once a load has succeeded (state 2), a click only redraws the rows.
		   if(mActivity == null || getNetInitState() == 2)
		   {
			   if(mListAdapter != null)
				   mListAdapter.notifyDataSetChanged();
			   return;
		   }
		   
			//获取第一页数据
			if (mListContentInfos == null) {
				mListContentInfos = new ArrayList<ContentInfo>();
			}
			// Clears the rows in place, keeping the list object the adapter holds, before asking
			// for page 1.
			mListContentInfos.clear();
			
			if(mListAdapter != null)
				mListAdapter.notifyDataSetChanged();
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("categoryid", mParentCategory.categoryID);
			params.put("pageNo", "1");
			params.put("pageSize", mParentCategory.perCount+"");
			
		
			boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
			Task task = mActivity.getCategoryAjax(Constant.Category.SECOND_FRAGMENT_CATEGORY_AJAX, params, mParentCategory.categoryID, needRefresh,1);
			task.arg1 = mParentPosition;   //父节点位置
			task.arg2 = mPosition;         //当前页位置
            task.execu();
		   
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Pull-to-refresh asks for page 1 again without clearing the list; onDataCallback adds only
	 * rows not already present and calls onRefreshComplete.
	 */
	private MyNewListView.OnRefreshListener mOnRefreshListener = new MyNewListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			if (mActivity != null) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("categoryid", mParentCategory.categoryID);
				params.put("pageNo", "1");
				params.put("pageSize", mParentCategory.perCount+"");
				
				boolean needRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
				Task task = mActivity.getCategoryAjax(Constant.Category.SECOND_FRAGMENT_CATEGORY_AJAX, params, mParentCategory.categoryID, needRefresh,1);
				task.arg1 = mParentPosition;   //父节点位置
				task.arg2 = mPosition;         //当前页位置
                task.execu();
			}
		};
	};

}
