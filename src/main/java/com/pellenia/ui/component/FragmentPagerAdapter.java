/*
 * Adds only a constructor that hands the FragmentManager to the support FragmentPagerAdapter;
 * subclasses supply getItem and getCount.
 */
package com.pellenia.ui.component;

import android.support.v4.app.FragmentManager;

/**
 * Fragment pages for a TransformViewPager: every page's fragment is kept once created.
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
