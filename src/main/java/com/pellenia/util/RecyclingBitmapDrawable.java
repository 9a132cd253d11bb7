/*
 * A BitmapDrawable that counts how often it is marked shown or hidden, and recycles its bitmap
 * once that count reaches zero or below.
 */
package com.pellenia.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts the RecyclingImageViews showing it and recycles its bitmap when the
 * last of them lets it go.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
	private int mDisplayRefCount = 0;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public synchronized void setIsDisplayed(boolean isDisplayed) {
		// For example, true, true, false leaves the count at 1 and keeps the bitmap; one more
		// false reaches 0 and recycles it. A false with no earlier true goes to -1 and recycles at
		// once.
		mDisplayRefCount += isDisplayed ? 1 : -1;
		Bitmap bitmap = getBitmap();
		if (mDisplayRefCount <= 0 && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
