/*
 * Static front for the BelraVia calls. initGA stores the application context and configures the
 * platform, and the page, event and exception methods forward to BelraVia and write a debug log.
 * Every call is gated by isGAOpen, which starts true and is never changed here, so all calls
 * currently go through. The instance methods only delegate to the static ones, for callers that
 * hold an object.
 */
package com.pellenia.util;

import android.content.Context;
import android.util.Log;

import com.belravia.RichMobPlatform;
import com.belravia.BelraVia;
import com.seldenia.layou.BootApp;

public class GAUtils {
	private static final String TAG = GAUtils.class.getSimpleName();
	/**
	 * Setting this to false turns every method in the class into a no-op.
	 */
	private static boolean isGAOpen = true ;
	private static Context mContext;
	public static void initGA(Context context, String account) {
		if (isGAOpen) {
			//init context && ga number
			mContext = context.getApplicationContext();
			BelraVia.setBelraViaPlatform(GAUtils.getApplication(), RichMobPlatform.RichMobPlatFormGoogle,account);
			//set debug 
			BelraVia.setLogEnabled(true);
			//set statistics
			BelraVia.setStatisticsEnabled(getApplication(), true);
			//set crash report
			BelraVia.setCrashReportEnabled(getApplication(), true);
		}
	}

	public static void setAppVersion(String appVersion) {
		if (isGAOpen) {
			Log.d(TAG, "appVersion:" + appVersion);
			BelraVia.setAppVersion(appVersion);
		}
	}

	public static void setMemoryInfo(String memoryInfo) {
		if (isGAOpen) {
			Log.d(TAG, "memoryInfo:" + memoryInfo);
			// Memory info is reported in custom dimension slot 1.
			BelraVia.setCustomDimension(1, memoryInfo);
		}
	}
	
	

	public static void onResume(String pageName) {
		if (isGAOpen) {
			Log.d(TAG, "onResume:" + pageName);
			BelraVia.onResume(pageName);
		}
	}

	public static void onPause() {
		if (isGAOpen) {
			BelraVia.onPause();
		}
	}

	/**
	 * Before initGA has run, this falls back to BootApp's application context.
	 */
	public static Context getApplication() {
		if(mContext != null){
			return mContext;
		}
		return BootApp.getAppContext();
	}

	public static void submitEvent(String category, String action) {
		if (isGAOpen) {
			// The shorter overloads pass null for the missing label and value.
			BelraVia.tagEvent(category, action, null, null);
			Log.d(TAG, "category:" + category + ", action:" + action);
		}
	}

	public static void submitEvent(String category, String action, String label) {
		if (isGAOpen) {
			BelraVia.tagEvent(category, action, label, null);
			Log.d(TAG, "category:" + category + ", action:" + action + ", label:" + label);
		}
	}

	public static void submitEvent(String category, String action,
			String label, Long value) {
		if (isGAOpen) {
			BelraVia.tagEvent(category, action, label, value);
			Log.d(TAG, "category:" + category + ", action:" + action
					+ ", label:" + label+ ", value:" + value);
		}
	}

	public static void submitCaughtException(Context context,Exception ex, Boolean isFatal) {
		if (isGAOpen) {
			BelraVia.tagCaughtException(context,ex, isFatal);
			Log.d(TAG, "Exception:" + ex + ", Fatal:" + isFatal);
		}
	}


	/**
	 * Instance wrappers with capitalized names; each one forwards unchanged to its static
	 * counterpart.
	 */
	public void InitGA(Context context, String account) {
		GAUtils.initGA(context, account);
	}

	public void SubmitEvent(String category, String action, String label) {
		GAUtils.submitEvent(category, action, label);
	}
	
	public void SubmitCaughtException(Context context, Exception e, Boolean isFatal) {
		GAUtils.submitCaughtException(context,e, isFatal);
	}
}
