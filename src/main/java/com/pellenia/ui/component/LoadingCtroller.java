/*
 * A container that switches between a loading panel and a failure panel inflated from one layout,
 * reporting data-load progress. reload shows the spinner, success stops it and hides the whole
 * controller, and fail shows the failure panel wired so a tap calls OnReloadListener.onReload. The
 * noData variants show the same failure panel with a message but remove that tap handler. The
 * style is read from the same loading_style attribute LoadingBar uses, and it sets the spinner
 * style and text colours.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellenia.R;

/**
 * 
 * 数据加载过程控制器，包括数据加载的成功/失败控制，显示信息控制等<br>
 *
 */
public class LoadingCtroller extends LinearLayout {

	private static String TAG = LoadingCtroller.class.getSimpleName();
	private View mLoadingView;
	private View mLoadFailedView;
	
	private OnReloadListener mOnReloadListener;
	/**
	 * A tap does nothing when no OnReloadListener has been set.
	 */
	private final OnClickListener mRetryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mOnReloadListener!=null) mOnReloadListener.onReload();
		}
	};
	private LoadingBar mLoadingBar;
	
	private int mStyle = LoadingBar.LoadingBarStyle.BLUE;
	
	public LoadingCtroller(Context context) {
		super(context);
		init();
	}
	public LoadingCtroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reuses LoadingBar's styleable, so one XML attribute styles both views.
		TypedArray typedArray =  context.obtainStyledAttributes(attrs,R.styleable.LoadingBar);
		mStyle = typedArray.getInt(R.styleable.LoadingBar_loading_style,LoadingBar.LoadingBarStyle.BLUE);
		typedArray.recycle();
		init();
	}
	
	private void init() {
		Log.i(TAG, "init()...");
		// In the layout editor nothing is inflated, so the child view fields stay null.
		if(!isInEditMode()) {
			RelativeLayout content = (RelativeLayout)LinearLayout.inflate(getContext(), R.layout.component_loading_controller , null );
			this.addView(content);
			
			mLoadingView = this.findViewById(R.id.loading_loading);
			mLoadFailedView = this.findViewById(R.id.loading_fail);
			this.mLoadFailedView.setOnClickListener(mRetryClickListener);
			mLoadingBar = (LoadingBar)findViewById(R.id.loadingbar);
			mLoadingBar.startLoading();
			// setStyle restarts the animation, so the spinner is already running after init.
			mLoadingBar.setStyle(mStyle);
			if(!isInEditMode()) {
				TextView loadingText = (TextView)this.findViewById(R.id.loading_text);
				TextView failText = (TextView)this.findViewById(R.id.fail_text);
				// Both style values give the loading and failure texts the same grey.
				if(mStyle == LoadingBar.LoadingBarStyle.BLUE) {
					loadingText.setTextColor(0xFF7e7e7e);
					failText.setTextColor(0xFF7e7e7e);
				} else {
					loadingText.setTextColor(0xFF7e7e7e);
					failText.setTextColor(0xFF7e7e7e);
				}
			}
		}
	}
	
	/**
	 * 数据再次刷新请求方法
	 */
	public void reload() {
		Log.i(TAG, "reload()...");
		// Makes the controller visible again after success() hid it; the failure text and click
		// handler are left as they were.
		this.setVisibility(View.VISIBLE); 
		this.mLoadingView.setVisibility(View.VISIBLE);
		this.mLoadFailedView.setVisibility(View.INVISIBLE);
		this.mLoadingBar.startLoading();
	}
	
	/**
	 * 数据加载成功后的隐藏
	 */
	public void success() {
		Log.i(TAG, "success()...");
		this.mLoadingBar.stopAndClear();
		// INVISIBLE rather than GONE, so the controller keeps its space in the layout.
		this.setVisibility(View.INVISIBLE);
	}
	
	public void noData() {
		Log.i(TAG, "noData()...");
		this.mLoadingView.setVisibility(View.INVISIBLE);
		this.mLoadFailedView.setVisibility(View.VISIBLE);
		this.mLoadingBar.stopAndClear();
		// The no-data states drop the retry click handler; fail() restores it, so the failure
		// view is clickable again after a later failure.
		mLoadFailedView.setOnClickListener(null);
		TextView textView = (TextView) this.findViewById(R.id.fail_text);
		textView.setText(R.string.text_no_data);
	}
	
	/**
	 * A resId of 0 falls back to the default no-data text.
	 */
	public void noData(int resId) {
		Log.i(TAG, "noData()...");
		this.mLoadingView.setVisibility(View.INVISIBLE);
		this.mLoadFailedView.setVisibility(View.VISIBLE);
		this.mLoadingBar.stopAndClear();
		mLoadFailedView.setOnClickListener(null);
		TextView textView = (TextView) this.findViewById(R.id.fail_text);
		if (resId == 0) {
			resId = R.string.text_no_data;
		}
		textView.setText(resId);
	}
	
	/**
	 * The message is shown exactly as passed.
	 */
	public void noData(String msg) {
		Log.i(TAG, "noData(msg)..." + msg);
		this.mLoadingView.setVisibility(View.INVISIBLE);
		this.mLoadFailedView.setVisibility(View.VISIBLE);
		TextView textView = (TextView) this.findViewById(R.id.fail_text);
		textView.setText(msg);
		this.mLoadingBar.stopAndClear();
		mLoadFailedView.setOnClickListener(null);
	}
	
	/**
	 * 数据加载失败后的视图切换
	 */
	public void fail() {
		Log.i(TAG, "fail()...");
		this.mLoadingView.setVisibility(View.INVISIBLE);
		this.mLoadFailedView.setVisibility(View.VISIBLE);
		// Reattached here because the noData variants set it to null.
		this.mLoadFailedView.setOnClickListener(mRetryClickListener);
		this.mLoadingBar.stopAndClear();
	}
	
	/**
	 * 数据加载失败后的视图切换
	 */
	public void fail(String msg) {
		// Same as fail() but also replaces the failure text; the new text remains until another
		// call changes it.
		Log.i(TAG, "fail(msg)..." + msg);
		this.mLoadingView.setVisibility(View.INVISIBLE);
		this.mLoadFailedView.setVisibility(View.VISIBLE);
		this.mLoadFailedView.setOnClickListener(mRetryClickListener);
		TextView textView = (TextView) this.findViewById(R.id.fail_text);
		textView.setText(msg);
		this.mLoadingBar.stopAndClear();
	}
	
	/**
	 * Changes only the text under the spinner; visibility is untouched.
	 */
	public void setLoadingMsg(String message) {
		TextView loadingText = (TextView) this.findViewById(R.id.loading_text);
		loadingText.setText(message);
	}

	public void setLoadingMsg(int resid) {
		TextView loadingText = (TextView) this.findViewById(R.id.loading_text);
		loadingText.setText(resid);
	}

	/**
	 * Receives the retry tap from the failure panel while it is in the fail state.
	 */
	public interface OnReloadListener {
		
		public void onReload();
		
	}

	public OnReloadListener getOnReloadListener() {
		return mOnReloadListener;
	}

	public void setOnReloadListener(OnReloadListener onReloadListener) {
		this.mOnReloadListener = onReloadListener;
	}
	
}
