/*
 * Shows a second-level tab bar above a paging view of item fragments for one parent category.
 * onCreate takes the parent category from the base fragment's tag and a position from arg1.
 * onFrameResume, or a reload from the loading view, asks the host activity for that category.
 * onDataCallback then rebuilds tabs and pages through steupSecondFragments and sets the net state
 * to 2 on success or 3 on failure. The pager adapter starts each page's first list request when
 * that page becomes primary, and later list callbacks go to the page whose index was stored in
 * task.arg2.
 */
package com.pellenia.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellenia.R;
import com.pellenia.activity.BaseColumnActivity;
import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.FragmentPagerAdapter;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.NavTabBar;
import com.pellenia.ui.component.TransformViewPager;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_DisplayStyle20 extends BaseFragment {
	private String TAG = Fragment_DisplayStyle20.class.getSimpleName();
	private BaseColumnActivity mActivity;
	private NavTabBar mSecondNavTabBar;
	private TransformViewPager mViewPager;
	private ArrayList<Category> mSecondCategorys;
	private ArrayList<BaseFragment> mFragments;
	/**
	 * Index of the page that was current when scrolling last settled, so the page left behind can
	 * be told to stop.
	 */
	private int mLastPageIndex = 0;
	private int mCurIndex=0;
	private Category mParentCategory;
	private LoadingCtroller mLoadingCtroller;
	private Category mCategory;
	/**
	 * Set once in onCreate and copied into arg1 of every request and arg2 of every page, so
	 * callbacks carry the same position.
	 */
	private int mPosition;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// tag must already hold a Category, because the reload and onFrameResume paths read its
		// categoryID without checking.
		mParentCategory = (Category)tag;
		if(this.arg1!=null){
			mPosition = (Integer)this.arg1;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the attach flag has no effect, and the inflated layout root is
		// returned unattached.
		View view = inflater.inflate(R.layout.fragment_display_style2, null,true);
		mSecondNavTabBar = (NavTabBar)view.findViewById(R.id.second_navtab);
		mSecondNavTabBar.setShowIndexImg(true);
		mViewPager = (TransformViewPager)view.findViewById(R.id.second_viewpager); 
		mLoadingCtroller = (LoadingCtroller)view.findViewById(R.id.navtab_loading_controller);
		// Sends the same category request as onFrameResume, but only after onActivityCreated has
		// set mActivity.
		mLoadingCtroller.setOnReloadListener(new LoadingCtroller.OnReloadListener() {
			@Override
			public void onReload() {
				mLoadingCtroller.reload();
				if(mActivity!=null){
					boolean isNeedRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
					Task task = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY,mParentCategory.categoryID,isNeedRefresh);
					task.params.put("categoryid", mParentCategory.categoryID);
					task.arg1 = mPosition;
					task.execu();
				}
			}
			
		});
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the host is not a BaseColumnActivity, mActivity stays null and no category request is
		// ever sent.
		if(getActivity() != null && getActivity() instanceof BaseColumnActivity){
			mActivity = (BaseColumnActivity)getActivity();
		}
	}
	
    @SuppressLint("HandlerLeak")
	private void steupSecondFragments(ArrayList<Category> secondCategorys) {
    	if(mSecondCategorys==null){
    		mSecondCategorys = new ArrayList<Category>();
    	}
    	// This replaces the earlier tabs and pages, and the loop runs over the whole list, so
    	// mFragments index i always matches mSecondCategorys index i. setPrimaryItem and
    	// onDataCallback rely on that match.
    	mSecondCategorys.clear();
    	mSecondNavTabBar.getmNavLayout().removeAllViews();
    	mSecondNavTabBar.reset();
    	mSecondCategorys.addAll(secondCategorys);
    	if(mFragments==null){
			mFragments = new ArrayList<BaseFragment>(); 
		}
    	mFragments.clear();
		BaseFragment fragment = null;
    	for (int i = 0; i < mSecondCategorys.size(); i++) {
    		Category category = mSecondCategorys.get(i);
    		mSecondNavTabBar.addNavChildText(category.categoryName, R.drawable.component_navtab_divider2);
    		// Adds up the character counts of all tab names, so names of 4 and 6 characters add
    		// 10.
    		mSecondNavTabBar.totalLength += category.categoryName.length();
    		fragment = new DisplayStyle2_ItemFragment();
    		fragment.setTag(category);
    		// arg1 is the page's own index and arg2 the parent position; setPrimaryItem later uses
    		// the same index as task.arg2.
    		fragment.setArg1(i);
    		fragment.setArg2(mPosition);
			mFragments.add(fragment);
		}
    	mSecondNavTabBar.setOnNavTabSelectedListener(new NavTabBar.OnNavTabBarSelectedListener() {
			@Override
			public void onTabSelected(int index) {
				mViewPager.setCurrentItem(index);
			}
		});
    	// The adapter is set only when there is at least one page. The offscreen limit equals the
    	// page count, so every page stays created once built.
    	if(mFragments.size() > 0){
    		mViewPager.setOffscreenPageLimit(mFragments.size());
        	mViewPager.setAdapter(new SecondPagerAdapter(getFragmentManager()));
    	}
    	mViewPager.setOnPageChangeListener(new TransformViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab bar in step when the page changes by swiping rather than by
				// tapping a tab.
				mSecondNavTabBar.setSelected(position,false);
				BaseFragment fragment = mFragments.get(position);
				if(fragment.getNetInitState()==2){
					fragment.onFrameResume();
				}
				
			}
			@Override
			public void onPageScrollStateChanged(int scrollState) {
				Log.i(TAG, "scrollState:"+scrollState);
				// Work happens only when the scroll state returns to 0. A loaded page is resumed,
				// and any other page gets onClick with the pager child at the same index. The
				// index is then saved as the last page.
				if(scrollState == 0){
					int pageIndex = mViewPager.getCurrentItem();
					mCurIndex = pageIndex;
					BaseFragment fragment = mFragments.get(mViewPager.getCurrentItem());
					if(fragment.getNetInitState()==2){
						fragment.onFrameResume();
					}else{
						fragment.onClick(mViewPager.getChildAt(mCurIndex));
					}
					if(pageIndex != mLastPageIndex){
						BaseFragment preFragment = mFragments.get(mLastPageIndex);
						if(fragment.getNetInitState()==2){
							preFragment.onFrameStop();
						}
					}
					mLastPageIndex = pageIndex;
				}
			}
			
			
		});
    	// The padding is 0, so the width passed to finishAdd is the full screen width in pixels.
    	DisplayMetrics dm = new DisplayMetrics(); 
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
    	final int paddingNum = 0;
    	final int width = dm.widthPixels-paddingNum ; 
    	
    	// lay out the tab bar shortly after the tabs have been added
    	new Handler(){
    		// The handler posts to the looper of the thread that created it, so the bar is laid
    		// out 200 ms after the tabs were added.
    		public void handleMessage(Message msg) {
    			mSecondNavTabBar.finishAdd(width,R.drawable.transparent);
    		};
    	}.sendEmptyMessageDelayed(0,200);
    	return;
    }
    
    @Override
    public void onDataCallback(Task task) {
    	// Results of this type are ignored here.
    	if(task.type == Constant.Column.FRAGMENT_CATALOG){
    	}else if (task.type == Constant.Column.SECOND_FRAGMENT_CATALOG || task.type == Constant.Column.SECOND_FRAGMENT_CATALOG_MORE || task.type == Constant.Category.SECOND_FRAGMENT_CATEGORY_AJAX) {
			// task.arg2 holds the page index set in setPrimaryItem, so each list result reaches
			// the page that asked for it.
			BaseFragment fragment = mFragments.get(task.arg2);
			fragment.onDataCallback(task);
		}else if (task.type == Constant.Category.FRAGMENT_CATEGORY) {
			Logg.i(TAG, "------FRAGMENT_CATEGORY---task.isSuccess:" + task.isSuccess);
			if(task.isSuccess){
				Category category = (Category)task.resData;
				mParentCategory = category;
				ArrayList<Category> childLists = mParentCategory.childrens;
				// Only the first child is checked. It must have sync type 1 and show type 3, and
				// its categoryList becomes the tabs. An empty list, a non-matching child or no
				// children all end in state 3 and the failure view.
				if(childLists.size()>0){
					Category childCategory = childLists.get(0);
					if(childCategory.categorySyncType == 1 && childCategory.categoryShowType == 3){
						mCategory = childCategory;
						if(mCategory.categoryList.size()>0){
							steupSecondFragments(mCategory.categoryList);
							mLoadingCtroller.success();
							setNetInitState(2);
							mSecondNavTabBar.setVisibility(View.VISIBLE);
						}else{
							setNetInitState(3);
							mLoadingCtroller.fail();
						}
						if(mCategory.categoryList.size()>0){
							mLoadingCtroller.success();
							setNetInitState(2);
						}
					}else{
						setNetInitState(3);
						mLoadingCtroller.fail();
					}
				}else{
					setNetInitState(3);
					mLoadingCtroller.fail();
				}
				
			}else{
				setNetInitState(3);
				mLoadingCtroller.fail();
			}
			
		} else if(task.type == Constant.Category.SECOND_FRAGMENT_CATEGORY){
			if(task.isSuccess){
				Category category = (Category)task.resData;
				if(category.categorySyncType == 1 && category.categoryShowType == 3){
					steupSecondFragments(category.childrens);
					mLoadingCtroller.success();
					setNetInitState(2);
					mSecondNavTabBar.setVisibility(View.VISIBLE);
				}
			}else{
				setNetInitState(3);
				mLoadingCtroller.fail();
			}
		}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onFrameResume() {
    	// A new request is sent only when the state is neither 2 nor 1, that is, when there is no
    	// loaded data and no request in flight. Old tabs and pages are cleared first. Otherwise
    	// only the loading view is updated from the last mCategory.
    	if(mActivity != null && getNetInitState() != 2 && getNetInitState() != 1){
    		if(mSecondCategorys==null){
    			mSecondCategorys = new ArrayList<Category>();
    		}
    		mSecondCategorys.clear();
    		if(mSecondNavTabBar != null){
    			mSecondNavTabBar.getmNavLayout().removeAllViews();
    			mSecondNavTabBar.reset();
    		}
    		if(mFragments!=null){
    			mFragments.clear();
    		}
    		boolean isNeedRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, mParentCategory.categoryID);
    		Task task = mActivity.getCategory(Constant.Category.FRAGMENT_CATEGORY,mParentCategory.categoryID,isNeedRefresh);
    		task.params.put("categoryid", mParentCategory.categoryID);
    		task.arg1 = mPosition;
    		task.execu();
    	}else{
    		if(mLoadingCtroller != null){
        		if(mCategory != null && mCategory.categoryList.size()>0){
					mLoadingCtroller.success();
				}else{
					mLoadingCtroller.fail();
				}
        	}
    	}
        // The base class is notified on both branches.
        super.onFrameResume();
    }

    /**
     * Reads the outer fragment's lists directly, so the page count always follows the current size
     * of mFragments.
     */
    class SecondPagerAdapter extends FragmentPagerAdapter{

		public SecondPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
		@Override
		public int getCount() {
			return mFragments.size();
		}
		@Override
		public void setPrimaryItem(ViewGroup container, int position,Object object) {
			super.setPrimaryItem(container, position, object);
			BaseFragment fragment = mFragments.get(position);
			// The state is set to 1 before the request, so repeated calls for the same page do not
			// send it again. startPage is raised first, so a page at 0 asks for pageNo "1" with 10
			// items and passes the new startPage of 1.
			if(fragment.getNetInitState() == 0){
    			fragment.setNetInitState(1);
            	Category category = mSecondCategorys.get(position);
            	HashMap<String,String> params = new HashMap<String,String>();
            	params.put("categoryid",category.categoryID);
            	params.put("pageNo",++category.startPage+"");
            	params.put("pageSize",10+"");
               	boolean isNeedRefresh = SharedPreferencesMgr.getNeedRefreshByNode(mActivity, category.categoryID);
        		Task task = mActivity.getCategoryAjax(Constant.Category.SECOND_FRAGMENT_CATEGORY_AJAX,params, category.categoryID, isNeedRefresh, category.startPage);
            	task.arg1 = mPosition;
        		task.arg2 = position;
        		task.execu();
    		}else{
    			// Pages whose request has already started are resumed each time they become the
    			// primary page.
    			fragment.onFrameResume();
    		}
		}
		
	}
}
