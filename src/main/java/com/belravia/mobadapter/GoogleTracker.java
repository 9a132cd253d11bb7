/*
 * Sends analytics hits through the Google Analytics tracking library. The constructor binds a
 * Tracker to an app key. Each tag method builds a hit with MapBuilder and sends it, and the
 * setters store fields on the Tracker that later hits carry. Every hit path except crash reporting
 * first passes checkStatistics, which needs both the inherited statistics flag and analytics.
 * Crash reporting installs GAErrorHandler as the process-wide default uncaught-exception handler.
 * That handler sends a fatal exception hit, then passes the crash on to the handler it replaced.
 */
package com.belravia.mobadapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.analytics.tracking.android.Tracker;
import com.belravia.util.RichMobLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class GoogleTracker extends SimpleBelraVia {

	private GoogleAnalytics analytics;
	private Tracker tracker;
	GAErrorHandler errorHandler;
	/**
	 * Reads the GOOGLE_APPKEY string from the app's manifest meta-data. It returns null when the
	 * key is absent. It also returns null when the app has no meta-data block (metaData is null
	 * and the exception is caught) or when the package lookup fails.
	 */
	private static String getAppkey(Context ctx) {
		try {
			PackageManager pm;
			pm = ctx.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				String appkey = appInfo.metaData.getString("GOOGLE_APPKEY");
				if (appkey != null) {
					return appkey;
				} else {
					RichMobLogger.i("Could not read APPKEY meta-data from AndroidManifest.xml.");
				}
			}
		} catch (Exception e) {
			RichMobLogger.i("Could not read APPKEY meta-data from AndroidManifest.xml.");
		}
		return null;
	}

	public GoogleTracker(Context ctx) {
		analytics = GoogleAnalytics.getInstance(ctx);
		tracker = analytics.getTracker(getAppkey(ctx));
		// Set on the tracker itself, so every hit sent afterwards carries this field.
		tracker.set("useSecure", "1");
		// Set on the shared service manager, so the period applies across the process, not just to
		// this tracker.
		GAServiceManager.getInstance().setLocalDispatchPeriod(15);
	}

	public GoogleTracker(Context context, String appkey) {
		analytics = GoogleAnalytics.getInstance(context);
		// A null appkey falls back to the manifest value.
		tracker = analytics.getTracker(appkey ==null?getAppkey(context):appkey);
		tracker.set("useSecure", "1");
		GAServiceManager.getInstance().setLocalDispatchPeriod(15);
	}
	@Override
	public void setLogEnabled(boolean enable) {
		super.setLogEnabled(enable);
		if(analytics !=null)
		{
    		// Turning logging off lowers the library logger to ERROR; it does not silence it.
    		if(enable)
    		{
        		analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
    		}
    		else
    		{
    			analytics.getLogger().setLogLevel(Logger.LogLevel.ERROR);
    		}
		}
	}

	@Override
	public void setCrashReportEnabled(Context context, boolean value) {
		// Locking on this keeps concurrent calls from installing two handlers or resetting one
		// twice.
		synchronized (this) {
			if(value== true)
			{
				// Enabling twice keeps the first handler, so the chain is not wrapped again.
				if(errorHandler == null)
				{
					errorHandler = new GAErrorHandler(context);
				}
			}
			else
			{
				if(errorHandler !=null)
				{
					// Puts back the handler captured at install time, but only if one existed.
					errorHandler.resetErrorHandler();
					errorHandler =null;
				}
			}
		}
	}

	@Override
	public void onResume(String name) {
		if (checkStatistics()) {
			// The screen name is set only for this app-view hit and cleared afterwards, so later
			// events and timings do not carry it.
			tracker.set("&cd", name);
			tracker.send(MapBuilder.createAppView().build());
			tracker.set("&cd", null);
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void tagEvent(String category, String action, String label,
			Long value) {
		if (checkStatistics()) {
			tracker.send(MapBuilder.createEvent(category, action, label, value)
					.build());
		}
	}

	@Override
	public void tagTiming(String category, int intervalInMilliseconds,
			String name, String label) {
		if (checkStatistics()) {
			tracker.send(MapBuilder.createTiming(category,
					(long) intervalInMilliseconds, name, label).build());
		}
	}

	@Override
	public void tagTransactionItem(String transactionId, String name,
			String sku, String category, Double price, Long quantity,
			String currencyCode) {
		if (checkStatistics()) {
			tracker.send(MapBuilder.createItem(transactionId, name, sku,
					category, price, quantity, currencyCode).build());
		}

	}

	@Override
	public void tagTransaction(String id, String Affiliation, Double revenue,
			Double tax, Double shiping, String currencyCode) {
		if (checkStatistics()) {
			tracker.send(MapBuilder.createTransaction(id, Affiliation, revenue,
					tax, shiping, currencyCode).build());
		}
	}

	@Override
	public void tagCaughtException (Context context,Exception e,Boolean isFatal) {
		if(checkStatistics()) {
			// The parser builds a short description from the thread name and the exception,
			// whereas the crash handler sends the full stack trace text.
			StandardExceptionParser parser = new StandardExceptionParser(context,null);
			String mDescription = parser.getDescription(Thread.currentThread().getName(), e);
			tracker.send(MapBuilder.createException(mDescription,isFatal).build());
		}
	}

	@Override
	protected boolean checkStatistics() {
		return super.checkStatistics() && (analytics != null);
	}

  @Override
  public void setUserId(String userId) {
	if(checkStatistics()) {
		// Null or empty ids are skipped, so an earlier &uid stays on the tracker.
		if(userId != null && userId.length() != 0 ) {
			tracker.set("&uid",userId);
		}
	}
  }

  @Override
  public void setAppVersion(String appVersion) {
	  if(checkStatistics()) {
		  if(appVersion != null && appVersion.length() != 0) {
			  tracker.set("&av",appVersion);
		  }
	  }
  }

  @Override
  public void setCustomDimension(int index,String dimensionValue) {
	  if(checkStatistics()) {
		  // Index 0 and negative indexes are ignored; Fields.customDimension builds the parameter
		  // key for the given slot.
		  if(index > 0) {
			  tracker.set(Fields.customDimension(index),dimensionValue);
		  }
	  }
  }

  @Override
  public void setCustomMetric(int index,String metricValue) {
	  if(checkStatistics()) {
		  if(index > 0) {
			  tracker.set(Fields.customMetric(index),metricValue);
		  }
	  }
  }


	/**
	 * Sits in front of the default handler that was in place when it was built, and
	 * resetErrorHandler puts that handler back.
	 */
	private class GAErrorHandler implements Thread.UncaughtExceptionHandler {
		private Thread.UncaughtExceptionHandler srcExceptionHandler;
		private Context context;

		public GAErrorHandler(Context ctx) {
			context = ctx.getApplicationContext();
            // The current default must be saved before the next line replaces it, or the chain to
            // it would be lost.
            srcExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
		}
        public void resetErrorHandler() {
            if (srcExceptionHandler != null) {
            	Thread.setDefaultUncaughtExceptionHandler(srcExceptionHandler);
            }
		}
		/**
		 * Reports first, then forwards to the saved handler so the normal crash handling still
		 * runs.
		 */
		@Override
		public void uncaughtException(Thread thread, Throwable exception) {
			handleErrorThrowable(exception);
            if (srcExceptionHandler != null) {
            	srcExceptionHandler.uncaughtException(thread, exception);
            }

		}

		/**
		 * Writes the exception's stack trace, followed by each cause's trace, into one string and
		 * sends it as a fatal exception hit. This path does not check the statistics flag.
		 */
		private void handleErrorThrowable (Throwable exception) {
			if(exception ==null) {
				RichMobLogger.e("Exception is null in handleException");
			} else {
				if(context !=null) {
					StringWriter writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					exception.printStackTrace(printWriter);
					Throwable cause = exception.getCause();
					while (cause != null) {
						cause.printStackTrace(printWriter);
						cause = cause.getCause();
					}
					String result = writer.toString();
					printWriter.close();
					tracker.send(MapBuilder.createException(result,true).build());
				} else {
					RichMobLogger.e("context is null in handleException");
				}

			}
		}
	}
}
