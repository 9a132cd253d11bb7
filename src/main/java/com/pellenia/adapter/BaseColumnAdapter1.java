/*
 * Base list adapter for Category rows. It holds the context, data list, current Category, image
 * loader settings and a click listener for subclasses, and adds a throw animation.
 * startThrowAnimation copies an ImageView's pixels into a floating overlay window at the view's
 * screen position. A Timer then walks that window along a straight line toward the point reported
 * by MainActivity2.getDownLocationOnScreen, while the image spins and shrinks. Timer ticks run off
 * the UI thread, so each window update and the final removal are posted through animHandler.
 */
package com.pellenia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellenia.R;
import com.pellenia.activity.MainActivity2;
import com.pellenia.bean.Category;
import com.pellenia.util.RecyclingBitmapDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseColumnAdapter1 extends BaseAdapter {

	Context mContext;
	ArrayList<Category> mDatas;
	DisplayImageOptions mOptions;
	Category mCategory;
	View.OnClickListener mOnInfoClickListener;
	ImageLoader mImageLoader;
	ImageLoadingListener mImageLoadingListener;

	/**
	 * Constructors chain: the three-argument form leaves the image loader, options and loading
	 * listener null, and the five-argument form leaves only the loading listener null.
	 */
	public BaseColumnAdapter1(Context context, ArrayList<Category> datas,
			Category category) {
		super();
		mContext = context;
		mDatas = datas;
		mCategory = category;
	}

	public BaseColumnAdapter1(Context context, ArrayList<Category> datas,
			Category category, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this(context, datas, category);
		mImageLoader = imageLoader;
		mOptions = options;
	}

	public BaseColumnAdapter1(Context context, ArrayList<Category> datas,
			Category category, ImageLoader imageLoader,
			DisplayImageOptions options,
			ImageLoadingListener imageLoadingListener) {
		this(context, datas, category, imageLoader, options);
		mImageLoadingListener = imageLoadingListener;
	}

	public void setOnItemClickListener(
			View.OnClickListener onInfoClickListener) {
		this.mOnInfoClickListener = onInfoClickListener;
	}

	/**
	 * Static, so every adapter instance shares it; each startThrowAnimation call reassigns it
	 * before use.
	 */
	private static WindowManager windowManager;
	/**
	 * Bound to the Looper of the thread that constructs the adapter. Timer callbacks post through
	 * it so that window changes leave the Timer thread.
	 */
	private Handler animHandler = new Handler();

	public void startThrowAnimation(final ImageView srcView) {
		windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		int[] p = new int[2];
		srcView.getLocationOnScreen(p);
		windowParams.x = p[0];
		windowParams.y = p[1];

		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The overlay takes neither touches nor focus, so input keeps reaching the views beneath
		// it during the flight.
		windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.format = PixelFormat.TRANSLUCENT;
		// No system enter or exit animation; all movement comes from the timer and the
		// AnimationSet.
		windowParams.windowAnimations = 0;

		// Turning the cache off first discards any old cached bitmap, so getDrawingCache captures
		// the view as it looks now.
		srcView.setDrawingCacheEnabled(false);
		srcView.setDrawingCacheEnabled(true);
		Bitmap bm = srcView.getDrawingCache();
		// Fallback when no cache bitmap is produced: the view is drawn into a new bitmap sized
		// from its layout params. Those params must then hold explicit positive pixel sizes,
		// because createBitmap rejects dimensions such as WRAP_CONTENT.
		if (bm == null) {
			bm = Bitmap.createBitmap(srcView.getLayoutParams().width,
					srcView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			srcView.layout(0, 0, srcView.getLayoutParams().width,
					srcView.getLayoutParams().height);
			srcView.draw(canvas);
		}

		final View view = LinearLayout.inflate(mContext,
				R.layout.window_anim_view, null);
		final ImageView imageView = (ImageView) view
				.findViewById(R.id.anim_image);
		imageView.setImageDrawable(new RecyclingBitmapDrawable(mContext
				.getResources(), bm));
		windowManager.addView(view, windowParams);

		int[] destPoint = new int[2];
		MainActivity2.getDownLocationOnScreen(destPoint);
		final int toX = destPoint[0];
		final int toY = destPoint[1];

		final int srcX = windowParams.x;
		final int srcY = windowParams.y;
		// dx is the horizontal distance to the target. dy is the vertical distance
		// measured upward, source minus target.
		final int dx = toX - srcX;
		final int dy = srcY - toY;
		// Each 20 ms tick moves x by 15 px, so crossing dx takes dx / step ticks, which is the dx
		// * 20 / step term below.
		final int step = 15;
		// Example: dx = 300 gives 6000 / 15 + 500 = 900 ms for the spin and shrink.
		final int time = dx * 20 / step + 500;
		final Timer timer = new Timer();
		// moves the floating view along a straight line towards the download button
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// x advances 15 px on each 20 ms tick. y is the point on the source-to-target
				// line, toY + dy * (toX - x) / dx, in integer arithmetic. It equals srcY
				// at srcX and toY at toX.
				windowParams.x = windowParams.x + step;
				// Example: source (100, 800) and target (400, 200) give dx 300 and dy 600. The
				// first tick sets x to 115 and y to (240000 - 69000 + 60000) / 300 = 770, so the
				// window moves 30 px up for 15 px across.
				windowParams.y = (dy * toX - windowParams.x * dy + dx
						* toY)
						/ dx;
				animHandler.post(new Runnable() {
					@Override
					public void run() {
						windowManager.updateViewLayout(view, windowParams);
					}
				});
				// Continuing the example, x = 400 gives y = 200, which fails this test. The next
				// tick gives x = 415 and y = 170, and 180 <= 200 ends the flight one tick past the
				// target.
				if (windowParams.y + 10 <= toY) {
					timer.cancel();
					animHandler.post(new Runnable() {
						@Override
						public void run() {
							// Detaches the overlay and clears its image and animation once the
							// flight ends.
							windowManager.removeView(view);
							imageView.clearAnimation();
							imageView.setImageDrawable(null);
						}
					});
				}
			}
		}, 200L, 20L);

		// Two full turns about the image centre. The scale uses the default top-left pivot, so it
		// shrinks the image to a tenth toward that corner.
		Animation rotateAnimation = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		Animation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f);

		// Passing true makes both animations share one interpolator, and the duration set below
		// applies to both.
		AnimationSet aniSet = new AnimationSet(true);
		aniSet.addAnimation(rotateAnimation);
		aniSet.addAnimation(scaleAnimation);

		aniSet.setDuration(time);
		// Keeps the shrunken end state if the animation finishes before the window is removed.
		aniSet.setFillAfter(true);

		imageView.startAnimation(aniSet);
	}
}
