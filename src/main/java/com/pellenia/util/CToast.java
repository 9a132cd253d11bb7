/*
 * Shows a toast for a chosen number of milliseconds. makeText picks the platform length that
 * covers the wanted time and optionally centres the toast. show starts it and schedules a cancel
 * on the main thread after that delay.
 */
package com.pellenia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast shown for a given number of milliseconds (up to the platform's long toast, 3.5 s).
 */
public class CToast {
	private Toast mToast;
	private int mDuration;

	private CToast(Toast toast, int duration) {
		this.mToast = toast;
		this.mDuration = duration;
	}

	/**
	 * @param layout 0 shows the toast centred, as in ToastUtil; any other value keeps the platform's place
	 * @param duration how long it stays, in milliseconds
	 */
	public static CToast makeText(Context context, CharSequence text, int layout, int duration) {
		// Times over 2000 ms use the long toast so it is still up when the cancel fires. For
		// example, 1500 ms uses the short toast and is cut at 1500, while 3000 ms uses the long
		// one and is cut at 3000.
		Toast toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (layout == 0) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		return new CToast(toast, duration);
	}

	public void show() {
		mToast.show();
		// The main looper runs the cancel on the UI thread whatever thread called show; each show
		// posts its own cancel.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				mToast.cancel();
			}
		}, mDuration);
	}
}
