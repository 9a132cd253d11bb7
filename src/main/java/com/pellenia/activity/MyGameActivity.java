/*
 * Hosts a one-page fragment pager that shows either purchase history or the game list, chosen by
 * BootApp.QUERY_COMSUME_RECORDS_FLAG. When the pager first makes that fragment primary,
 * PagerAdapter sends its first-page request. The finished task comes back through onTaskCallback
 * and mHandler to handleMessage, which passes it to the fragment's onDataCallback. The activity
 * also registers a receiver for package install and removal broadcasts.
 */
package com.pellenia.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.bean.ContentInfo;
import com.pellenia.bean.GamePackage;
import com.pellenia.controller.Task;
import com.pellenia.ui.component.FragmentPagerAdapter;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.NavTabBar;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.ui.component.TransformViewPager;
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.ui.fragment.Fragment_MyGame;
import com.pellenia.ui.fragment.Fragment_PurchaseHistory;
import com.pellenia.util.SharedPreferencesMgr;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGameActivity extends BaseColumnActivity {
	private TransformViewPager mViewPager;
	private ArrayList<Fragment> mFragments;
	private LoadingCtroller mLoadingCtroller;
	private MyHandler<MyGameActivity> mHandler;
	private ArrayList<GamePackage> mUpdateGames = new ArrayList<GamePackage>();
	private ArrayList<ContentInfo> mDownloadRecords = new ArrayList<ContentInfo>();

	static {
		// Loads the native apkpatch library when the class is first loaded; any Throwable, such as
		// a missing library, is caught so the activity still opens.
		try {
			System.loadLibrary("apkpatch");
		} catch (Throwable e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_app_manager);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mHandler = new MyHandler<MyGameActivity>(this);
		TitleBar titleBar = (TitleBar) findViewById(R.id.download_title_bar);
		titleBar.bindActivity(this);
		titleBar.setDisplayName(getString(R.string.title_purchase_history));

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		NavTabBar navbar = (NavTabBar) findViewById(R.id.download_navtab);
		// Hidden because the pager only ever holds one page.
		navbar.setVisibility(View.GONE);

		mLoadingCtroller = (LoadingCtroller) findViewById(R.id.app_loading_controller);

		// The activity does not wait on a request itself, so its loading controller is marked done
		// at once.
		mLoadingCtroller.success();

		mFragments = new ArrayList<Fragment>();
		BaseFragment fragment;
		// The same flag also chooses the request type and paging parameters in setPrimaryItem, so
		// the fragment and its request always match.
		if(BootApp.QUERY_COMSUME_RECORDS_FLAG){
			fragment = new Fragment_PurchaseHistory();
		}else {
			fragment = new Fragment_MyGame();
		}
		mFragments.add(fragment);

		mViewPager = (TransformViewPager) findViewById(R.id.download_viewpager);
		// The limit equals the page count, here 1.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed broadcasts carry a package: data URI, so without this scheme
		// the filter would not match them.
		filter.addDataScheme("package");

		registerAppStateReceiver(filter);
	}

	@Override
	protected void onTaskCallback(Task task) {
		Message msg = new Message();
		msg.obj = task;
		mHandler.sendMessage(msg);
	}

	@SuppressWarnings("unchecked")
	@Override
	void handleMessage(BaseFragmentActivity activity, Message msg) {
		Task task = (Task) msg.obj;
		// Only the two record types are forwarded; any other task type is ignored here.
		if (task.type == Constant.MyGame.GET_DOWNLOAD_RECORD || task.type == Constant.MyGame.QUERY_COMSUME_RECORDS) {
			// Index 0 is the only page, the fragment chosen in init.
			BaseFragment fragment = (BaseFragment) mFragments.get(0);
			fragment.onDataCallback(task);
		}

	}

	public class PagerAdapter extends FragmentPagerAdapter {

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

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);

			BaseFragment fragment = (BaseFragment) mFragments.get(position);
			// load the first page once, when the fragment is shown for the first time
			if (fragment.getNetInitState() == 0) {
				// Set before the request is sent, so the pager's repeated setPrimaryItem calls for
				// the same fragment do not send it again.
				fragment.setNetInitState(1);

                int type = Constant.MyGame.GET_DOWNLOAD_RECORD;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("token", SharedPreferencesMgr.getToken(MyGameActivity.this));
				// Consumption records are paged by startPos and download records by pageNo; both
				// begin at 1 with 10 items per page.
				if(BootApp.QUERY_COMSUME_RECORDS_FLAG){
                    type = Constant.MyGame.QUERY_COMSUME_RECORDS;
                    params.put("startPos","1");
                    params.put("pageSize","10");
                }else{
                    params.put("pageNo","1");
                    params.put("pageSize","10");
                }
				Task task = getDownloadRecords(type, params);
				task.execu();
			}
		}
	}

}
