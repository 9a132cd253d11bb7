/*
 * Lets app code report screen views, events, timings, transactions, user properties and caught
 * exceptions through static calls, each passed unchanged to the tracker that setBelraViaPlatform
 * builds through RichMobFactory. The tracker and the application context live in static fields
 * that all methods share, so setup must run first. Setup turns both crash reporting and statistics
 * off. The app must call setStatisticsEnabled with true before GoogleTracker sends any hit.
 */
package com.belravia;

import android.content.Context;

import com.belravia.util.RichMobLogger;

/**
 * Static facade over a single IRichMobTrack. Every call does nothing until
 * setBelraViaPlatform has created the tracker. Backend exceptions are logged, never
 * rethrown.
 */
public class BelraVia {
	public static final String GOOGLE_EVENT_ACTION = "GoogleEventAction";
	public static final String GOOGLE_EVENT_LABEL = "GoogleEventLabel";
	public static final String GOOGLE_EVENT_Value = "GoogleEventValue";
	/**
	 * Assigned only inside setBelraViaPlatform's null check, so once set it is never replaced.
	 */
	private static IRichMobTrack tracker = null;
	/**
	 * The application context saved at setup; tagCaughtException uses it when it is given a null
	 * context.
	 */
	private static Context mContext;

	/**
	 * initialize tracker platform.
	 * 
	 * @param context
	 * @param richMobPlatform
	 * @param appkey
	 */
	public static synchronized void setBelraViaPlatform(Context context,
			RichMobPlatform richMobPlatform, String appkey) {
		// Taking the application context keeps the static field from holding on to an Activity.
		mContext = context.getApplicationContext();
		try {
			// A later call only refreshes mContext; while a tracker exists, a different platform
			// or app key is ignored.
			if (tracker == null) {
				// For a platform the factory does not map, this yields null and the next line
				// throws NullPointerException. The catch logs it and tracker stays null, so a
				// later call can try again.
				tracker = RichMobFactory.geTrack(mContext, richMobPlatform, appkey);
				// Applies any log flag that setLogEnabled stored before setup.
				tracker.setLogEnabled(RichMobLogger.logEnable);
				tracker.setCrashReportEnabled(mContext,false);
				tracker.setStatisticsEnabled(mContext,false);
			} 
		} catch (Exception e) {
			RichMobLogger.e("setBelraViaPlatform Exception:"+e);
		}
	}

	public static void setServerAddress(String serverAddress) {
		try {
			if(tracker!=null)
			{
				tracker.setServerAddress(serverAddress);
			}
		} catch (Exception e) {
			RichMobLogger.e("setServerAddress Exception:"+e);
		}
	}

	public static void setLogEnabled(boolean enable) {
		try {
			// The global flag is stored even when there is no tracker, so setup picks it up when
			// it creates the tracker.
			RichMobLogger.logEnable = enable;
			if (tracker != null) {
				tracker.setLogEnabled(enable);
			} 
		} catch (Exception e) {
			RichMobLogger.e("setLogEnabled Exception:"+e);
		}
	}

	public static void setCrashReportEnabled(Context context, boolean value) {
		try {
			if (tracker != null) {
				tracker.setCrashReportEnabled(context,value);
			}
		} catch (Exception e) {
			RichMobLogger.e("setCrashReportEnabled Exception:"+e);
		}
	}

	public static void setErrorCallback(RichMobErrorListener callBack) {
		try {
			if (tracker != null) {
				tracker.setErrorCallback(callBack);
			}
		} catch (Exception e) {
			RichMobLogger.e("setErrorCallback Exception:"+e);
		}
	}
	
	/**
	 * SimpleBelraVia implements this as a no-op, and GoogleTracker keeps that behaviour.
	 */
	public static void handleErorLog(Context context,Long errorCode,boolean daily) {
		try {
			if (tracker != null) {
				tracker.handleErorLog(context,errorCode,daily);
			}
		} catch (Exception e) {
			RichMobLogger.e("handleErorLog Exception:"+e);
		}
	}

