/*
 * Hosts a one-page fragment pager that shows the user's gift packages. The first time the pager
 * makes that fragment primary, PagerAdapter sends a first-page gift request with the saved token.
 * The finished task comes back through onTaskCallback and mHandler to handleMessage, which passes
 * gift-record results to the fragment's onDataCallback. The activity also registers a receiver for
 * package install and removal broadcasts.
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
import com.pellenia.controller.Task;
import com.pellenia.ui.component.FragmentPagerAdapter;
import com.pellenia.ui.component.LoadingCtroller;
import com.pellenia.ui.component.NavTabBar;
import com.pellenia.ui.component.TitleBar;
import com.pellenia.ui.component.TransformViewPager;
import com.pellenia.ui.fragment.BaseFragment;
import com.pellenia.ui.fragment.Fragment_MyGifts;
import com.pellenia.util.SharedPreferencesMgr;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGiftsActivity extends BaseColumnActivity{
    private TransformViewPager mViewPager;
    private LoadingCtroller mLoadingCtroller;
    private ArrayList<Fragment> mFragments;
    private MyHandler<MyGiftsActivity> mHandler;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_manager);
        super.onCreate(savedInstanceState);
        init();
    }
    
    private void init(){
        mHandler = new MyHandler<MyGiftsActivity>(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.download_title_bar);
        titleBar.bindActivity(this);
        titleBar.setDisplayName(getString(R.string.title_my_gift_packages));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        NavTabBar navbar = (NavTabBar)findViewById(R.id.download_navtab);
        // Hidden because the pager holds only the gifts page.
        navbar.setVisibility(View.GONE);

        mLoadingCtroller = (LoadingCtroller)findViewById(R.id.app_loading_controller);

        // Marked done at once, since the activity itself does not wait on a request.
        mLoadingCtroller.success();
        
        mFragments = new ArrayList<Fragment>();
        BaseFragment fragment = new Fragment_MyGifts();
        mFragments.add(fragment);

        mViewPager = (TransformViewPager) findViewById(R.id.download_viewpager);
        // The limit equals the page count, here 1.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        filter.addDataScheme("package");

        registerAppStateReceiver(filter);

    }
    
    @Override
    protected void onTaskCallback(Task task) {
        // Wraps the finished task as the Message's obj so handleMessage can cast it back to Task.
        Message msg = new Message();
        msg.obj= task;
        mHandler.sendMessage(msg);
    }

    
    @SuppressWarnings("unchecked")
    @Override
    void handleMessage(BaseFragmentActivity activity, Message msg) {
        Task task = (Task)msg.obj;
        // Only gift-record tasks are forwarded; other task types are dropped.
        if(task.type == Constant.MyGame.GET_GIFTS_RECORD){
            // Index 0 is the single Fragment_MyGifts page created in init.
            BaseFragment fragment = (BaseFragment)mFragments.get(0);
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
            super.setPrimaryItem(container,position,object);
            
            BaseFragment fragment = (BaseFragment)mFragments.get(position);
            // load the first page once, when the fragment is shown for the first time
            if(fragment.getNetInitState() == 0){
                // Set before sending, so the pager's repeated setPrimaryItem calls for this
                // fragment request the first page only once.
                fragment.setNetInitState(1);
                HashMap<String, String> params = new HashMap<String, String>();
				params.put("token" ,SharedPreferencesMgr.getToken(MyGiftsActivity.this));
                // Always page 1 with 10 items per page; any later pages are not requested here.
                params.put("pageNo","1");
                params.put("pageSize","10");
				Task task = getGiftsRecords(Constant.MyGame.GET_GIFTS_RECORD, params);
                task.execu();
            }
        }
    }
}
