/*
 * Crash handler that logs any uncaught throwable, then passes the crash to the BootApp singleton's
 * onFC, or kills the current process when that singleton is null.
 */
package com.pellenia.exception;

import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

public class UncaughtException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "UncaughtException";
    
	private Thread.UncaughtExceptionHandler mUeHandler;

    public UncaughtException() {
        mUeHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    
    
    public void uncaughtException(Thread t, Throwable e) {
    	Logg.e(TAG, "", e);
    	onFC();
    }
    
    private void onFC() {
    	BootApp bootapp = BootApp.getInstance();
    	// With no app instance to handle the crash, the process ends itself by killing its own
    	// pid.
    	if(null != bootapp) {
    		Logg.e(TAG, "UncaughtException-->onFC");
    		bootapp.onFC();    		
    	} else {
    		Logg.e(TAG, "UncaughtException-->killProcess");
    		int pID = android.os.Process.myPid();
    		android.os.Process.killProcess(pID);		
    	}

    }

}
