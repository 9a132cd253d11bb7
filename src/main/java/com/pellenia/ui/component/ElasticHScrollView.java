/*
 * Horizontal scroller that can be switched off entirely. When off, it neither intercepts nor
 * handles touches, so children get them all. Drags may overshoot an end by a fixed 40 dp, while
 * non-touch scrolling keeps the framework's own over-scroll limit.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroller whose content can be dragged a little past either end and springs back
 * on release. IsScroll(false) turns scrolling off and leaves every touch to the children.
 */
public class ElasticHScrollView extends HorizontalScrollView {

	private boolean mIsScroll = true;
	// How far past an end the content follows the finger: 40 dp.
	private int mMaxOverScroll;

	public ElasticHScrollView(Context context) {
		super(context);
		init();
	}

	public ElasticHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Converts dp to pixels; for example, density 2.0 gives 80 px.
		mMaxOverScroll = (int) (40 * getResources().getDisplayMetrics().density);
		setHorizontalScrollBarEnabled(false);
	}

	public void IsScroll(boolean isScroll) {
		this.mIsScroll = isScroll;
	}

	/**
	 * Back to the start, as after the content is replaced.
	 */
	public void resetScrollState() {
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While scrolling is off, the && skips the superclass, so it never sees the gesture.
		return mIsScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false for ACTION_DOWN means the rest of that gesture is not delivered here.
		return mIsScroll && super.onTouchEvent(ev);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// While dragging, the content may pass an end by mMaxOverScroll; the scroller springs it
		// back on release.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				isTouchEvent ? mMaxOverScroll : maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
