/*
 * Auto-advancing image banner built on TransformViewPager. addAds or addAdColumns pads the given
 * list with a copy of its last item in front and its first item at the end. It then installs one
 * of two adapters that inflate one image page per entry and starts a Handler loop that steps to
 * the next page every four seconds, after an initial eight. Touching the banner pauses the loop
 * and lifting the finger restarts it, while pause, resume and clear let the host control it. Each
 * page's tag carries its bound item to the shared click listener.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellenia.R;
import com.pellenia.bean.Category;
import com.pellenia.bean.ColumnObject;
import com.pellenia.bean.ContentInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldenia.layou.BootApp;

import java.util.ArrayList;

public class AdScrollView extends TransformViewPager{
	/**
	 * Bound list including the two padding copies added by addAds; getBindDatas returns this same
	 * list, so its indexes match page positions.
	 */
	private ArrayList<ContentInfo> mItems = new ArrayList<ContentInfo>();
	private ArrayList<ColumnObject> mObjectItems = new ArrayList<ColumnObject>();
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private View.OnClickListener mOnItemClickListener;
	private ImagePagerAdapter mImagePagerAdapter;
	private ImagePagerAdapter2 mImagePagerAdapter2;
	/**
	 * Both flags gate runnable: when either is set it returns without reposting, which ends the
	 * loop until something posts it again.
	 */
	private boolean pause = false;
	private boolean stop = false;
	private Handler mHandler;

	public AdScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdScrollView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def1)
				.showImageForEmptyUri(R.drawable.ic_loading_def1).cacheOnDisc(true)
				.build();
		mHandler = new Handler();
	}

	/**
	 * An empty list returns early and leaves the previous pages and loop untouched; a null list
	 * throws on size().
	 */
	public void addAds(ArrayList<ContentInfo> items) {
		if (items.size() == 0) {
			return;
		}

		if(mItems.size() > 0){
			mItems.clear();
		}
		
		mItems.addAll(items);
		// After addAll, the last item is copied to index 0, then the item now at index 1 (the
		// original first) is appended. Example: [A, B, C] becomes [C, A, B, C, A]; a single [A]
		// becomes [A, A, A].
		mItems.add(0, mItems.get(mItems.size() -1));
		mItems.add(mItems.get(1));
		
		// A limit equal to the page count keeps every page instantiated, so images are not
		// reloaded while the banner cycles.
		setOffscreenPageLimit(mItems.size());
		mImagePagerAdapter = new ImagePagerAdapter();
		setAdapter(mImagePagerAdapter);
		// Removing first keeps a single posted chain even if this is called repeatedly; the first
		// step waits eight seconds.
		mHandler.removeCallbacks(runnable);
		mHandler.postDelayed(runnable, 8000);
	}
	
	public void addAdColumns(ArrayList<ColumnObject> items) {
		if (items.size() == 0) {
			return;
		}

		if(mObjectItems.size() > 0){
			mObjectItems.clear();
		}
		
		mObjectItems.addAll(items);
		mObjectItems.add(0, mObjectItems.get(mObjectItems.size() -1));
		mObjectItems.add(mObjectItems.get(1));
		
		setOffscreenPageLimit(mObjectItems.size());
		mImagePagerAdapter2 = new ImagePagerAdapter2();
		setAdapter(mImagePagerAdapter2);
		mHandler.removeCallbacks(runnable);
		mHandler.postDelayed(runnable, 8000);
	}
	
	/**
	 * Forwards to whichever adapters have been created; because both return POSITION_NONE, every
	 * page is rebuilt from the current lists.
	 */
	public void notifyDataSetChanged() {
		if(mImagePagerAdapter != null){
			mImagePagerAdapter.notifyDataSetChanged();
		}
		if(mImagePagerAdapter2 != null){
			mImagePagerAdapter2.notifyDataSetChanged();
		}
	}

	/**
	 * Stops ancestors from intercepting for the whole gesture, so a scrolling parent cannot take
	 * horizontal swipes away from the banner.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(arg0);
	}
	
	/**
	 * Any event other than UP or CANCEL pauses auto-advance; UP or CANCEL resumes it four seconds
	 * later through insideResume.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_CANCEL ||
		      ev.getAction() == MotionEvent.ACTION_UP) {
			//重新开始滑动  
			insideResume();
		}else{
			//暂停滑动  
			pause();
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Draws the page at the current adapter position last so it sits on top. Drawing index
	 * getCurrentItem() and the final index swap, the others keep their slot, and the chosen slot
	 * is mapped through mDrawingOrderedChildren to a child index. Example: five children with
	 * current item 2 give slots 0, 1, 4, 3, 2.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int ret = 0;
		if(i == this.getCurrentItem()){
			ret = childCount - 1;
		}else if(i == (childCount - 1)){
			ret = this.getCurrentItem();
		}else{
			ret = i;
		}
		int result = ((TransformViewPager.LayoutParams)mDrawingOrderedChildren.get(ret).getLayoutParams()).childIndex;
		return result;
	};

	/**
	 * Pages for addAds: one image per ContentInfo, loaded from glaringIconPath.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * Adds the page at child index 0 and shows a placeholder until the loader, if one was set
		 * through setImageLoader, fills it. It then tags the page with its ContentInfo for
		 * mOnItemClickListener. Pages built before setImageLoader keep the placeholder.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = inflate(getContext(), R.layout.fragment_image_detail, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
			imageView.setImageResource(R.drawable.ic_loading_def);
			imageView.setTag(Integer.valueOf(position));
			((TransformViewPager) container).addView(v, 0);
			ContentInfo contentInfo = mItems.get(position);
			if (null != mImageLoader) {
				mImageLoader.displayImage(contentInfo.glaringIconPath, imageView, mOptions);
			}
			v.setTag(contentInfo);
			v.setOnClickListener(mOnItemClickListener);
			return v;
		}
		
		/**
		 * Clearing the drawable drops the page's reference to the loaded image once the page
		 * leaves.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((TransformViewPager) container).removeView((View) object);
			((ImageView)(((View) object).findViewById(R.id.imageView))).setImageDrawable(null);
		}
		
        @Override
        public int getItemPosition(Object object) {
          return POSITION_NONE;
        }

	}
	
	/**
	 * Pages for addAdColumns: columnType 2 holds a ContentInfo and 3 a Category; any other type
	 * shows only the placeholder and leaves the page without a data tag.
	 */
	private class ImagePagerAdapter2 extends PagerAdapter {

		@Override
		public int getCount() {
			return mObjectItems.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = inflate(getContext(), R.layout.fragment_image_detail, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
			imageView.setImageResource(R.drawable.ic_loading_def);
			imageView.setTag(Integer.valueOf(position));
			((TransformViewPager) container).addView(v, 0);
			ColumnObject columnObject = mObjectItems.get(position);
			if (columnObject.columnType == 2) {
				ContentInfo cInfo = (ContentInfo) columnObject.column;
				if (null != mImageLoader) {
					mImageLoader.displayImage(cInfo.glaringIconPath, imageView, mOptions);
				}
				// BANNER_STATE_FLAG decides whether the click listener receives the inner
				// ContentInfo or the wrapping ColumnObject.
				if(BootApp.BANNER_STATE_FLAG)
					v.setTag(cInfo);
				else
					v.setTag(columnObject);
			} else if (columnObject.columnType == 3) {
				Category cCategory = (Category) columnObject.column;
				if (null != mImageLoader) {
					mImageLoader.displayImage(cCategory.iconPath, imageView, mOptions);
				}
				v.setTag(columnObject);
			}
			v.setOnClickListener(mOnItemClickListener);
			return v;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((TransformViewPager) container).removeView((View) object);
			((ImageView)(((View) object).findViewById(R.id.imageView))).setImageDrawable(null);
		}
		
        @Override
        public int getItemPosition(Object object) {
          return POSITION_NONE;
        }

	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.mImageLoader = imageLoader;
	}
	
	public void setOnItemClickListener(View.OnClickListener onClickListener) {
		this.mOnItemClickListener = onClickListener;
	}
	
	public ArrayList<ContentInfo> getBindDatas() {
		return this.mItems;
	}
	
	public ArrayList<ColumnObject> getBindColumnDatas() {
		return this.mObjectItems;
	}
	
	/**
	 * Sets stop, which nothing in this class resets, so auto-advance stays off for the rest of the
	 * view's life even after resume().
	 */
	public void clear() {
		stop = true;
	}
	
	public void pause() {
		pause = true;
	}
	
	/**
	 * Used after a touch ends: restarts the loop with a full four-second wait rather than the
	 * short resume delay.
	 */
	private void insideResume(){
		pause = false;
		mHandler.removeCallbacks(runnable);
		mHandler.postDelayed(runnable, 4000);
	}

	/**
	 * Restarts quickly, after 100 ms, following an external pause; while stop is set the posted
	 * run does nothing.
	 */
	public void resume() {
		pause = false;
		mHandler.removeCallbacks(runnable);
		mHandler.postDelayed(runnable, 100);
	}
	
	/**
	 * Advances one page and reschedules itself every four seconds; when stopped or paused it does
	 * not repost, so a later resume, insideResume or add call is needed to start again.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (!stop && !pause) {
				int curItem = getCurrentItem();
				setCurrentItem(curItem + 1, 10);
				mHandler.postDelayed(runnable, 4000);
			}
		}
	};
	
}
