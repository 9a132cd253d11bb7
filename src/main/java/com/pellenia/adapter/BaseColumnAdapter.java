/*
 * Abstract base for column list adapters. Its chained constructors store the context, the data
 * list, an optional Category and optional image loader settings for subclasses to use.
 * startThrowAnimation copies a view's image into a floating overlay window. It then moves the
 * overlay along a straight line toward the point from MainActivity2.getDownLocationOnScreen,
 * rotating and shrinking it, and finally removes it. Movement runs on a Timer thread, and each
 * window update is posted through animHandler to the thread that created the adapter.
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

/***
 * 栏目列表Adapter的基类
 */
public abstract class BaseColumnAdapter extends BaseAdapter {

	/***Context */
	Context mContext;
	/*** 所有显示的数据来源 */
	ArrayList<?> mDatas;
	/*** 所属的分类 */
	Category mCategory;
	/*** ImageView图标显示图片 */
	ImageLoader mImageLoader;
	/*** 默认图像的显示效果 */
	DisplayImageOptions mOptions;
	/***ImageLoader监听器 */
	ImageLoadingListener mImageLoadingListener;
	/*** 抽屉箭头添加事件 */
	View.OnClickListener mOnInfoClickListener;

	public BaseColumnAdapter(Context context, final ArrayList<?> datas) {
		mContext = context;
		mDatas = datas;
	}

	public BaseColumnAdapter(Context context, final ArrayList<?> datas, Category category) {
		mContext = context;
		mDatas = datas;
		mCategory = category;
	}

	/**
	 * Each wider constructor delegates to a narrower one and then adds its own fields; fields a
	 * constructor does not take stay null.
	 */
	public BaseColumnAdapter(Context context, final ArrayList<?> datas, Category category, ImageLoader iLoader,
			DisplayImageOptions options) {
		this(context, datas, category);
		mImageLoader = iLoader;
		mOptions = options;
	}

	public BaseColumnAdapter(Context context, final ArrayList<?> datas, ImageLoader iLoader, DisplayImageOptions options) {
		this(context, datas);
		mImageLoader = iLoader;
		mOptions = options;
	}

	public BaseColumnAdapter(Context context, final ArrayList<?> datas, Category category, ImageLoader iLoader,
			DisplayImageOptions options, ImageLoadingListener listener) {
		this(context, datas, category, iLoader, options);
		mImageLoadingListener = listener;
	}

	public BaseColumnAdapter(Context context, final ArrayList<?> datas, ImageLoader iLoader, DisplayImageOptions options,
			ImageLoadingListener listener) {
		this(context, datas, iLoader, options);
		mImageLoadingListener = listener;
	}

	/*** 设置抽屉箭头图标添加事件 */
	public void setOnItemClickListener(View.OnClickListener onInfoClickListener) {
		// Stores the listener for subclasses to attach to their rows; passing null clears it.
		this.mOnInfoClickListener = onInfoClickListener;
	}

	/*** WindowManage管理者类 */
	private static WindowManager windowManager = null;
	/****
	 * @Field: animHandler
	 * @Description: 定时器句柄
	 */
	private Handler animHandler = new Handler();

	public void startThrowAnimation(final ImageView targetView) {
		// windowManager is static, so all instances share it and each call overwrites it.
		windowManager = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
		final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// 得到添加的View当前位置的左上角X、Y坐标值，有了这两个值我们就可以准备将转移的View添加到这个位置上
		int[] topLeftPoint = new int[2];
		targetView.getLocationOnScreen(topLeftPoint);
		windowParams.x = topLeftPoint[0];
		windowParams.y = topLeftPoint[1];
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The overlay is neither focusable nor touchable, so input still reaches the screen
		// beneath it.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		// Turning the drawing cache off and on again discards any old cache, so getDrawingCache
		// builds a fresh bitmap.
		targetView.setDrawingCacheEnabled(false);
		targetView.setDrawingCacheEnabled(true);
		Bitmap bitmap = targetView.getDrawingCache();
		// With no cache, the view is drawn into a new bitmap sized from its layout params. Those
		// params must hold positive pixel sizes, because createBitmap rejects zero or negative
		// values such as WRAP_CONTENT.
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(targetView.getLayoutParams().width, targetView.getLayoutParams().height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			targetView.layout(0, 0, targetView.getLayoutParams().width, targetView.getLayoutParams().height);
			targetView.draw(canvas);
		}
		// 将滑动的窗口部分添加到windowmanager
		final View animToolBar = LinearLayout.inflate(mContext, R.layout.window_anim_view, null);
		final ImageView imageView = (ImageView) animToolBar.findViewById(R.id.anim_image);

		imageView.setImageDrawable(new RecyclingBitmapDrawable(mContext.getResources(), bitmap));// 使用自定义的BitmapDrawable处理图片回收
		windowManager.addView(animToolBar, windowParams);

		// 得到downImageView当前位置的左上角X、Y坐标值，这个坐标值可以当作就要移动到的目标点的坐标值
		int[] endPoint = new int[2];
		MainActivity2.getDownLocationOnScreen(endPoint);
		final int endX = endPoint[0];
		final int endY = endPoint[1];

		final int startX = windowParams.x;
		final int startY = windowParams.y;

		final int dx = endX - startX;
		// dy is start minus end because screen y grows downward.
		final int dy = startY - endY;
		// The duration covers the horizontal travel at 15 px per 20 ms tick, plus 500 ms. Example:
		// start (100, 900) and end (700, 100) give dx 600, dy 800 and 600 * 20 / 15 + 500 = 1300
		// ms.
		int durationMillis = dx * 20 / 15 + 500;

		// 开始执行动画
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				windowParams.x += 15;
				// Integer two-point line through the start and end points. In the example each
				// tick adds 15 to x and lowers y by 20, so after the first tick x is 115 and y is
				// 880.
				windowParams.y = (endX * dy - windowParams.x * dy + dx * endY) / dx;// 两点式
				animHandler.post(new Runnable() {
					@Override
					public void run() {
						windowManager.updateViewLayout(animToolBar, windowParams);
					}
				});
				// Stops once y is at least 10 px above the target. In the example y reaches 80 on
				// tick 41, about 1000 ms after scheduling, and the overlay is then removed on the
				// handler's thread.
				if (windowParams.y + 10 <= endY) {
					timer.cancel();
					animHandler.post(new Runnable() {
						@Override
						public void run() {
							windowManager.removeView(animToolBar);
							imageView.clearAnimation();// 清除旋转缩放动画
							imageView.setImageDrawable(null);
						}
					});
				}
			}
		}, 200, 20);

		// The rotation spins the image twice around its centre. The scale has no pivot, so it
		// shrinks to 10% toward the top-left corner, and fillAfter holds that final state until
		// removal.
		Animation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		Animation scale = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(rotate);
		set.addAnimation(scale);
		set.setDuration(durationMillis);
		set.setFillAfter(true);
		imageView.startAnimation(set);
	}

}
