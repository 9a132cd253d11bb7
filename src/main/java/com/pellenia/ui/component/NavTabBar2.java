/*
 * Horizontal scrolling tab strip built on ElasticHScrollView. init inflates a layout that holds
 * the row of tabs and a separate indicator image. addNavChildText appends each tab, tags it with
 * its position and routes its clicks to setSelected. finishAdd is called once after the tabs are
 * added; it sizes the tabs and paints the selected and unselected text, and mFinishAdd blocks
 * repeat runs until reset. setSelected scrolls the chosen tab into view, moves the indicator or
 * marks the text, clears the old tab, notifies the listener and then stores the index in
 * mCurSelected, which the other methods read.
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
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class NavTabBar2 extends ElasticHScrollView {
    private Context mContext;
    private LinearLayout mNavLayout;
    private ImageView mSelctedIndexImg;//选中item下方的提示图标
    private boolean mFinishAdd = true;//是否addNavChildText后仍在装载TabBar
    /**
     * Index of the selected tab. addNavChildText reads it to decide which item shows its own
     * indicator, and finishAdd reads it to decide which tab gets the selected color, so it must be
     * set before those calls to affect them.
     */
    private int mCurSelected = 0;//当前选中的index
    /**
     * Index 0 is used for unselected text and index 1 for selected text; setTextColorState
     * replaces the whole array, so any replacement needs at least two entries.
     */
    private int[] mTextColorState = {-9605779, -4060927};
    private int mSelectedBgRes = R.drawable.transparent;//选中item文字的背景图标
    private OnNavTabBarSelectedListener mOnNavTabBarSelectListener;
    /**
     * When true, setSelected animates mSelctedIndexImg instead of marking the new tab's text right
     * away.
     */
    private boolean mShowIndexImg = true;//是否显示选中item的下方提示图标
    
    public NavTabBar2(Context context) {
        super(context);
        init();
    }
    
    public NavTabBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * 设置当前被选中的index
     * 
     * @param currentSelected
     */
    public void setCurSelected(int currentSelected) {
        // Only the field changes; no view is updated, so the new value shows once finishAdd or the
        // next addNavChildText reads it.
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
        // The inflated RelativeLayout is the single child of this scroll view; the tab row and the
        // indicator image are both looked up inside it.
        RelativeLayout component = (RelativeLayout) LinearLayout.inflate(mContext, R.layout.component_navbar_layout, null);
        mSelctedIndexImg = (ImageView) component.findViewById(R.id.navbar_selected_index_image);
        mNavLayout = (LinearLayout) component.findViewById(R.id.navbar_layout);
        addView(component);
    }
    
    private void addNavChildView(View item) {
        mNavLayout.addView(item);
        // The tag is the position the tab was just added at, e.g. the third tab added gets 2; the
        // click handler reads it back, so positions hold as long as tabs are only appended.
        item.setTag(mNavLayout.getChildCount() - 1);//从左至右
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                setSelected(position, true);
            }
        });
    }

    /**
     * 添加文字Tab（可添加多个文字Tab）
     * @param text
     * @param drawableId 文字Tab右侧显示的图标
     */
    public void addNavChildText(String text, int drawableId) {
        View item = LinearLayout.inflate(mContext, R.layout.component_navbar_tab_item, null);
        TextView itemText = (TextView) item.findViewById(R.id.item_text);
        itemText.setText(text);
        if (drawableId != 0) {
        	itemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        }
        addNavChildView(item);
        // After this tab is added, the child count equals mCurSelected + 1 only for the tab at the
        // selected position; e.g. with mCurSelected 2, only the third tab shows its own indicator
        // image.
        if (mNavLayout.getChildCount() == mCurSelected + 1 && mShowIndexImg) {
            View selectedIndexView = item.findViewById(R.id.selected_index_image);
            selectedIndexView.setVisibility(VISIBLE);
        }
    }
    
    /**
     * 最后一个Tab添加完成后调用此函数适应屏幕动态调整每个Tab宽度
     * （真正在finishAdd()中布局添加完成的所有Tab；同时适应屏幕，按照总宽度小于屏幕宽度和Tab个数多于4个两种情况决策Tab的宽度进行布局调整）
     * 
     * @param screenWidth 屏幕宽度
     * @param resId 选中Tab的背景图标resource id
     */
    @SuppressWarnings("deprecation")
	public void finishAdd(int screenWidth, int resId) {
        // Runs once per fill of tabs; reset sets the flag again so a new set of tabs can be laid
        // out.
        if (mFinishAdd) {
            if (resId != 0) {
                mSelectedBgRes = resId;
            }
            mFinishAdd = false;
            int navChildrenLength = mNavLayout.getChildCount();
            if (navChildrenLength != 0) {
                View lastNavChildView = getNavChildView(navChildrenLength - 1);
                // Compares the last tab's right edge with this view's right edge from the last
                // layout pass; when the tabs already end short of the view, widths are recomputed.
                // Before any layout both are 0, so no resizing happens.
                boolean resize = lastNavChildView.getRight() < getRight();
                for (int i = 0; i < navChildrenLength; i++) {
                        View item = getNavChildView(i);
                        TextView itemText = (TextView) item.findViewById(R.id.item_text);
                        int itemTextLen = (int) itemText.getPaint().measureText((String) itemText.getText());
                        if (resize) {
                            // Each tab is decided on its own: with 4 or fewer tabs whose measured
                            // text fits an equal share, the tab takes that share, e.g. 1080 / 3 =
                            // 360 px; otherwise it takes its text width plus 40 px.
                            if (navChildrenLength <= 4 && itemTextLen <= screenWidth / navChildrenLength) {
                                item.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / navChildrenLength, ViewGroup.LayoutParams.FILL_PARENT));
                            } else {
                                item.setLayoutParams(new LinearLayout.LayoutParams(itemTextLen + 40, ViewGroup.LayoutParams.FILL_PARENT));
                            }
                        }

                        if (mCurSelected == i) {
                        	itemText.setTextColor(mTextColorState[1]);
                        	itemText.setBackgroundResource(mSelectedBgRes);//当前选中的Tab，显示指定的选中背景图
                        } else {
                        	itemText.setTextColor(mTextColorState[0]);
                        	itemText.setBackgroundResource(0);
                        }
                        // When resizing, the last tab loses the compound drawable set by
                        // addNavChildText.
                        if (resize && i == navChildrenLength - 1) {
                        	itemText.setCompoundDrawables(null, null, null, null);
                        }
                }
            }
        }
    }
    
    /**
     * 选中某个Tab（显示下方提示图标时，提示图标有个移动动画）
     * 
     * @param index 选中的Tab位置
     * @param runListener 是否执行选中监听事件
     */
    public void setSelected(int index, final boolean runListener) {
        // Selecting the current tab again does nothing, so the listener is not called a second
        // time.
        if (mCurSelected == index) {
            return;
        }
        for (int i = 0; i < mNavLayout.getChildCount(); i++) {
            View child = mNavLayout.getChildAt(i);
            if (i == index) {
                final TextView itemText = (TextView) child.findViewById(R.id.item_text);
                // Scrolls by the amount the tab overhangs the right edge, e.g. tab right 1200 and
                // view right 1080 gives scrollBy(120); a tab left of the current scroll offset is
                // scrolled back by the gap instead.
                if (child.getRight() > getRight()) {
                    scrollBy(child.getRight() - getRight(), 0);
                } else if (child.getLeft() < getScrollX()) {
                    scrollBy(child.getLeft() - getScrollX(), 0);
                }
                View oldSelected = mNavLayout.getChildAt(mCurSelected);
                if (mShowIndexImg) {
                    mSelctedIndexImg.setVisibility(View.VISIBLE);
                    // The indicator takes the old tab's width and slides over 150 ms from the old
                    // tab's left to the new tab's left; the new tab's text turns to the selected
                    // color only when the animation ends.
                    mSelctedIndexImg.getLayoutParams().width = oldSelected.getWidth();
                    ObjectAnimator oa = ObjectAnimator.ofFloat(mSelctedIndexImg, "translationX", new float[] { oldSelected.getLeft(), child.getLeft() }).setDuration(150);
                    oa.start();
                    oa.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationCancel(Animator arg0) {
							
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							itemText.setTextColor(mTextColorState[1]);
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
							
						}

						@Override
						public void onAnimationStart(Animator arg0) {
							
						}
                    });
                } else {
            		itemText.setTextColor(mTextColorState[1]);
                    itemText.setSelected(true);
                    itemText.setBackgroundResource(mSelectedBgRes);
                }
                // The listener runs inside the loop before mCurSelected is updated, so
                // getCurrentSelectedPosition in the callback still returns the previous index.
                if (runListener && mOnNavTabBarSelectListener != null) {
                    mOnNavTabBarSelectListener.onTabSelected(index);
                }
            } else if (i == mCurSelected) {
                child.setSelected(false);
                final TextView itemText = (TextView) child.findViewById(R.id.item_text);
                itemText.setTextColor(mTextColorState[0]);
                itemText.setSelected(false);
                itemText.setBackgroundResource(0);
                // Hides the per-item indicator that addNavChildText may have shown on the
                // initially selected tab.
                child.findViewById(R.id.selected_index_image).setVisibility(View.INVISIBLE);
            }
        }
        mCurSelected = index;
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
        // Returns null for a position outside the current tabs instead of letting getChildAt be
        // called with it.
        return (position >= 0 && position < mNavLayout.getChildCount()) ? mNavLayout.getChildAt(position) : null;
    }
    
    /**
     * 清除所有Tab
     */
    public void reset() {
        mFinishAdd = true;
        mCurSelected = 0;
        resetScrollState();
        mSelctedIndexImg.setVisibility(View.INVISIBLE);
        if (mNavLayout.getChildCount() > 0) {
            mNavLayout.removeAllViews();
        }
        requestLayout();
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

    public void setTextColorState(int[] state) {
    	mTextColorState = state;
    }
    
    public interface OnNavTabBarSelectedListener {
        /**
         * Tab被选择时监听事件
         * 
         * @param index 选中的Tab位置
         */
        void onTabSelected(int index);
    }
}
