/*
 * Keeps the displayed flag of each RecyclingBitmapDrawable in step with what this view shows. The
 * newly set drawable is marked as shown and the one it replaces as no longer shown. Leaving the
 * window counts as clearing the image.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pellenia.util.RecyclingBitmapDrawable;

/**
 * An ImageView that tells a RecyclingBitmapDrawable when it starts and stops showing it, so the
 * drawable can free its bitmap once no view shows it.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the drawable through the override marks the last drawable as no longer
		// displayed before the view goes away.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// The old drawable is read before super replaces it; afterwards it could not be reached.
		Drawable previous = getDrawable();
		super.setImageDrawable(drawable);
		if (drawable instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) drawable).setIsDisplayed(true);
		}
		if (previous instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) previous).setIsDisplayed(false);
		}
	}
}
