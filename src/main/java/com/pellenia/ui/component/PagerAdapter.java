package com.pellenia.ui.component;

/**
 * Adapter of the view pagers in this package (TransformViewPager is the support ViewPager).
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
