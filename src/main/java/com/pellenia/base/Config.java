/*
 * Static screen metrics, zero until something assigns them.
 */
package com.pellenia.base;

/**
 * 当前设备的屏幕密度, 宽度, 高度 (BaseFragmentActivity.getDeviceDensity 填写)
 */
public class Config {
    public static float DENSITY;
    public static int EXACT_SCREEN_HEIGHT;
    public static int EXACT_SCREEN_WIDTH;
}
