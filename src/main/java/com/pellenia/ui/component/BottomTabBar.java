/*
 * Bottom navigation bar inside ElasticHScrollView. Each tab is inflated from
 * component_bottombar_layout_item, appended to mNavLayout and tagged with its index, and a tap
 * calls setSelected with the callback enabled. Once the tabs are added, finishAdd runs a single
 * time to give each tab an equal share of the screen width and to paint the selected and normal
 * styles; reset allows it to run again. Later, setSelected restyles only the newly chosen and the
 * previously chosen tabs and notifies the two-argument listener method.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenia.R;

/**
 * <p>Description: 底部标签栏</p>
 */
public class BottomTabBar extends ElasticHScrollView
{
	private Context mContext;
	private LinearLayout mNavLayout;
	/**
	 * One-shot guard for finishAdd; cleared when finishAdd starts its work and set again only by
	 * reset().
	 */
	private boolean mFinishAdd = true;
	private int mCurSelected = 0;
	private int mSelectedBgRes = R.drawable.transparent;
	private OnNavTabBarSelectedListener mOnNavTabBarSelectListener;

	//当前选择的背景图左右填充
	private Rect mBgDrawablePadding = new Rect();

	private boolean mShowIndexImg = true;
	private int mNormalTextColor = 0xff949494;
	private int mFocusTextColer = 0xff949494;


	public BottomTabBar(Context context)
	{
		super(context);
		init();
	}


	public BottomTabBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	/**
	 * Only stores the index; tabs are not restyled until finishAdd or a later setSelected, so set
	 * it before finishAdd to pick the initial tab.
	 */
	public void setCurSelected(int mCurSelected) {
		this.mCurSelected = mCurSelected;
	}
	
	public LinearLayout getmNavLayout() {
		return mNavLayout;
	}
	
	private void init()
	{
		mContext = getContext();
		
		mNavLayout = (LinearLayout) inflate(mContext,R.layout.component_bottombar_layout, null);

		addView(mNavLayout);
	}




