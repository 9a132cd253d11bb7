/*
 * A horizontally swiped pager in which each page is a four-column grid of ContentInfo items, and
 * tapping an item opens ContentActivity for that item. addAds replaces the list of pages and
 * installs a fresh adapter. When the pager asks for a page, instantiateItem inflates a grid layout
 * and gives it a grid adapter built from the shared image loader, display options and loading
 * listener. setImageLoader and setImageLoadingListener should therefore be called before pages are
 * created, because each page reads those fields at creation time.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pellenia.R;
import com.pellenia.activity.ContentActivity;
import com.pellenia.adapter.FragmentContentDetailGridAdapter;
import com.pellenia.bean.ContentInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 广告滚动器;
 */
public class ContentRemmendView extends TransformViewPager {

	/**
	 * One inner list per page; the outer list's size is the page count reported by the adapter.
	 */
	private ArrayList<ArrayList<ContentInfo>> mItems = new ArrayList<ArrayList<ContentInfo>>();
	/**
	 * Built in init(): downloaded images are cached on disk but not in memory, and ic_loading_def
	 * shows both while loading and when the URI is empty.
	 */
	private DisplayImageOptions mOptions;
	private ImagePagerAdapter mImagePagerAdapter;

	private Context mContext;

	/**
	 * Passed into each page's grid adapter when the page is instantiated, so a later change
	 * affects only pages created afterwards.
	 */
	private ImageLoadingListener imageLoadingListener;

	private ImageLoader mImageLoader;

	public ContentRemmendView(Context ctx) {
		super(ctx);
		init();
		mContext = ctx;
	}

	public ContentRemmendView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init();
		mContext = ctx;
	}

	private void init() {
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_def)//设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_loading_def)//设置图片Uri为空的时候显示的图片
				.cacheInMemory(false)//设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
				.build();//创建配置过得DisplayImageOption对象

	}

	/**
	 * Copies the given pages into the field's own list, replacing any earlier ones, then sets a
	 * new adapter so the pager rebuilds from page 0. An empty argument leaves zero pages.
	 */
	public void addAds(ArrayList<ArrayList<ContentInfo>> mItems) {
		if (this.mItems.size() > 0) {
			this.mItems.clear();
		}
		this.mItems.addAll(mItems);
		mImagePagerAdapter = new ImagePagerAdapter();
		setAdapter(mImagePagerAdapter);
	}

	/**
	 * Call only after addAds; until then mImagePagerAdapter is null.
	 */
	public void notifyDataSetChanged() {
		mImagePagerAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// Asked on every intercept pass so an enclosing scrolling parent does not take over swipes
		// that start on this pager.
		getParent().requestDisallowInterceptTouchEvent(true);// 请求父视图不因为触摸事件而进行拦截
		return super.onInterceptTouchEvent(arg0);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key returned by instantiateItem is the inflated view itself, so identity
			// comparison is enough.
			return arg0.equals(arg1);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent; it is attached to the container below at index 0.
			View v = LinearLayout.inflate(getContext(), R.layout.adapter_fragment_content_detail_grid, null);
			final ArrayList<ContentInfo> ContentInfos = mItems.get(position);
			final FixedGridView gridView = (FixedGridView) v.findViewById(R.id.recommand_grid);
			gridView.setNumColumns(4);
			FragmentContentDetailGridAdapter mGridAdapter = new FragmentContentDetailGridAdapter(mContext, ContentInfos, mImageLoader,
					mOptions, imageLoadingListener);
			gridView.setAdapter(mGridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The tapped item's ContentInfo comes from the ViewHolder that the grid
					// adapter stores as the row's tag, not from the click position.
					FragmentContentDetailGridAdapter.ViewHolder holder =(FragmentContentDetailGridAdapter.ViewHolder) arg1.getTag();
					ContentInfo contentInfo = holder.contentInfo;
					Intent intent = new Intent(mContext,ContentActivity.class);
					// Both the code and the whole ContentInfo are sent as extras, so ContentInfo
					// must be a type Intent.putExtra accepts.
					intent.putExtra("contentCode", contentInfo.contentCode);
					intent.putExtra("contentInfo", contentInfo);
					mContext.startActivity(intent);
				}
			});
			((TransformViewPager) container).addView(v, 0);
			// Returning the view makes it the object later passed to isViewFromObject and
			// destroyItem.
			return v;
		}

		/**
		 * Removes exactly the view that instantiateItem returned for this position.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((TransformViewPager) container).removeView((View) object);
		}
	}

	/**
	 * Read each time a page is instantiated; set it before addAds so the first pages get it.
	 */
	public void setImageLoader(ImageLoader mImageLoader) {
		this.mImageLoader = mImageLoader;
	}

	public void setImageLoadingListener(ImageLoadingListener imageLoadingListener) {
		this.imageLoadingListener = imageLoadingListener;
	}
}
