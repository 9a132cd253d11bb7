/*
 * A fragment-based carousel of Category pages that pads its list at both ends and advances by one
 * page every 4000 ms. addGameBoxAds copies the categories, adds a copy of the last item at the
 * front and of the first item at the end, builds a FragmentStatePagerAdapter and starts the timer.
 * The timer is a Handler runnable that reposts itself only while the stop and pause flags are both
 * false. dispatchTouchEvent pauses it on each touch and restarts it on release or cancel.
 * setFragmentManager must come before addGameBoxAds, and the image loader and click listener must
 * be set before fragments are created.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pellenia.R;
import com.pellenia.bean.Category;
import com.pellenia.ui.fragment.FragmentGameBox;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class GameBoxScrolView extends ViewPager {
	/**
	 * Holds the padded list, so its size is always two more than the last non-empty input.
	 */
	private ArrayList<Category> mGameLists = new ArrayList<Category>();
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	private ImagePagerAdapter mImagePagerAdapter;
	private FragmentManager mFragmentManager;
	private OnClickListener mListener;
	/**
	 * Same stub and caching as mOptions, but bitmaps are drawn with a corner radius of 18.
	 */
	private DisplayImageOptions mRoundCornerOptions;
	private ImagePagerAdapter mAdapter = null;

	public GameBoxScrolView(Context context) {
		super(context);
		init();
	}

	public GameBoxScrolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		this.mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_loading_def) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_loading_def) // 设置图片Uri为空的时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)
		.build();// 创建配置过得DisplayImageOption对象

		mRoundCornerOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def1) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_loading_def1) // 设置图片Uri为空的时候显示的图片
				.displayer(new RoundedBitmapDisplayer(18))
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				.build();// 创建配置过得DisplayImageOption对象

		// Created here, so the auto-advance runnable runs on the thread that built the view.
		mHandler = new Handler();
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.mFragmentManager = fragmentManager;
	}

	/**
	 * An empty list returns at once, keeping the previous pages and the running timer.
	 */
	public void addGameBoxAds(ArrayList<Category> gameLists) {
		if (gameLists.size() == 0) {
			return;
		}
		if (this.mGameLists.size() > 0) {
			this.mGameLists.clear();
		}
		this.mGameLists.addAll(gameLists);
		// Example: input [A,B,C] becomes [C,A,B,C] here; after the prepend index 1 holds A, so the
		// next line gives [C,A,B,C,A].
		this.mGameLists.add(0, this.mGameLists.get(this.mGameLists.size() - 1));
		this.mGameLists.add(this.mGameLists.get(1));
		this.mAdapter = new ImagePagerAdapter(mFragmentManager);
		setAdapter(mAdapter);
		// Keeps every padded page alive off screen instead of letting the adapter destroy and
		// recreate fragments.
		setOffscreenPageLimit(this.mGameLists.size());

		// Removing first ensures repeated calls never leave two timers running.
		this.mHandler.removeCallbacks(runnable);
		this.mHandler.postDelayed(runnable, 4000);
	}

	/**
	 * Returns the padded count, not the number of categories passed in.
	 */
	public int getGameBoxAds() {
		return this.mGameLists.size();
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mGameLists.size();
		}

		@Override
		public Fragment getItem(int index) {
			// Each fragment gets the options, loader and listener held at the moment it is
			// created.
			Category catalog = mGameLists.get(index);
			FragmentGameBox gameBox = FragmentGameBox
					.newInstance(catalog);
			gameBox.setDisplayImageOptions(mOptions);
			gameBox.setImageLoader(mImageLoader);
			gameBox.setOnClickListener(mListener);
			gameBox.setDisplayImageRoundOptions(mRoundCornerOptions);
			return gameBox;
		}

	}

	/**
	 * Precondition: addGameBoxAds must have run with a non-empty list, otherwise mAdapter is null.
	 */
	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		getParent().requestDisallowInterceptTouchEvent(true);// 请求父视图不因为触摸事件而进行拦截
		return super.onInterceptTouchEvent(arg0);
	}

	public void setImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	/**
	 * Stores the listener only for fragments and does not register it on the pager itself, so it
	 * reaches fragments created after this call.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.mListener = l;
	}

	/**
	 * Returns the live internal list, including both padding entries.
	 */
	public ArrayList<Category> getBindDatas() {
		return this.mGameLists;
	}

	private Handler mHandler;
	/**
	 * pause suspends auto-advance until the next resume; stop, set by clear, makes every later
	 * tick do nothing.
	 */
	private boolean pause = false;
	private boolean stop = false;

	/**
	 * Cancels the pending tick and sets stop; a later resume still posts the runnable, but it
	 * returns without advancing.
	 */
	public void clear() {
		this.stop = true;
		this.mHandler.removeCallbacks(runnable);
	}

	/**
	 * Only sets the flag; the tick already posted runs, sees pause and does not repost, so the
	 * chain ends there.
	 */
	public void pause() {
		this.pause = true;
	}

	/**
	 * Clears pause and restarts the 4000 ms countdown from now, dropping any tick that was
	 * pending.
	 */
	public void resume() {
		this.pause = false;
		this.mHandler.removeCallbacks(runnable);
		this.mHandler.postDelayed(runnable, 4000);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Up or cancel restarts the timer; every other action, such as down or move, pauses it.
		if(ev.getAction()==MotionEvent.ACTION_CANCEL||ev.getAction()==MotionEvent.ACTION_UP){
			resume();
		}else {
			pause();
		}
		
		return super.dispatchTouchEvent(ev);
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The runnable reposts itself only on this path, so one paused or stopped tick ends
			// the chain.
			if (!stop && !pause) {
				int i = getCurrentItem();
				setCurrentItem(i + 1);
				mHandler.postDelayed(runnable, 4000);
			}
		}
	};
	
	/**   
     * 当前Item放在最后绘制.   
     */    
    @Override    
    protected int getChildDrawingOrder(int childCount, int i) {    
        // Draws the current page last so it appears above its neighbours. Example with childCount
        // 3 and current item 1: i=0 gives 0, i=1 gives 2 and i=2 gives 1, so drawing order is 0,
        // 2, 1.
        if (i == childCount - 1) {//最后绘制的是当前Item   
            i = getCurrentItem();
        } else if (i >= getCurrentItem()) {//不小于当前Index的图片索引都要加1   
            i++;   
        }    
        return i;   
    }  
}
