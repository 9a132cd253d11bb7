/*
 * Row of page indicator dots that marks the focused page by swapping image resources. init
 * inflates a layout holding page_num_container; addPages adds the dots with the focus image on one
 * of them, addPage and removeLastPage keep mTotalPages in step with the container, and setFocus
 * moves the focus image from curFocusPage to a new dot. onScrollResult forwards valid page indices
 * to setFocus.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellenia.R;

public class PageStateView extends LinearLayout {

	private int curFocusPage = 0;
    
    private int mTotalPages = 0;
    
	public PageStateView(Context context) {
		super(context);
		init();
	}
	
	public PageStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
        // Removes every child added after the inflated component at index 0, keeping the
        // container.
        if (getChildCount() > 1) {
            removeViews(1, getChildCount() - 1);
        }
		curFocusPage = focus;
		LinearLayout linear = (LinearLayout) findViewById(R.id.page_num_container);
		mTotalPages = pageNum;
		for(int i = 0; i < pageNum; i++) {
			ImageView textView = buildPageText(i + 1);
			// The dot at the focus index gets the focus image; the others keep the normal image
			// from buildPageText.
			if(i == curFocusPage){
				textView.setImageResource(R.drawable.ad_state_focus);
			}
			linear.addView(textView);
		}
	}
    
    /**
     * 添加一页
     */
    public void addPage() {
        LinearLayout linear = (LinearLayout) findViewById(R.id.page_num_container);
        mTotalPages++;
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
        // Runs removeLastPage once per counted page, which empties the container and brings the
        // count to 0.
        for (int i = mTotalPages; i > 0; i--) {
            removeLastPage();
        }
    }
    
    public int getTotalPages() {
        return mTotalPages;
    }
	
	public void setFocus(int pageNum){
		LinearLayout linear = (LinearLayout) findViewById(R.id.page_num_container);
		if(pageNum == -1){
			//-1时重新标记当前focus项
			if(curFocusPage != -1){
				// After this branch the final assignment stores -1, so the next setFocus with a
				// page index unmarks no dot.
				ImageView curFocus = (ImageView)linear.getChildAt(curFocusPage);
				curFocus.setImageResource(R.drawable.ad_state_focus);
			}
		}else{
			if(pageNum != curFocusPage){
				ImageView focus = (ImageView)linear.getChildAt(pageNum);
				focus.setImageResource(R.drawable.ad_state_focus);
				// A negative recorded focus means there is no previous dot to reset to the normal
				// image.
				if(curFocusPage >= 0){
					ImageView curFocus = (ImageView)linear.getChildAt(curFocusPage);
					curFocus.setImageResource(R.drawable.ad_state_normal);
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
        if (page != 1) {
        	// Dots after the first are spaced by 8 raw pixels, with no scaling for screen density.
        	marginLayoutParams.leftMargin = 8;
        }
        LayoutParams lp = new LayoutParams(marginLayoutParams);
		view.setLayoutParams(lp);
		view.setImageResource(R.drawable.ad_state_normal);
		return view;
	}

    /**
     * 滚动结束后调用
     */
    public void onScrollResult(int aPageIndex) {
        // 刷新支持的页面状态指示
		if (aPageIndex >= 0 && aPageIndex < mTotalPages) {
			setFocus(aPageIndex);
		}
    }
}
