/*
 * Static helpers with no shared state: UTC and local-offset time strings, resource lookup by name,
 * the active network's type, and dp-to-pixel conversion.
 */
package com.pellenia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 常用工具: 时间, 时区, 资源ID, 网络类型, 尺寸换算
 */
public class Util {

    /** 当前 UTC 时间, 按 pattern 格式化 (如 yyyyMMddHHmmss) */
    public static String GetUTCTime(String pattern) {
        // Locale.US keeps digits and names in ASCII English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** 本地时区, 如 GMT+08:00 */
    public static String GetZoneTime() {
        // The offset is taken at the current instant, so daylight saving is included; dividing by
        // 60000 turns milliseconds into minutes.
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // Sign and size are split so half-hour zones print right: -210 minutes gives GMT-03:30,
        // and 330 gives GMT+05:30.
        return String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    /** 按名字取资源ID, 不存在时为 0 */
    public static int getIdentifier(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /** 当前网络类型: WIFI, 移动网络子类型 (如 LTE), 无网络时为空 */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile networks report their radio subtype, such as LTE; other networks report their
            // type name, such as WIFI.
            return info.getSubtypeName();
        }
        return info.getTypeName();
    }

    /** dp 转换为当前屏幕的像素 */
    public static int zoomInt(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results: 10 dp at density 1.5 is 15.0,
        // giving 15, and 3 dp is 4.5 + 0.5 = 5.0, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
