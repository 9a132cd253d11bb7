/*
 * Renders outlined text by stacking two TextViews with the same text and size in a FrameLayout.
 * The first fills the glyphs with the text colour; the second, added later and so drawn on top,
 * traces them in the stroke colour with a 0.6-pixel stroke.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellenia.R;

public class StrokeTextView extends FrameLayout {

	private String mText = "";
	private float mTextSize;
	private int mTextColor, mStrokeColor;

	public StrokeTextView(Context context) {
		super(context);
		init();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.StrokeTextView);
		mText = a.getString(R.styleable.StrokeTextView_text);
		mTextSize = a.getDimension(R.styleable.StrokeTextView_textSize, 20);
		mTextColor = a.getColor(R.styleable.StrokeTextView_textColor, Color.WHITE);
		mStrokeColor = a.getColor(R.styleable.StrokeTextView_strokeColor, Color.BLACK);
		a.recycle();
		init();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * init reads the fields, so the attribute constructor must fill them first; with the other
	 * constructors the text is empty and the size and colours stay 0.
	 */
	private void init() {

		TextView mText1 = new TextView(getContext());
		Paint mp1 = mText1.getPaint();
		mp1.setTextSize(mTextSize);
		mText1.setText(mText);
		mText1.setTextColor(mTextColor);
		addView(mText1);

		TextView mText2 = new TextView(getContext());
		mText2.setText(mText);
		mText2.setTextColor(mStrokeColor);
		Paint mp2 = mText2.getPaint();
		mp2.setStyle(Paint.Style.STROKE);
		mp2.setStrokeWidth(0.6f);
		mp2.setTextSize(mTextSize);
		addView(mText2);
	}
}
