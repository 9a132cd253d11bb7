/*
 * A ViewPager subclass with no behaviour of its own beyond an overload of setCurrentItem. Callers
 * can name the listener, transformer and layout-params types through this class. Because
 * OnPageChangeListener extends the support interface, an implementer such as PagerContainer can be
 * passed straight to setOnPageChangeListener.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The support library's ViewPager with the types the app's pagers name through this class: the
 * page-change listener, the page transformer and layout params that carry a drawing index.
 */
public class TransformViewPager extends ViewPager {

	/** Pages in drawing order, for a subclass that turns child drawing order on. */
	protected final ArrayList<View> mDrawingOrderedChildren = new ArrayList<View>();

	public TransformViewPager(Context context) {
		super(context);
	}

	public TransformViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scrolls smoothly to the item, as setCurrentItem(item, true) does.
	 */
	public void setCurrentItem(int item, int velocity) {
		setCurrentItem(item, true);
	}

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public interface PageTransformer {
		/**
		 * @param position the page's place relative to the centre: 0 centred, -1 one page left, 1 one page right
		 */
		void transformPage(View page, float position);
	}

	/**
	 * Built with the inherited no-argument constructor; childIndex starts at 0 until someone sets
	 * it.
	 */
	public static class LayoutParams extends ViewPager.LayoutParams {
		/** The child's index in the pager. */
		public int childIndex;
	}
}
