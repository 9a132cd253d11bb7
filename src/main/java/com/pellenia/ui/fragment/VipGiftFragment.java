/*
 * Shows a list of gift packages and opens a detail screen for the one tapped. onCreate builds the
 * image display options. onCreateView inflates the layout and wires the loading view's reload
 * action. onActivityCreated creates the list adapter, but only when the host is VipMainActivity3.
 * Each resume, and each reload, empties mListGiftInfos and starts a GetGiftListTask.
 * onDataCallback appends the returned gifts to that same list and switches the loading view to
 * success or no-data. onResume and the reload listener call the adapter, so they assume
 * onActivityCreated has already built it.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pellenia.R;
import com.pellenia.activity.VipGiftDetailActivity;
import com.pellenia.activity.VipMainActivity3;
import com.pellenia.adapter.GiftsBoxAdapter;
import com.pellenia.base.Constant;
import com.pellenia.bean.Comments;
import com.pellenia.bean.GiftInfo;
import com.pellenia.controller.Task;
import com.pellenia.task.GetGiftListTask;
import com.pellenia.ui.component.LoadingCtroller;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pellenia.util.SharedPreferencesMgr;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class VipGiftFragment extends BaseFragment {
	/**
	 * Loading view that shows the loading, success and no-data states, and fires the reload
	 * listener set in onCreateView.
	 */
	LoadingCtroller controller;
	View mView;
	private VipMainActivity3 mActivity;
	private ImageLoader mImageLoader;
	private ListView mListView;
	
	private GiftsBoxAdapter mListAdapter;
	/**
	 * The adapter renders this list directly, so every clear or addAll on it is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<GiftInfo> mListGiftInfos = new ArrayList<GiftInfo>();

	View mFootView;

	/**
	 * Copied from task.arg1 of each gift-list response and put back into arg1 of the next request,
	 * so the value makes a round trip.
	 */
	private int mPosition;
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mRoundCornerOptions;
	private BaseFragment.BackgroundDisplayListener mBackgroundDisplayListener;

	Comments resData;
	/**
	 * Page counter for loadMore; it starts at 1 and is checked against resData.totalPage.
	 */
	int startPage = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the loading drawable while an image loads or when its URI is empty, and caches
		// images in memory and on disc; it is handed to the adapter.
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_loading_def).
		showImageForEmptyUri(R.drawable.ic_loading_def).
		cacheInMemory(true).cacheOnDisc(true).build();
		// Same as mOptions, plus a displayer that rounds corners with a radius of 18.
		mRoundCornerOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_loading_def).
		showImageForEmptyUri(R.drawable.ic_loading_def).
		displayer(new RoundedBitmapDisplayer(18)).
		cacheInMemory(true).cacheOnDisc(true).build();
		mBackgroundDisplayListener = new BaseFragment.BackgroundDisplayListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is null, so the attach flag has no effect and the inflated layout root is
		// returned unattached.
		mView = inflater.inflate(R.layout.fragment_vip_gift, null, true);
		controller = (LoadingCtroller) mView.findViewById(R.id.comment_loading);
		// Resets to the loading state and empties the list before asking again for queryType "1",
		// because onDataCallback appends results rather than replacing them.
		controller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
			
			@Override
			public void onReload() {
				Log.e("info", "setOnReloadListener");
				controller.reload();
				mListGiftInfos.clear();
				mListAdapter.notifyDataSetChanged();
				getGifts("1");
			}
		});
		mListView = (ListView)mView.findViewById(R.id.list);
		return mView;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created under the host, VipMainActivity3.
        if(getActivity() instanceof VipMainActivity3){
        	mActivity = (VipMainActivity3) getActivity();
        	// The host's image loader is shared by the adapter and the scroll listener.
        	mImageLoader = mActivity.imageLoader;
        	mListAdapter = new GiftsBoxAdapter(mActivity, mListGiftInfos,
                    mImageLoader, mOptions, mBackgroundDisplayListener);
        	
        	mListView.setAdapter(mListAdapter);
        	// giftItemOnClickListener casts the clicked view's tag to GiftInfo, so any view given
        	// this listener must carry a GiftInfo tag.
        	mListAdapter.setOnItemClickListener(giftItemOnClickListener);
        	
        	// With pauseOnScroll false and pauseOnFling true, image loading pauses only during a
        	// fling; scroll events are then passed on to the inner listener.
        	mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, false, true, 
                    new AbsListView.OnScrollListener() {
    					
    					@Override
    					public void onScrollStateChanged(AbsListView view, int scrollState) {
    						if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
    	                		int lastVisiblePos = view.getLastVisiblePosition();
    	                		int totalItemCount = view.getCount();
    	                	}
    					}
    					@Override
    					public void onScroll(AbsListView view, int firstVisibleItem,
    							int visibleItemCount, int totalItemCount) {
    						
    					}
                    }));
    	}
    }

	/**
	 * 数据请求返回
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onDataCallback(Task task) {
		// Only gift-list results are handled here; callbacks for other task types are ignored.
		if (task.type == Constant.Vip.VIP_GIFT_VIEW) {
			mPosition = task.arg1;
			if (task.isSuccess) {
				mListView.setVisibility(View.VISIBLE);
				// New items are appended, so a fresh load depends on the caller having cleared the
				// list first.
				ArrayList<GiftInfo> listGiftInfos = (ArrayList<GiftInfo>) task.resData;
				mListGiftInfos.addAll(listGiftInfos);
				mListAdapter.notifyDataSetChanged();
				controller.success();
			} else {
				// On failure the list is left as it was and only the loading view changes, to its
				// no-data state.
				controller.noData();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	  public void onResume(){
	     super.onResume();
	        // Every resume reloads from scratch, in this order: loading state, empty list, refresh
	        // the ListView so no stale rows are shown, then send the request.
	        controller.reload();
	        mListGiftInfos.clear();
			mListAdapter.notifyDataSetChanged();
	    	getGifts("1");
	  }
	
	private void loadMore(){
		// The page number is incremented before the check. For example, with totalPage 3, a call
		// at page 1 moves to page 2 and requests it; a call at page 3 moves to page 4, fails the
		// check and removes the footer.
		startPage++;
		if (startPage <= this.resData.totalPage) {
			if (mFootView == null) {
				mFootView = LinearLayout.inflate(getActivity(),
						R.layout.content_load_more, null);
			}
			// The footer is added only once. With a footer present, the adapter count includes it,
			// so count - 1 scrolls to the footer.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFootView);
				mListView.setSelection(mListView.getAdapter().getCount() - 1);
			}
			Task task = new GetGiftListTask(mActivity);
			task.type = Constant.Vip.VIP_GIFT_VIEW;
			task.params.put("token", SharedPreferencesMgr.getToken(mActivity));
			task.params.put("queryType", "1");
			task.arg1 = mPosition;
			task.execu();
		} else {
			// Past the last page, the footer is removed, but only if it was ever created.
			if (mFootView != null) {
				mListView.removeFooterView(mFootView);
			}
		}
	}
	
	
    //请求礼包列表
    public void getGifts(String queryType){
    	Task task = new GetGiftListTask(mActivity);
		// The token is read from shared preferences on each call. The type set below is the value
		// onDataCallback matches on.
		task.params.put("token", SharedPreferencesMgr.getToken(mActivity));
		task.params.put("queryType",queryType);
		task.arg1 = mPosition;
		task.type = Constant.Vip.VIP_GIFT_VIEW;
		task.execu();
    }
	
    public View.OnClickListener giftItemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GiftInfo giftInfo = (GiftInfo) v.getTag();
			openGiftDetail(giftInfo);
		}
	};
	public void openGiftDetail(GiftInfo mGiftInfo) {
		// The gift travels as a Serializable under the key "GiftInfo", and this needs mActivity to
		// have been set in onActivityCreated.
		Intent intent = new Intent(mActivity, VipGiftDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("GiftInfo", mGiftInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
