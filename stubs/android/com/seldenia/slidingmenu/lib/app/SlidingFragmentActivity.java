// Stand-in for the sliding menu library's SlidingFragmentActivity (no registry serves it): a FragmentActivity whose content sits in a SlidingMenu.
package com.seldenia.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.seldenia.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null)
			mSlidingMenu = new SlidingMenu(this);
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		getSlidingMenu().setContent(view);
		if (mSlidingMenu.getParent() == null)
			super.setContentView(mSlidingMenu);
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	/** Views of the menu are found even before the content is set. */
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		return v != null || mSlidingMenu == null ? v : mSlidingMenu.findViewById(id);
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
