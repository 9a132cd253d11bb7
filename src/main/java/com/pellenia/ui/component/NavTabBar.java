/*
 * A horizontally scrolling tab strip whose tabs are added one at a time. Each tab is tagged with
 * its index so a tap calls setSelected(index, true). finishAdd runs once until reset(): it can
 * stretch the tabs to share a given width and marks the selected tab's text and background.
 * setSelected scrolls the chosen tab into view, slides the indicator image from the old tab to the
 * new one over 100 ms and then notifies the listener. mCurSelected is the shared state that all of
 * these read.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellenia.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class NavTabBar extends ElasticHScrollView {

	private LinearLayout mNavLayout;
	private ImageView mSelctedIndexImg;
	
	private OnNavTabBarSelectedListener mOnNavTabBarSelectListener;
	
	/**
	 * True lets the next finishAdd run; finishAdd sets it false and reset() sets it true again.
	 */
	private boolean mFinishAdd = true;
	/**
	 * Index of the selected tab; setCurSelected changes it without touching any views.
	 */
	private int mCurSelected = 0;
	private int[] mTextColorState = {0xFF585858,0xFF03A9F5};
	private int mSelectedBgRes = R.drawable.transparent;
	private boolean mShowIndexImg = true;
	public int totalLength = 0;
	
	private Context mContext;
	
	public NavTabBar(Context context) {
		super(context);
		init();
	}
	public NavTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void setCurSelected(int curSelected) {
		this.mCurSelected = curSelected;
	}

	public LinearLayout getmNavLayout() {
		return mNavLayout;
	}

	private void init() {
		mContext = getContext();
		if(!isInEditMode()) {
			RelativeLayout container = (RelativeLayout)LinearLayout.inflate(mContext, R.layout.component_navbar_layout , null );
			mSelctedIndexImg = (ImageView)container.findViewById(R.id.navbar_selected_index_image);
			mNavLayout = (LinearLayout)container.findViewById(R.id.navbar_layout);
			this.addView(container);
		}
	}
	
	private void addNavChildView(View child) {
		mNavLayout.addView(child);
		// The tag equals the tab's index when it was added, so the click handler can pass it
		// straight to setSelected.
		child.setTag(mNavLayout.getChildCount() - 1);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected((Integer)v.getTag(),true);
			}
		});
	}
	
	public void addNavChildText(String aText, int aDividerRes) {
		View view = LinearLayout.inflate(mContext, R.layout.component_navbar_tab_item, null);
		TextView tv = (TextView)view.findViewById(R.id.item_text);
		tv.setText(aText);
		// A non-zero resource is drawn as a divider at the tab text's right end.
		if (aDividerRes!=0) {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, aDividerRes, 0);
		}
		this.addNavChildView(view);
		// Shows the indicator on the tab whose new index equals mCurSelected, provided indicators
		// are enabled.
		if ((mNavLayout.getChildCount() == mCurSelected + 1) && mShowIndexImg) {
			view.findViewById(R.id.selected_index_image).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A zero aSelectedBgRes keeps the previous selected background. The guard flag is cleared
	 * before the empty check, so a call on an empty bar still uses up the single run until
	 * reset().
	 */
	public void finishAdd(int aWidth, int aSelectedBgRes) {
		if (mFinishAdd) {
			if(aSelectedBgRes!=0)	this.mSelectedBgRes = aSelectedBgRes;
			mFinishAdd = false;
			int count = mNavLayout.getChildCount();
			if(count == 0) return;
			View navChild = getNavChildView(count - 1);
			// Tabs are stretched only when the last one ends left of this view's right edge. Each
			// then gets aWidth / count, for example 1080 / 4 = 270 px, and integer division drops
			// any remainder. The selected tab is marked either way.
			boolean resize = navChild.getRight() < getRight();
				for (int i = 0; i < count; i++) {
					View view = getNavChildView(i);
					TextView tv = (TextView)view.findViewById(R.id.item_text);
					// Example: aWidth 1080 with 4 tabs makes each tab 270 px wide and full height.
					if (resize) view.setLayoutParams(new LinearLayout.LayoutParams(aWidth / count, LayoutParams.FILL_PARENT));
					if (mCurSelected == i) {
						tv.setSelected(true);
						tv.setBackgroundResource(this.mSelectedBgRes);
					} else {
						tv.setSelected(false);
						tv.setBackgroundResource(0);
					}
					// When tabs are stretched, the last tab loses its compound drawable, so no
					// divider follows it.
					if (resize && i == count - 1) {
						tv.setCompoundDrawables(null, null, null, null);
					}
				}
		}
	}
	
	/**
	 * Selecting the tab that is already selected returns at once without a callback.
	 */
	public void setSelected(int aPosition, boolean aFireCallback) {
		if (mCurSelected == aPosition)  return;
		for (int i = 0; i < mNavLayout.getChildCount(); i++) {
			View view = mNavLayout.getChildAt(i);
			if (i == aPosition) {
				final TextView tv = (TextView)view.findViewById(R.id.item_text);
				// Example: a tab whose right edge is 1200 against a bar right edge of 1080 scrolls
				// the strip by 120.
				if (view.getRight() > getRight()) {
					scrollBy(view.getRight() - getRight(), 0);
				}
				else if (view.getLeft() < getScrollX()) {
					scrollBy(view.getLeft() - getScrollX(), 0);
				}
				// Read before mCurSelected is updated at the end, so this is the tab being left.
				View lastSelectedView = mNavLayout.getChildAt(mCurSelected);
				if (mShowIndexImg) {
					view.findViewById(R.id.selected_index_image).setVisibility(View.VISIBLE);
					mSelctedIndexImg.setVisibility(View.VISIBLE);
					// The indicator takes the old tab's width and slides from its left edge to the
					// new tab's left edge in 100 ms.
					mSelctedIndexImg.getLayoutParams().width = lastSelectedView.getWidth();
					ObjectAnimator anim = ObjectAnimator.ofFloat(mSelctedIndexImg, "translationX", lastSelectedView.getLeft(), view.getLeft()).setDuration(100);
					anim.start();
					// The new tab's text becomes selected only when the slide ends; a cancelled
					// slide leaves it unselected.
					anim.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator arg0) {
						}
						@Override
						public void onAnimationRepeat(Animator arg0) {
						}
						@Override
						public void onAnimationEnd(Animator arg0) {
							tv.setSelected(true);
						}
						@Override
						public void onAnimationCancel(Animator arg0) {
							tv.setSelected(false);
						}
					});
				} else {
					tv.setSelected(true);
					tv.setBackgroundResource(this.mSelectedBgRes);
				}
				// The callback fires inside the loop, before mCurSelected is updated, so
				// getCurrentSelectedPosition still returns the old tab during it.
				if (aFireCallback && mOnNavTabBarSelectListener!=null)	mOnNavTabBarSelectListener.onTabSelected(aPosition);
			} else if (i == mCurSelected) {
				view.setSelected(false);
				TextView tv = (TextView)view.findViewById(R.id.item_text);
				tv.setSelected(false);
				tv.setBackgroundResource(0);
				view.findViewById(R.id.selected_index_image).setVisibility(View.INVISIBLE);
			}
		}
		mCurSelected = aPosition;
	}
	
	public int getCurrentSelectedPosition() {
		return this.mCurSelected;
	}
	
	public View getNavChildView(int aIndex) {
		// Any index outside 0..childCount-1 returns null instead of throwing.
		return (aIndex<0 || aIndex >= mNavLayout.getChildCount()) ? null : mNavLayout.getChildAt(aIndex);
	}
	
	/**
	 * Allows the next finishAdd to run again, for example after the tabs have been rebuilt.
	 */
	public void reset() {
		this.mFinishAdd = true;
	}
	
	public void setOnNavTabSelectedListener(OnNavTabBarSelectedListener aListener) {
		this.mOnNavTabBarSelectListener = aListener;
	}
	
	public static interface  OnNavTabBarSelectedListener {
		public void onTabSelected(int aIndex);
	}

	public boolean isShowIndexImg() {
		return mShowIndexImg;
	}

	/**
	 * Checked when tabs are added and when they are selected, so set it before adding tabs.
	 */
	public void setShowIndexImg(boolean mShowIndexImg) {
		this.mShowIndexImg = mShowIndexImg;
	}

	public void setTextColorState(int[] mTextColorState) {
		this.mTextColorState = mTextColorState;
	}
	
}
