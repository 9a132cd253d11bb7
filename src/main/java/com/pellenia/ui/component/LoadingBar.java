/*
 * An ImageView that plays the loading_anim animation over a loading_black background as soon as it
 * is created and whenever its style changes; the style can come from the loading_style XML
 * attribute, and both style values set the same drawable.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pellenia.R;

public class LoadingBar extends ImageView {

	/**
	 * BLUE unless the two-argument constructor reads another value from XML.
	 */
	private int mStyle = LoadingBarStyle.BLUE;
	
	public static class LoadingBarStyle {
		public static final int BLUE = 0;
		public static final int GRAY = 1;
	}
	
	public LoadingBar(Context context) {
		super(context);
		init();
	}
	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads loading_style; the one- and three-argument constructors keep
		// BLUE.
		TypedArray typedArray =  context.obtainStyledAttributes(attrs,R.styleable.LoadingBar);
		mStyle = typedArray.getInt(R.styleable.LoadingBar_loading_style,LoadingBarStyle.BLUE);
		typedArray.recycle();
		init();
	}
	public LoadingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setStyle(mStyle);
	}
	
	/**
	 * Changing the style always restarts the animation.
	 */
	public void setStyle(int style) {
		this.mStyle = style;
		if (mStyle == LoadingBarStyle.BLUE) {
			this.setBackgroundResource(R.drawable.loading_black);
		} else {
			this.setBackgroundResource(R.drawable.loading_black);
		}
		startLoading();
	}
	
	public void startLoading() {
		// Clearing first makes a repeated call restart the animation rather than layer a second
		// one.
		this.clearAnimation();
		// Skipped in the layout editor preview, where only the static background is shown.
		if(!isInEditMode()) {
			Animation anim1 = AnimationUtils.loadAnimation(getContext().getApplicationContext(),R.anim.loading_anim);
			this.startAnimation(anim1);
		}
	}
	
	public void stopAndClear() {
		this.clearAnimation();
	}

}
