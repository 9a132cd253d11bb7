/*
 * Declares every tracking call the facade forwards, so a new backend must handle each one, at
 * least as a no-op. The factory builds GoogleTracker as its only implementation.
 */
package com.belravia;

import android.content.Context;

/**
 * Backend contract behind the static BelraVia facade. SimpleBelraVia gives no-op
 * defaults, so a backend overrides only what it supports.
 */
public interface IRichMobTrack {
	void setServerAddress(String mServerAddress);

	void setErrorCallback(RichMobErrorListener callBack);

	void setLogEnabled(boolean enable);

	/**
	 * GoogleTracker uses the context to install its uncaught-exception handler.
	 */
	void setCrashReportEnabled(Context context, boolean value);

	void handleErorLog(Context context, Long errorCode,boolean daily);

	/**
	 * In GoogleTracker this flag gates every hit except crash reports.
	 */
	void setStatisticsEnabled(Context context,boolean enable);

	void onResume(String name);

	void onPause();

	void tagEvent(String category, String action, String label, Long value);

	void tagTiming(String category, int intervalInMilliseconds, String name, String label);

	void tagTransactionItem(String id, String name, String sku, String category, Double price, Long quantity, String currencyCode);

	void tagTransaction(String id, String Affiliation, Double revenue, Double tax, Double shiping, String currencyCode);

    void setUserId(String userId);

    void setAppVersion(String appVersion);

    void setCustomDimension(int index,String dimension);

    void setCustomMetric(int index,String metric);

    void tagCaughtException(Context context,Exception e,Boolean isFatal);
}