	/**
	 * The tag equals the child index because the view is always appended last; the click handler
	 * relies on the tag being an Integer.
	 */
	private void addNavChildView(View view){
		
		mNavLayout.addView(view);
		view.setTag(mNavLayout.getChildCount() - 1);
		view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSelected((Integer) v.getTag() , true);	
			}
		});
		
	}

	/**
	 * The tab icon comes from resId.
	 */
	public void addNavChildText(String text,int res, int resId) {
		View view = inflate(mContext, R.layout.component_bottombar_layout_item, null);
		ImageView imageView = (ImageView)view.findViewById(R.id.bottombar_image);
		imageView.setImageResource(resId);
		
		TextView tv = (TextView)view.findViewById(R.id.bottombar_text);
			tv.setText(text);
		
		addNavChildView(view);
	}

	/**
	 * The tab icon comes from res.
	 */
	public void addNavChild(String text, int px, int res, int resId){
		View view = inflate(mContext, R.layout.component_bottombar_layout_item, null);
		
		ImageView imageView = (ImageView)view.findViewById(R.id.bottombar_image);
		imageView.setImageResource(res);
		
		TextView tv = (TextView)view.findViewById(R.id.bottombar_text);
		tv.setText(text);
		
		addNavChildView(view);
	}

	/**
	 * Call after layout: tabs are resized only if the last tab ends left of the bar's right edge,
	 * meaning the tabs do not fill the width. Before layout both edges are 0, so the test fails
	 * and the guard is still consumed. Each tab gets screenWidth/count pixels, e.g. 1080/4 = 270,
	 * while 1080/7 = 154 leaves 2 px over.
	 */
	public void finishAdd(int screenWidth, int selectedBgRes)
	{
		if (mFinishAdd)
		{	
			if (selectedBgRes != 0)
				mSelectedBgRes = selectedBgRes;

			//防止重复调用
			mFinishAdd = false;
			// The guard is cleared before the empty check, so a call with no tabs also uses up the
			// one run.
			int count = mNavLayout.getChildCount();
			if (count == 0)
				return;
			
			if (getNavChildView(count - 1).getRight() < getRight())
			{
				View view;
				for (int i = 0; i < count; i++)
				{
					view = getNavChildView(i);

					view.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/count, LinearLayout.LayoutParams.MATCH_PARENT));
					TextView tv = (TextView) view.findViewById(R.id.bottombar_text);
					ImageView view1 = (ImageView) view.findViewById(R.id.bottombar_image);
					
					if (mCurSelected == i)
					{
						tv.setTextColor(mFocusTextColer);
						tv.setSelected(true);
						tv.setBackgroundResource(mSelectedBgRes);
					}
					else
					{
						tv.setTextColor(mNormalTextColor);
						
						// Only the selected tab gets mSelectedBgRes as a background.
						tv.setBackgroundResource(0);
					}
					
					// The last tab's TextView loses its compound drawables.
					if (i == (count - 1))
					{
						tv.setCompoundDrawables(null, null, null, null);
					}
				}
			}
		}
	}

	/**
	 * 选中标签
	 * @param position 要选择标签的index
	 * @param callback 是否回调 OnNavTabBarSelectedListener 的方法
	 */
	public void setSelected(int position, boolean callback)
	{
		// Reselecting the current tab does nothing, so no callback fires. An index outside the
		// tabs still updates mCurSelected and restyles the old tab as normal, but no tab is
		// focused and the listener is not called.
		if (mCurSelected != position)
		{
			 int lastCurSelected = mCurSelected; 
			 mCurSelected = position;
			
			 for(int i=0; i< mNavLayout.getChildCount(); i++){
				 View view = mNavLayout.getChildAt(i);
				 TextView tv = (TextView) view.findViewById(R.id.bottombar_text);
				 ImageView view1 = (ImageView) view.findViewById(R.id.bottombar_image);
				 if(i == position){
					
					 tv.setTextColor(mFocusTextColer);
					 tv.setBackgroundResource(mSelectedBgRes);
					 // The listener runs inside the loop, before tabs after position are restyled.
					 if(callback){
					    if(null != mOnNavTabBarSelectListener) {
					    	mOnNavTabBarSelectListener.onTabSelected(lastCurSelected, position);
					    }
					 }
				 }else{
					 if(i == lastCurSelected){
						  tv.setTextColor(mNormalTextColor);
						  tv.setBackgroundResource(0);
					 }
				 }
			 }
		}
	}

	/**
	 * New colours apply only at the next finishAdd or setSelected; existing tabs keep their
	 * current colours.
	 */
	public void setTextState(int normalColor, int focusColor){
		mNormalTextColor = normalColor;
		mFocusTextColer = focusColor;
	}
	

	public int getCurrentSelectedPosition()
	{
		return mCurSelected;
	}

	/**
	 * Returns null for indexes outside the current children.
	 */
	public View getNavChildView(int position)
	{
		if (position >= 0 && position < mNavLayout.getChildCount())
			return mNavLayout.getChildAt(position);
		else
			return null;
	}

	/**
	 * 重置，准备重新添加标签
	 */
	public void reset()
	{
		mFinishAdd = true;
	}


	public void setOnNavTabSelectedListener(OnNavTabBarSelectedListener l)
	{
		mOnNavTabBarSelectListener = l;
	}


	public boolean isShowIndexImg()
	{
		return mShowIndexImg;
	}


	public void setShowIndexImg(boolean showIndexImg)
	{
		this.mShowIndexImg = showIndexImg;
	}


	/**标签切换监听器*/
	public static interface OnNavTabBarSelectedListener
	{
		/** 
		 * 通知当前上次选中标签和当前选择标签
		 * @param lastPosition 上次选中标签
		 * @param position 当前选择标签
		 */
		void onTabSelected(int lastPosition, int position);
		/** 
		 * 通知当前选择标签
		 * @param position 当前选择标签
		 */
		void onTabSelected(int position);
	}
	
	


	class ImgState{
	    private int normalStateRes;
	    private int focusStateRes;
	}
	
}
