/*
 * Row of small page indicator dots. init inflates a layout that holds page_num_container, and
 * every page method works on that container. addPages rebuilds the dots, each using a selector
 * drawable whose look follows its selected state, which setSelected and onScrollResult switch.
 * addPage and removeLastPage keep mTotalPages in step with the container's children. setFocus
 * instead swaps image resources directly and records the argument in curFocusPage.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellenia.R;
import com.pellenia.util.Util;

public class PageStateSmallView extends LinearLayout {

	private int curFocusPage = 0;
    
    private int mTotalPages = 0;
    private Context mContext;
    
	public PageStateSmallView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public PageStateSmallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout component = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.component_page_state, null);
        addView(component, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * 添加指定个数的page
	 * @param pageNum
	 */
	public void addPages(int pageNum, int focus) {
        // Removes every child added after the inflated component at index 0, keeping the container
        // itself.
        if (getChildCount() > 1) {
            removeViews(1, getChildCount() - 1);
        }
		curFocusPage = focus;
		LinearLayout linear = (LinearLayout) findViewById(R.id.page_num_container);
		linear.removeAllViews();
		mTotalPages = pageNum;
		for(int i = 0; i < pageNum; i++) {
			ImageView textView = buildPageText(i + 1);
			// Only the dot at focus starts selected; the selector drawable picks its image from
			// that state.
			textView.setSelected(i == focus);
			linear.addView(textView);
		}
	}
    
    /**
     * 添加一页
     */
    public void addPage() {
        LinearLayout linear = (LinearLayout) findViewById(R.id.page_num_container);
        mTotalPages++;
        // The new dot's number is the new total, so only the very first dot ever built lacks a
        // left margin.
        ImageView view = buildPageText(mTotalPages);
        linear.addView(view);
    }
    
    /**
     * 删除一页
     */
    public void removeLastPage() {
        LinearLayout linear = (LinearLayout) findViewById(R.id.page_num_container);
        mTotalPages--;
        linear.removeViewAt(linear.getChildCount() - 1);
    }
    
    /**
     * 删除所有页
     */
    public void removeAllPage() {
        // Calls removeLastPage mTotalPages times; each call lowers the count and removes the last
        // dot.
        for (int i = mTotalPages; i > 0; i--) {
            removeLastPage();
        }
    }
    
    public int getTotalPages() {
        return mTotalPages;
    }
	
	public void setSelected(int index) {
		LinearLayout linear = (LinearLayout) findViewById(R.id.page_num_container);
		// Walks mTotalPages children, so the container must hold at least that many dots.
		for(int i = 0; i < mTotalPages; i++) {
			ImageView curFocus = (ImageView) linear.getChildAt(i);
			curFocus.setSelected(i == index);
		}
		curFocusPage = index;
	}

	public void setFocus(int pageNum){
		LinearLayout linear = (LinearLayout) findViewById(R.id.page_num_container);
		if(pageNum == -1){
			//-1时重新标记当前focus项
			if(curFocusPage != -1){
				// After this branch the final assignment stores -1, so a later setFocus with a
				// page index unmarks no dot.
				ImageView curFocus = (ImageView)linear.getChildAt(curFocusPage);
				curFocus.setImageResource(R.drawable.ad_state_small_focus);
			}
		}else{
			if(pageNum != curFocusPage){
				ImageView focus = (ImageView)linear.getChildAt(pageNum);
				focus.setImageResource(R.drawable.ad_state_small_focus);
				// A negative recorded focus means there is no previous dot to reset.
				if(curFocusPage >= 0){
					ImageView curFocus = (ImageView)linear.getChildAt(curFocusPage);
					curFocus.setImageResource(R.drawable.ad_state_small_normal);
				}
			}
		}
		curFocusPage = pageNum;
	}
	
	public int getCurFocusPage() {
		return curFocusPage;
	}

	public void setCurFocusPage(int curFocusPage) {
		this.curFocusPage = curFocusPage;
	}
	
	private ImageView buildPageText(int page) {
		ImageView view = new ImageView(getContext());
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        // The first dot gets no left margin; every later dot is spaced by Util.zoomInt(mContext,
        // 8.0F).
        if (page != 1) {
        	marginLayoutParams.leftMargin = Util.zoomInt(mContext, 8.0F);
        }
        LayoutParams lp = new LayoutParams(marginLayoutParams);
		view.setLayoutParams(lp);
		view.setImageResource(R.drawable.ad_state_selector);
		return view;
	}

    /**
     * 滚动结束后调用
     */
    public void onScrollResult(int aPageIndex) {
        // 刷新支持的页面状态指示
		if (aPageIndex >= 0 && aPageIndex < mTotalPages) {
			setSelected(aPageIndex);
		}
    }

}
