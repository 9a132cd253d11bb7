/*
 * Base backend in which every tracking method does nothing. Only two flags are kept: the
 * statistics switch that subclasses test through checkStatistics, and the global RichMobLogger
 * switch. A subclass overrides the calls it can serve and gates its hits on checkStatistics.
 */
package com.belravia.mobadapter;

import android.content.Context;

import com.belravia.IRichMobTrack;
import com.belravia.RichMobErrorListener;
import com.belravia.util.RichMobLogger;

public class SimpleBelraVia implements IRichMobTrack {
	/**
	 * Starts false, so a new backend drops every gated hit until statistics are turned on.
	 */
	protected boolean mStatisticsEnable = false;

	/**
	 * Logs a warning on each rejected call, then returns the flag.
	 */
	protected boolean checkStatistics() {
		if (!mStatisticsEnable) {
			RichMobLogger
					.w("page or event is ignored since statistics funtion is off !");
		}
		return mStatisticsEnable;
	}

	public void setServerAddress(String mServerAddress) {
	}

	public void setErrorCallback(RichMobErrorListener callBack) {
	}

	public void setLogEnabled(boolean enable) {
		RichMobLogger.logEnable = enable;
	}

	public void setCrashReportEnabled(Context context, boolean value) {
	}

	/**
	 * The context is not used here.
	 */
	public void setStatisticsEnabled(Context context, boolean enable) {
		this.mStatisticsEnable = enable;
	}

	public void onResume(String name) {

	}

	public void onPause() {

	}

	public void tagEvent(String category, String action, String label,
			Long value) {

	}

	public void tagTiming(String category, int intervalInMilliseconds,
			String name, String label) {

	}

	public void tagTransaction(String id, String Affiliation, Double revenue,
			Double tax, Double shiping, String currencyCode) {

	}

	public void tagTransactionItem(String transactionId, String name,
			String sku, String category, Double price, Long quantity,
			String currencyCode) {

	}

	@Override
	public void handleErorLog(Context context, Long errorCode,
			boolean daily) {
	}

  @Override
  public void setUserId(String userId) {

  }

  @Override
  public void setAppVersion(String appVersion) {

  }

  @Override
  public void setCustomDimension(int index,String dimension) {

  }

  @Override
  public void setCustomMetric(int index,String metric) {

  }

	@Override
	public void tagCaughtException(Context context, Exception e,
			Boolean isFatal) {

	}

}
