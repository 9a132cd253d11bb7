/*
 * Each constant here matches a Constant field of the same name and type, so adding a setting means
 * adding it in both classes.
 */
package com.pellenia.base;

import com.pellenia.R;

/**
 * 正式版本的固定配置, 由 BootAppv2 写入 Constant (与 DefaultSetting.xml 的字段相同)
 */
public class Constantv2 {
    public static final String PROJECT_ID = "1";
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "app-key";
    // 取不到包版本号时使用
    public static final String CLIENTVERSION = "1.0";
    public static final String LOCAL_LANGUAGE = "fr_FR";
    public static final int MSISDN_MIN_DIGITS = 8;
    public static final int MSISDN_MAX_DIGITS = 11;
    public static final String DEFAULT_COUNTRY = "";
    public static final int DEFAULT_COUNTRY_ICON = R.drawable.icon_country_86;
    public static final String DEFAULT_COUNTRY_CODE = "86";
    /**
     * A single-entry array, unlike the ten entries Constant starts with. Being final only fixes
     * the reference, so its element can still be changed.
     */
    public static final int[] ICONS = {R.drawable.icon_country_86};
    public static final String X_HW_PROTOCOL_VERSION = "1.0";
    public static final boolean VIP_ENABLE = true;
    public static final String BASE_FOLDER = "pellenia";
    public static final String GAME_STORE_DOWNLOAD_URL = "";
    public static final String PROJECT_NAME = Project.GSTORE_BASE;
}
