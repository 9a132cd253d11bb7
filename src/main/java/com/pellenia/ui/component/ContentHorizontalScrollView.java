/*
 * Horizontal scroll view that keeps horizontal drags from being taken over by a scrolling parent.
 * Every intercepted event is fed to a GestureDetector whose listener reports true only for scrolls
 * or flings that are more horizontal than vertical. On true, the view asks its parent not to
 * intercept. Touch and intercept events are also logged.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ContentHorizontalScrollView extends HorizontalScrollView {

	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener; 
	Context mContext;
	boolean gesture = false;
	
	public ContentHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the detector is never created.
		if (isInEditMode()) {
			return;
		} 
		mGestureDetector = new GestureDetector(new YScrollDetector());
		mContext = context;
		gesture = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		Log.e("info", "onTouchEvent==" + arg0.getAction());
		return super.onTouchEvent(arg0);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		Log.e("info", "onInterceptTouchEvent==" + arg0.getAction());

	    // The detector returns true only when YScrollDetector does; ViewGroup clears the disallow
	    // request on each ACTION_DOWN, so every gesture is judged afresh.
	    if (mGestureDetector.onTouchEvent(arg0)) { 
	        Log.e("info", "onTouchEvent----");

			getParent().requestDisallowInterceptTouchEvent(true);
	    } 
		return super.onInterceptTouchEvent(arg0);
	}


	// Return false if we're scrolling in the y direction  
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {  	
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2,  
        		float distanceX, float distanceY) {  
            // Horizontal must strictly win: distanceX 12 against distanceY 5 returns true, while a
            // tie returns false.
            if(Math.abs(distanceX)>Math.abs(distanceY)){  
            	Log.e("info", "distanceX==" + distanceX);
            	Log.e("info", "distanceY==" + distanceY);
            	Log.e("info", "onScroll");

                return true;  
            }  
            return false;  
        }  
        @Override  
        public boolean onFling(MotionEvent e1, MotionEvent e2,  
        		float velocityX, float velocityY) {  
        	Log.e("info", "onFling");
        	Log.e("info", "velocityX==" + velocityX);
        	Log.e("info", "velocityY==" + velocityY);
            // Same strict comparison, applied to fling velocity.
            if(Math.abs(velocityX)>Math.abs(velocityY)) {  
                Log.e("info", "onFling");
            	Log.e("info", "velocityX==" + velocityX);
            	Log.e("info", "velocityY==" + velocityY);
        	
                return true;  
            }else{  
                return false;  
            }  
        }  
    }  
}
