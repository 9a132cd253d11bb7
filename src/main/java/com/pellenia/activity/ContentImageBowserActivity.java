/*
 * Shows a full-screen pager over images passed in the intent, opening at a given page. The images
 * come from the showImage extra and the start page from index, which is 0 if absent. A
 * PageStateView tracks the current page through onPageSelected. ImageContentAdapter inflates one
 * page per image and loads its URL with the shared image loader, and tapping an image closes the
 * activity.
 */
package com.pellenia.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pellenia.R;
import com.pellenia.bean.ContentInfo;
import com.pellenia.ui.component.PageStateView;
import com.pellenia.ui.component.RecyclingImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ContentImageBowserActivity extends BaseActivity {
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mAnimateFirstDisplayListener;
	private ArrayList<ContentInfo.ShowImage> showImage;
	private ViewPager viewPager;
	@Override
	public void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.fragment_content_image_bowser);
		super.onCreate(savedInstanceState);
		showImage=(ArrayList<ContentInfo.ShowImage>) getIntent()
				.getSerializableExtra("showImage");
		int index=getIntent().getIntExtra("index", 0);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Images are decoded at a quarter of each side, so 2000×1600 becomes 500×400; ARGB_4444
		// then stores each pixel in two bytes, keeping memory low for large images.
		options.inSampleSize = 4;
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_loading_def2)
				.showImageForEmptyUri(R.drawable.ic_loading_def2)
				.bitmapConfig(Bitmap.Config.ARGB_4444).decodingOptions(options)
				.cacheOnDisc(true).cacheInMemory(true).build();
		mAnimateFirstDisplayListener=new AnimateFirstDisplayListener();
		
		final PageStateView stateView = (PageStateView) findViewById(R.id.ad_page_state);
		// One indicator is created per image, with the start index marked.
		stateView.addPages(showImage.size(), index);
		viewPager=(ViewPager) findViewById(R.id.main_flipper);
		viewPager.setAdapter(new ImageContentAdapter());
		viewPager.setCurrentItem(index);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				stateView.setFocus(position);
			}
		});
	}
	/**
	 * Each page object is the inflated view itself, which is why isViewFromObject compares by
	 * identity and destroyItem casts the object back to a View.
	 */
	class ImageContentAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return showImage.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		/**
		 * 这个方法用来实例化页卡
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			Log.e("info", "instantiateItem=="+position);
			LayoutInflater mInflater = getLayoutInflater();
			View v = mInflater.inflate(R.layout.fragment_content_image_bowser_item, null);
			// The pager asks only for positions from 0 to getCount() - 1, so position indexes
			// showImage directly.
			final ContentInfo.ShowImage showImageItem=showImage.get(position);
			RecyclingImageView coverImage = (RecyclingImageView) v
					.findViewById(R.id.cover_image);
			// Every page shares one click listener, which closes the browser.
			coverImage.setOnClickListener(onClick);
			imageLoader.displayImage(showImageItem.imageurl,
					coverImage, mOptions, mAnimateFirstDisplayListener);
			Log.e("info", "showImageItem.imageurl=="+showImageItem.imageurl);
			try{
				((ViewPager) container).addView(v);
			}catch(Exception e){
			}
			return v;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returning null means the adapter keeps no state of its own when the activity is
		 * recreated.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}
	/**
	 * Messages are accepted but nothing is done with them.
	 */
	@Override
	void handleMessage(BaseActivity activity, Message msg) {
		
	}
	/**
	 * Finishes the activity only when the clicked view is an ImageView; the listener is attached
	 * only to each page's cover image.
	 */
	private View.OnClickListener onClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v instanceof ImageView){
				finish();
			}
		}
	};
}
