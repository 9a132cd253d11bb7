// Stand-in for the Google Analytics v3 SDK (not on Maven Central): the SDK's log-level switch.
package com.google.analytics.tracking.android;

public interface Logger {
    enum LogLevel { VERBOSE, ERROR }

    void setLogLevel(LogLevel level);
}
