/*
 * Bottom tab bar on ElasticHScrollView whose tabs show an icon above their text. init inflates the
 * tab row only outside edit mode, so in a layout editor mNavLayout stays null. addNavChildText
 * appends a tab, tags it with its position for click handling and stores the tab's tip image in
 * mBadgetViews under the tab text, which showBadgeText and hideBadgeView look up. finishAdd splits
 * the width equally when the tabs fall short of the view and marks the selected tab. setSelected
 * records the new index first, then marks the new tab, clears the old one and passes both indices
 * to the listener.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellenia.R;

import java.util.HashMap;
import java.util.Map;

public class NavTabBottomBar extends ElasticHScrollView {
    private Context mContext;
	private LinearLayout mNavLayout;
    /**
     * Cleared by finishAdd so it lays out only once; reset is the only method that sets it again.
     */
    private boolean mFinishAdd = true;//是否addNavChildText后仍在装载TabBar
    private int mCurSelected = 0;//当前选中的index
    private int mSelectedBgRes = R.drawable.transparent;//选中item文字的背景图标
    private OnNavTabBarSelectedListener mOnNavTabBarSelectListener;
    /**
     * Defaults to false, so setSelected marks the new tab's text unless this is turned on.
     */
    private boolean mShowIndexImg = false;//是否显示选中item的下方提示图标
    public int totalLength = 0;
	/**
	 * Keyed by tab text; two tabs with the same text leave only the later tab's image in the map,
	 * so badge calls reach only that one.
	 */
	private Map<String,ImageView> mBadgetViews = new HashMap<String, ImageView>();
	
    public NavTabBottomBar(Context context) {
        super(context);
        init();
    }
    
    public NavTabBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * 设置当前被选中的index
     * 
     * @param currentSelected
     */
    public void setCurSelected(int currentSelected) {
        mCurSelected = currentSelected;
    }

    public LinearLayout getmNavLayout() {
        return mNavLayout;
    }
    
    /**
     * 初始化TabBar
     */
    private void init() {
        mContext = getContext();
        if (!isInEditMode()) {
    		RelativeLayout component = (RelativeLayout)LinearLayout.inflate(mContext, R.layout.component_bottom_navbar_layout, null);
            mNavLayout = (LinearLayout) component.findViewById(R.id.navbar_layout);
            addView(component);
        } 
    }
    
    private void addNavChildView(View item) {
        mNavLayout.addView(item);
        // Tag is the position just taken, e.g. the first tab gets 0; the click handler passes it
        // to setSelected.
        item.setTag(mNavLayout.getChildCount() - 1);//从左至右
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                setSelected(position, true);
            }
        });
    }
    
	private void addNavView(String column,ImageView imageView) {
		mBadgetViews.put(column, imageView);
	}
	
	/**
	 * Unknown column names are ignored; otherwise the tip image of the tab with that text becomes
	 * visible.
	 */
	public void showBadgeText(String column) {
		ImageView view = mBadgetViews.get(column);
		if(null == view) {
			return;
		}
		view.setVisibility(View.VISIBLE);
	}
	
	public void hideBadgeView(String column) {
		ImageView view = mBadgetViews.get(column);
		if(null == view) {
			return;
		}
		view.setVisibility(View.GONE);
	}
	
    /**
     * 添加文字Tab（可添加多个文字Tab）
     * @param text
     * @param drawableId 文字Tab上方显示的图标
     */
    public void addNavChildText(String text, int dividerRes, int drawableId) {
        View item = LinearLayout.inflate(mContext, R.layout.component_bottom_navbar_tab_item, null);
        TextView itemText = (TextView) item.findViewById(R.id.item_text);
        ImageView tipImage = (ImageView)item.findViewById(R.id.item_tip);
        itemText.setText(text);
        if (drawableId != 0) {
        	// The icon goes in the top slot, so it sits above the text.
        	itemText.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        }
        addNavChildView(item);
        // The tab text itself becomes the key for later badge calls.
        addNavView(text, tipImage);
    }

    /**
     * 最后一个Tab添加完成后调用此函数，按屏幕宽度平分每个Tab宽度
     * 
     * @param screenWidth 屏幕宽度
     * @param resId 选中Tab的背景图标resource id
     */
    @SuppressWarnings("deprecation")
    public void finishAdd(int screenWidth, int resId) {
        if (mFinishAdd) {
            if (resId != 0) {
                mSelectedBgRes = resId;
            }
            mFinishAdd = false;
            int navChildrenLength = mNavLayout.getChildCount();
            if (navChildrenLength != 0) {
                View lastNavChildView = getNavChildView(navChildrenLength - 1);
                // Widths change only when the last tab ends left of this view's right edge, based
                // on the last layout pass. The selected tab is marked either way.
                boolean resize = lastNavChildView.getRight() < getRight();
                    for (int i = 0; i < navChildrenLength; i++) {
                        View item = getNavChildView(i);
                        TextView itemText = (TextView) item.findViewById(R.id.item_text);

                        // Each tab gets an equal integer share, e.g. 1080 / 4 = 270 px; with 7
                        // tabs each gets 154 px and the 2 px remainder is left over.
                        if (resize) item.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / navChildrenLength, ViewGroup.LayoutParams.FILL_PARENT));

                        // Selection marking runs whether or not widths changed.
                        if (mCurSelected == i) {
                        	itemText.setBackgroundResource(mSelectedBgRes);//当前选中的Tab，显示指定的选中背景图
                        	itemText.setSelected(true);
                        } else {
                        	itemText.setSelected(false);
                        	itemText.setBackgroundResource(0);
                        }
                    }
            }
        }
    }
    
    /**
     * 选中某个Tab
     * 
     * @param index 选中的Tab位置
     * @param runListener 是否执行选中监听事件
     */
    public void setSelected(int index, final boolean runListener) {
        if (mCurSelected == index) {
            return;
        }
        // mCurSelected is updated before the loop, so a listener calling
        // getCurrentSelectedPosition sees the new index, while lastCurSelected keeps the old one
        // for clearing and for the callback.
        int lastCurSelected = mCurSelected;
        mCurSelected = index;
        for (int i = 0; i < mNavLayout.getChildCount(); i++) {
            View child = mNavLayout.getChildAt(i);
            if (i == index) {
                final TextView itemText = (TextView) child.findViewById(R.id.item_text);
                // With mShowIndexImg true, the new tab's text is not marked here, though the old
                // tab is still cleared.
                if (!mShowIndexImg) {
                    itemText.setSelected(true);
                    itemText.setBackgroundResource(mSelectedBgRes);
                }
                if (runListener && mOnNavTabBarSelectListener != null) {
                    mOnNavTabBarSelectListener.onTabSelected(lastCurSelected, index);
                }
            } else if (i == lastCurSelected) {
                child.setSelected(false);
                final TextView itemText = (TextView) child.findViewById(R.id.item_text);
                itemText.setSelected(false);
                itemText.setBackgroundResource(0);
            }
        }
    }
    
    /**
     * 获取当前选中的Tab位置
     * 
     * @return 当前选中的Tab位置
     */
    public int getCurrentSelectedPosition() {
        return mCurSelected;
    }
    
    /**
     * 获取指定位置的Tabview
     * 
     * @param position Tabview位置
     * @return 指定位置的Tabview
     */
    public View getNavChildView(int position) {
        // Gives null for any position outside the current tabs.
        return (position >= 0 && position < mNavLayout.getChildCount()) ? mNavLayout.getChildAt(position) : null;
    }
    
    /**
     * 允许再次调用finishAdd()重新布局Tab
     */
    public void reset() {
        // Only the finishAdd guard is reset; the tabs, the selection and the badge map stay as
        // they are.
        mFinishAdd = true;
    }
    
    /**
     * 设置Tab被选监听事件
     * 
     * @param listener 监听对象
     */
    public void setOnNavTabSelectedListener(OnNavTabBarSelectedListener listener) {
        mOnNavTabBarSelectListener = listener;
    }
    
    public boolean isShowIndexImg() {
        return mShowIndexImg;
    }
    
    public void setShowIndexImg(boolean showIndexImg) {
        mShowIndexImg = showIndexImg;
    }

    public interface OnNavTabBarSelectedListener {
        /**
         * Tab被选择时监听事件
         * 
         * @param lastIndex 之前选中的Tab位置
         * @param index 选中的Tab位置
         */
        void onTabSelected(int lastIndex, int index);
        void onTabSelected(int index);
    }
}
