/*
 * After inflation, takes its first child as the pager and registers itself as that pager's
 * page-change listener. Of the page-change callbacks, only page selection is forwarded to the
 * OnPageSelectedListener, and nothing happens while none is set.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds a pager as its first child (in the layout) and reports each page the pager selects.
 */
public class PagerContainer extends FrameLayout implements TransformViewPager.OnPageChangeListener {

	private TransformViewPager mPager;
	private OnPageSelectedListener mOnPageSelectedListener;

	public interface OnPageSelectedListener {
		void onSelected(int page);
	}

	public PagerContainer(Context context) {
		super(context);
	}

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child must be a TransformViewPager. Any other view throws ClassCastException,
		// and an empty container leaves null, which fails on the next line.
		mPager = (TransformViewPager) getChildAt(0);
		// This takes the pager's single listener slot. Setting another listener on getViewPager()
		// later replaces it and stops the selection callbacks.
		mPager.setOnPageChangeListener(this);
	}

	public TransformViewPager getViewPager() {
		return mPager;
	}

	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		this.mOnPageSelectedListener = listener;
	}

	@Override
	public void onPageSelected(int position) {
		if (mOnPageSelectedListener != null) {
			mOnPageSelectedListener.onSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
