/*
 * Builds the spinning animation used for refresh indicators: one endless full turn about the
 * view's centre, wrapped in a set.
 */
package com.pellenia.util;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 动画工具类
 */
public class AnimUtil {
	/**
	 * Each turn takes 1000 ms. The linear interpolator keeps the speed constant, so repeats join
	 * without slowing, and the set shares that interpolator.
	 */
	public static AnimationSet getRefreshAnim(){
		AnimationSet set = new AnimationSet(true);
		RotateAnimation anim = new RotateAnimation
								(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		anim.setDuration(1000);
		LinearInterpolator li = new LinearInterpolator();
		anim.setInterpolator(li);
		anim.setRepeatCount(RotateAnimation.INFINITE);
		set.addAnimation(anim);
		set.setInterpolator(li);
		return set;
	}
	
}
