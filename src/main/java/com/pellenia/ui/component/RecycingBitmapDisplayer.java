/*
 * Image loader displayer that wraps each loaded bitmap in a BitmapDrawable built with the target
 * view's resources and puts it on the view.
 */
package com.pellenia.ui.component;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class RecycingBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap paramBitmap,
			ImageAware paramImageAware, LoadedFrom paramLoadedFrom) {
		// The wrapped view is cast to ImageView, so this displayer works only with image targets
		// that wrap an ImageView.
		ImageView imageView = (ImageView) paramImageAware.getWrappedView();
		Resources res = imageView.getContext().getResources();
		BitmapDrawable drawable = new BitmapDrawable(res,paramBitmap);
		imageView.setImageDrawable(drawable);
	}

}
