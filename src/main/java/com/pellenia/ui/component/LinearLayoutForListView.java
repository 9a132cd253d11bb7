/*
 * Builds each row once through the adapter. Later adapter changes are not observed, and nothing is
 * removed before new rows are added.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that shows every row of an adapter, for a short list inside a scrolling
 * page. setAdapter adds the rows below any already shown.
 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// getView gets no view to recycle, so every row is a new view, with this layout as its
			// parent.
			addView(adapter.getView(i, null, this));
		}
	}
}