	public static void setStatisticsEnabled(Context context,boolean enabled) {
		try {
			if (tracker != null) {
				tracker.setStatisticsEnabled(context,enabled);
			} 
		} catch (Exception e) {
			RichMobLogger.e("setStatisticsEnabled Exception:"+e);
		}
	}

	/**
	 * GoogleTracker sends a screen view under this name, while its onPause does nothing.
	 */
	public static void onResume(String name) {
		try {
			if(tracker!=null)
			{
				tracker.onResume(name);
			}
		} catch (Exception e) {
			RichMobLogger.e("onResume Exception:"+e);
		}
	}

	public static void onPause() {
		try {
			if (tracker != null) {
				tracker.onPause();
			}
		} catch (Exception e) {
			RichMobLogger.e("onPause Exception:"+e);
		}
	}

	public static void tagEvent(String category, String action, String label,
			Long value) {
		try {
			if (tracker != null) {
				tracker.tagEvent(category, action, label, value);
			}
		} catch (Exception e) {
			RichMobLogger.e("tagEvent Exception:"+e);
		}
	}

	public static void tagTransaction(String id, String Affiliation, Double revenue,
			Double tax, Double shiping, String currencycode) {
		try {
			if (tracker != null) {
				tracker.tagTransaction(id, Affiliation, revenue, tax, shiping, currencycode);
			}
		} catch (Exception e) {
			RichMobLogger.e("tagEvent Exception:"+e);
		}
	}

	public static void tagTransactionItem(String transactionId, String name, String sku, String category, Double price, Long quantity, String currencyCode) {
		try {
			if (tracker != null) {
				tracker.tagTransactionItem(transactionId, name, sku, category, price, quantity, currencyCode);
			}
		} catch (Exception e) {
			RichMobLogger.e("tagEvent Exception:"+e);
		}
	}

	/**
	 * GoogleTracker widens the int interval to long before sending it.
	 */
	public static void tagTiming(String category, int intervalInMilliseconds, String name, String label) {
		try {
			if (tracker != null) {
				tracker.tagTiming(category, intervalInMilliseconds, name, label);
			}
		} catch (Exception e) {
			RichMobLogger.e("tagEvent Exception:"+e);
		}
	}


	  /**
	   * GoogleTracker skips null or empty ids, so this call cannot clear an id set earlier.
	   */
	  public static void setUserId(String userId) {
		  try {
			  if (tracker != null) {
				  tracker.setUserId(userId);
			  }
		  } catch (Exception e) {
			  RichMobLogger.e("tagEvent Exception:"+e);
		  }
	  }

	  public static void setAppVersion(String appVersion) {
		  try {
			  if (tracker != null) {
				  tracker.setAppVersion(appVersion);
			  }
		  } catch (Exception e) {
			  RichMobLogger.e("tagEvent Exception:"+e);
		  }
	  }

	  /**
	   * GoogleTracker stores the value only for an index above zero, and later hits then carry it.
	   */
	  public static void setCustomDimension(int index,String dimension) {
		  try {
			  if (tracker != null) {
				  tracker.setCustomDimension(index,dimension);
			  }
		  } catch (Exception e) {
			  RichMobLogger.e("tagEvent Exception:"+e);
		  }
	  }

	  public static void setCustomMetric(int index,String metric) {
		  try {
			  if (tracker != null) {
				  tracker.setCustomMetric(index,metric);
			  }
		  } catch (Exception e) {
			  RichMobLogger.e("tagEvent Exception:"+e);
		  }
	  }

	public static void tagCaughtException(Context context,Exception e,Boolean isFatal) {
		Context lCotnext;
		// A null context is replaced by the application context saved at setup.
		if(context ==null) {
			lCotnext = mContext;
		} else {
			lCotnext = context;
		}
		try {
			if (tracker != null) {
				tracker.tagCaughtException(lCotnext, e, isFatal);
			}
		} catch (Exception e1) {
			RichMobLogger.e("tagEvent Exception:"+e1);
		}
	}
}
