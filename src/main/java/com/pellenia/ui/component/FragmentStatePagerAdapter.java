/*
 * Adds only a constructor that hands the FragmentManager to the support FragmentStatePagerAdapter;
 * subclasses supply getItem and getCount.
 */
package com.pellenia.ui.component;

import android.support.v4.app.FragmentManager;

/**
 * Fragment pages for a TransformViewPager: pages out of range are removed and their state saved.
 */
public abstract class FragmentStatePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	public FragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
