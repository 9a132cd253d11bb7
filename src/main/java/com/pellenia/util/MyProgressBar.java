/*
 * Draws a horizontal progress bar, then writes its whole-number percentage over the middle in
 * white 12 sp text on every redraw.
 */
package com.pellenia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes its percentage in its middle.
 */
public class MyProgressBar extends ProgressBar {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mTextBounds = new Rect();

	public MyProgressBar(Context context, AttributeSet attrs) {
		// Passing the horizontal style attribute makes the bar horizontal even when the layout
		// sets no style.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer maths truncates: progress 37 of max 200 gives 3700 / 200 = 18%. max(1, ...)
		// avoids division by zero when max is 0.
		String text = getProgress() * 100 / Math.max(1, getMax()) + "%";
		mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
		// x centres the text's width; a baseline at (height + text height) / 2 puts the text's box
		// about halfway down.
		canvas.drawText(text, (getWidth() - mTextBounds.width()) / 2, (getHeight() + mTextBounds.height()) / 2, mPaint);
	}
}
