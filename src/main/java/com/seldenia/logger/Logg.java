/*
 * Routes the v, d, i, w and e calls through one log method. That method drops everything while
 * debug is off and appends any throwable's stack trace. It prints to logcat while print is on, and
 * appends a timestamped line to a file while printFile is on and a path is set. Switches, path and
 * size limit are static and apply to the whole process. writeFile is synchronized so concurrent
 * lines don't interleave in the file.
 */
package com.seldenia.logger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具: 控制台输出 (android.util.Log) 与文件输出 (追加写入, 超过最大长度时清空重写)
 */
public class Logg {
    private static boolean debug = true; // 是否开启日志
    private static boolean print = true; // 是否在控制台输出
    private static boolean printFile = false; // 是否写到文件中
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes by default; setMaxLogFileLength changes it.
     */
    private static long maxLogFileLength = 10 * 1024 * 1024;
    private static String logFilePath;
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static void setDebug(boolean debug) {
        Logg.debug = debug;
    }

    public static void setPrint(boolean print) {
        Logg.print = print;
    }

    public static void setPrintFile(boolean printFile) {
        Logg.printFile = printFile;
    }

    public static void setMaxLogFileLength(long length) {
        maxLogFileLength = length;
    }

    public static void setLogFilePath(String path) {
        logFilePath = path;
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, "V", tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, "D", tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, "I", tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, "W", tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, "E", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, "E", tag, msg, tr);
    }

    private static void log(int priority, String level, String tag, String msg, Throwable tr) {
        if (!debug) {
            return;
        }
        // String.valueOf turns a null message into "null" instead of failing.
        String text = String.valueOf(msg);
        if (tr != null) {
            StringWriter sw = new StringWriter();
            tr.printStackTrace(new PrintWriter(sw));
            // The trace follows the message after a newline, in both console and file output.
            text = text + "\n" + sw;
        }
        if (print) {
            Log.println(priority, String.valueOf(tag), text);
        }
        // File output needs both the switch and a path; with no path, lines reach only the
        // console.
        if (printFile && logFilePath != null) {
            // Each line is time, level letter, "/", tag, ": " and the text, such as "<time>
            // E/AppUpdateUtil: getAPKSignatures x.apk".
            writeFile(FORMAT.format(new Date()) + " " + level + "/" + tag + ": " + text + "\n");
        }
    }

    private static synchronized void writeFile(String line) {
        File file = new File(logFilePath);
        File parent = file.getParentFile();
        // Missing folders are made on each write, so the path may point into a folder that doesn't
        // exist yet.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        byte[] bytes = line.getBytes();
        // 超过最大长度时清空文件重新写
        boolean append = file.length() + bytes.length <= maxLogFileLength;
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            writer.write(line);
        } catch (IOException e) {
            // A failed write goes straight to logcat and isn't rethrown, so logging never breaks
            // its caller.
            Log.e("Logg", "write log file failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
