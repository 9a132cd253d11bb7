/*
 * Draws an ImageView's image with rounded corners by masking. Each onDraw opens an offscreen layer
 * and paints a rounded rectangle of radius 20 there as the mask. It then sets SRC_IN on the bitmap
 * drawable's internal Paint, lets ImageView draw the image into the layer, and composites the
 * layer back. Only image pixels inside the rectangle survive.
 */
package com.pellenia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class RoundCornerImageView extends ImageView{

	public RoundCornerImageView(Context context) {
		super(context);
	}
	
	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RoundCornerImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * init rebuilds these on every draw, so they always match the current view size.
	 */
	Paint paint;
	RectF roundRect;
	float radius;
	PorterDuffXfermode mPorterDuffXfermode;

	@Override
	protected void onDraw(Canvas canvas) {
		init();
		// The offscreen layer gives the mask its own transparent pixels; drawn straight onto the
		// canvas, SRC_IN would test against whatever lies beneath the view.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		roundRect.set(0, 0, getWidth(), getHeight());
		// The mask must be drawn before the image, because SRC_IN keeps source pixels only where
		// the destination already has alpha.
		canvas.drawRoundRect(roundRect, radius, radius, paint);
		reflectSetXfermod();
		super.onDraw(canvas);
		// Restoring the layer composites the masked result onto the view's canvas.
		canvas.restoreToCount(layer);
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		roundRect = new RectF(0, 0, getWidth(), getHeight());
		// The radius is in canvas pixels, not dp, so the visible rounding changes with screen
		// density.
		radius = (float) 20.0;
		mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	// 通过反射给 BitmapDrawable 内部的 Paint 设置 SRC_IN，使图片只绘制在圆角区域内
	private void reflectSetXfermod() {
		Drawable bitmap = this.getDrawable();
		if (bitmap instanceof BitmapDrawable) {
			Class clazz = null;
			// Finds the nested state class by its full name, then reads its private mPaint field,
			// which is the Paint the bitmap drawable draws with.
			Class[] innerClasses = BitmapDrawable.class.getDeclaredClasses();
			for (Class innerClass : innerClasses) {
				String name = innerClass.getName();
				System.out.println("-----innerClass---" + name);
				if (name
						.equals("android.graphics.drawable.BitmapDrawable$BitmapState")) {
					clazz = innerClass;
				}
			}
			if (clazz != null) {
				Field field;
				try {
					field = clazz.getDeclaredField("mPaint");
					field.setAccessible(true);
					// Only BitmapDrawable is handled. Any other drawable type is skipped and
					// draws without rounding.
					BitmapDrawable bitmapDrawable = (BitmapDrawable) bitmap;
					// mutate gives this drawable its own state, so the xfermode does not reach
					// other drawables that share the same image.
					Drawable.ConstantState cs = bitmapDrawable.mutate().getConstantState();
					Paint objPaint = (Paint) field.get(cs);
					objPaint.setXfermode(mPorterDuffXfermode);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
