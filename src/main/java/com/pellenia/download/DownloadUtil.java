/*
 * Formats download figures for display: a progress/total pair, a percentage and a speed. Byte
 * values use B, K or M with 1024 as the step and two decimals. The helpers are stateless and
 * static.
 */
package com.pellenia.download;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;

public class DownloadUtil {
    @SuppressLint("DefaultLocale")
    public static String getFormatSpeedAndLength(float progress, float length) {
        float lProgress = 0;
        float lLength = 0;
        DecimalFormat progressDf = new DecimalFormat();
        if (progress < 1024) {
            lProgress = progress;
            progressDf.applyPattern("0.00B");
        } else if (progress < 1024 * 1024) {
            lProgress = progress / 1024;
            progressDf.applyPattern("0.00K");
        } else if (progress < 1024 * 1024 * 1024) {
            lProgress = progress / (1024 * 1024);
            progressDf.applyPattern("0.00M");
        }

        DecimalFormat lengthDf = new DecimalFormat();
        if (length == 0) {
            lLength = length;
            lengthDf.applyPattern("unknown");
        } else if (length < 1024) {
            lLength = length;
            lengthDf.applyPattern("0.00B");
        } else if (length < 1024 * 1024) {
            lLength = length / 1024;
            lengthDf.applyPattern("0.00K");
        } else if (length < 1024 * 1024 * 1024) {
            lLength = length / (1024 * 1024);
            lengthDf.applyPattern("0.00M");
        }
        return length ==0 ? String.format("%s%s%s", progressDf.format(lProgress),
                "/", "unknown")
                : String.format("%s%s%s", progressDf.format(lProgress),
                "/", lengthDf.format(lLength));
    }

    /**
     * A zero length gives "0%" instead of dividing by zero, and the ratio is capped at 1. For
     * example, 250 of 1000 formats 0.25 as "25%".
     */
    public static String getFormatPercent(float progress, float length) {
        String percent;
        if(length == 0)
            percent ="0%";
        else{
            float ratio = progress / length;
            if (ratio >= 1) ratio = 1;
            DecimalFormat df = new DecimalFormat();
            df.applyPattern("0%");
            percent = df.format(ratio);
        }
        return percent;
    }

    /**
     * time is in milliseconds and is turned into seconds before dividing. For example, 2048 bytes
     * in 500 ms is 4096 B/s, shown as "4.00KB/S".
     */
    public static String getDownSpeed(float length, long time) {
        float secondTime = time / 1000.0f;
        float bytesPerSecond = length / secondTime;
        float lSpeed = 0;
        DecimalFormat speendDf= new DecimalFormat();
        if (bytesPerSecond < 1024) {
            lSpeed = bytesPerSecond;
            speendDf.applyPattern("0.00B/S");
        } else if (bytesPerSecond < 1024 * 1024) {
            lSpeed = bytesPerSecond / 1024;
            speendDf.applyPattern("0.00KB/S");
        } else if (bytesPerSecond < 1024 * 1024 * 1024) {
            lSpeed = bytesPerSecond / (1024 * 1024);
            speendDf.applyPattern("0.00M/S");
        }
        return speendDf.format(lSpeed);
    }
}
