/*
 * Shows a toast through a lazily created shared instance. The caller sets duration and position,
 * unless the project name from Constant.getProject() equals one fixed value, which forces a long,
 * centered toast.
 */
package com.pellenia.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.pellenia.base.Constant;

public class ToastUtil {
	private static ToastUtil mInstance;

	public static ToastUtil getInstance() {
		if (mInstance == null) {
			mInstance = new ToastUtil();
		}
		return mInstance;
	}

	/**
	 * 显示toast框
	 * 
	 * @param context
	 * @param text
	 * @param layout
	 *            为0时居中显示
	 * @param duration
	 *            显示时间
	 */
	public void makeText(Context context, CharSequence text, int layout, int duration) {
		Toast mToast;
		// For that project the duration argument is ignored.
		if ("GS_Mobilis_NorthAfrica_hosting".equals(Constant.getProject())) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast = Toast.makeText(context, text, duration);
		}
        if(layout == 0) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
		mToast.show();
	}

	
}
