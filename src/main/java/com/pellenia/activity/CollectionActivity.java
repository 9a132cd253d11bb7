/*
 * Hosts a single collection fragment in a view pager and loads its data the first time that page
 * becomes primary. init creates one Fragment_DisplayStyle30, hides the tab bar and marks the
 * activity's loading controller as done. PagerAdapter.setPrimaryItem starts the category request.
 * onTaskCallback posts the result to mHandler, and handleMessage passes it to the fragment's
 * onDataCallback.
 */
package com.pellenia.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.FragmentPagerAdapter;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.NavTabBar;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.ui.component.TransformViewPager;
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.ui.fragment.Fragment_DisplayStyle30;
import com.pellenia.util.SharedPreferencesMgr;

import java.util.ArrayList;

public class CollectionActivity extends BaseColumnActivity{
	private TransformViewPager mViewPager;
	private ArrayList<Fragment> mFragments;
	
	private MyHandler<CollectionActivity> mHandler;
	private LoadingCtroller mLoadingCtroller;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_app_manager);	
		super.onCreate(savedInstanceState);
		init();
		
	}
	
	private void init(){
		mHandler=new MyHandler<CollectionActivity>(this);
		TitleBar title=(TitleBar) findViewById(R.id.download_title_bar);
		title.bindActivity(this);
		
		title.setDisplayName(getString(R.string.color_piece4));
		
		DisplayMetrics displayMetrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	
		NavTabBar navTab=(NavTabBar) findViewById(R.id.download_navtab);
		navTab.setVisibility(View.GONE);
		
		mLoadingCtroller=(LoadingCtroller)findViewById(R.id.app_loading_controller);
		// The activity-level loading state is cleared at once; the category data goes to the
		// fragment instead.
		mLoadingCtroller.success();
		
		mFragments=new ArrayList<Fragment>();
		
		BaseFragment mCollectionFragment=new Fragment_DisplayStyle30();
		
		mFragments.add(mCollectionFragment);
		
		mViewPager=(TransformViewPager) findViewById(R.id.download_viewpager);
		// The limit equals the number of pages, so every page stays alive once it has been
		// created.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
	}
	
	public class PagerAdapter extends FragmentPagerAdapter{
		public PagerAdapter(FragmentManager fm) {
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
		
		/**
		 * ViewPager can call this several times for the same page, so the net-init state flag
		 * limits the request to one per fragment.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			BaseFragment fragment=(BaseFragment) mFragments.get(position);
			
			// load the category only the first time the page is shown
			if(fragment.getNetInitState()==0){
				fragment.setNetInitState(1);
				String categoryId="100142";
				// The flag stored for this node decides whether getCategory is asked to refresh.
				boolean isRefresh=SharedPreferencesMgr.getNeedRefreshByNode(CollectionActivity.this, categoryId);
				
				Task task = getCategory(Constant.MyGame.COLLECTION, categoryId, isRefresh);
				task.params.put("categoryid", categoryId);
				// arg1 records the page, but handleMessage always delivers the result to the first
				// fragment.
				task.arg1=position;
				task.execu();
			}
		}
	}
	
	@Override
	protected void onTaskCallback(Task task) {
		Message msg=new Message();
		msg.obj=task;
		mHandler.sendMessage(msg);
	}
	
	@Override
	void handleMessage(final BaseFragmentActivity activity, Message msg) {
		Task task=(Task)msg.obj;
		
		// Only COLLECTION results are routed; index 0 is the only fragment that init creates.
		if(task.type==Constant.MyGame.COLLECTION){
			BaseFragment fragment=(BaseFragment) mFragments.get(0);
			fragment.onDataCallback(task);
		}
	}
}
