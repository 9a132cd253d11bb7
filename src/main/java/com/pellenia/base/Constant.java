/*
 * Holds the app's shared settings as static fields. Server addresses and project parameters start
 * with the defaults shown and are replaced through the set methods at startup. Device details are
 * filled in while the app runs, and integer codes name each kind of task. Anything that reads a
 * setting before its setter has run sees the default here, often an empty string. The path helpers
 * build their result from the external storage directory and BASE_FOLDER on every call, so they
 * follow later changes to either.
 */
package com.pellenia.base;

import android.os.Environment;

import com.pellenia.R;

/**
 * 全局常量与运行期配置。setXXX 的值来自 DefaultSetting.xml (xmlHandler) 或 BootAppv2。
 * 任务类型 (Task.type) 各取唯一的非负值, 监听者按 if/else 判断类型。
 */
public class Constant {

    /** 为 true 时 BootApp 启动时读取 DefaultSetting.xml */
    public static final boolean OPEN_DEFAULT_SETTING = true;

    // 服务器地址
    public static String UPLOAD_HEAD_URL = "";
    /**
     * All server addresses are empty strings until their setters run; none has a built-in default.
     */
    public static String XML_ROOT_URL = "";
    public static String HW_HOST_URL = "";
    public static String HW_HOST_HTTPS_URL = "";
    public static String WAP_APP_URL = "";
    public static String GAME_STORE_DOWNLOAD_URL = "";
    public static String LUCKY_DRAW_URL = "";

    // 项目参数
    public static String PROJECT_ID = "";
    public static String APP_ID = "";
    public static String APP_KEY = "";
    public static String CLIENTVERSION = "1.0";
    public static String LOCAL_LANGUAGE = "en_US";
    /**
     * Together with MSISDN_MAX_DIGITS this bounds the accepted phone number length, 8 to 11 digits
     * by default. The setters do not check that the minimum stays at or below the maximum, so keep
     * them in that order.
     */
    public static int MSISDN_MIN_DIGITS = 8;
    public static int MSISDN_MAX_DIGITS = 11;
    public static String DEFAULT_COUNTRY = "";
    /**
     * By default this is the same drawable as the first entry of ICONS.
     */
    public static int DEFAULT_COUNTRY_ICON = R.drawable.icon_country_86;
    public static String DEFAULT_COUNTRY_CODE = "";
    /**
     * Drawable resource ids. setICONS replaces the array reference, so a caller that later edits
     * its own array changes this one too.
     */
    public static int[] ICONS = {R.drawable.icon_country_86, R.drawable.icon_country_52, R.drawable.icon_country_55, R.drawable.icon_country_971,
            R.drawable.icon_country_225, R.drawable.icon_country_226, R.drawable.icon_country_228, R.drawable.icon_country_229,
            R.drawable.icon_country_241, R.drawable.icon_country_249};
    public static String X_HW_PROTOCOL_VERSION = "1.0";
    /**
     * Read through isVipEnable and changed through setVipEnable; it stays false until a setter
     * turns it on.
     */
    public static boolean VIP_ENABLE = false;
    /** 本地文件存储根目录名 (外部存储下) */
    public static String BASE_FOLDER = "pellenia";
    /**
     * Private, unlike the other settings, so it is reached only through getProject and setProject.
     */
    private static String PROJECT = "";
    /** null: GoogleTracker 读取 manifest 的 GOOGLE_APPKEY */
    public static final String GA_TRACK_ID = null;

    // 终端信息, 启动时填写
    public static String CHANNEL = "";
    public static String IMEI = "";
    public static String NET_TYPE = "";
    public static String MOBILE_USER_ID = "";
    public static String PACKAGE_NAME = "";
    /** 模板: 客户端版本, 系统版本; StartActivity 用格式化结果覆盖 */
    public static String X_HW_UA = "Client_%s_Android_%s";
    public static String RESOLUTION = "";
    public static String GWUA = "";
    public static String MODEL = "";
    public static final String OS = "Android";

    // 广播与 Intent 参数
    public static final String SYSNEWS_UPDATE_ACTION = "com.pellenia.SYSNEWS_UPDATE";
    public static final String TITLE_UPDATE_ACTION = "com.pellenia.TITLE_UPDATE";
    public static final String USER_INFO_INTENT = "UserInfo";

    // 任务类型
    public static final int START_INIT = 1;
    public static final int HEART_BEAT = 2;
    public static final int CLIENT_LOGIN = 3;
    public static final int INIT_QUERY_USER = 4;
    public static final int REFRESH_TOKEN = 5;
    public static final int CHECK_CODE = 6;
    public static final int QUERY_USER = 7;
    public static final int REGISTER_USER = 8;
    public static final int RESET_PWD = 9;
    public static final int MSISD_LOGIN = 10;
    public static final int GET_DOWNLOADURL_TASK = 11;

    public static class Category {
        public static final int CHANNEL = 20;
        public static final int CONTENT_DETAIL_VIEW = 21;
        public static final int FRAGMENT_CATEGORY = 22;
        public static final int FRAGMENT_CATEGORY_AJAX = 23;
        public static final int FRAGMENT_CATEGORY_BANNER = 24;
        public static final int FRAGMENT_CATEGORY_CATEGORY = 25;
        public static final int FRAGMENT_CATEGORY_FEATURED = 26;
        public static final int FRAGMENT_CATEGORY_MUST_HAVE = 27;
        public static final int FRAGMENT_CATEGORY_MUST_HAVE_AJAX = 28;
        public static final int FRAGMENT_CATEGORY_NEW_BANNER = 29;
        public static final int FRAGMENT_CATEGORY_TOPIC5 = 30;
        public static final int FRAGMENT_CATEGORY_TOPIC6 = 31;
        public static final int FRAGMENT_CATEGORY_TOPLIST = 32;
        public static final int SECOND_FRAGMENT_CATEGORY = 33;
        public static final int SECOND_FRAGMENT_CATEGORY_AJAX = 34;
    }

    public static class Column {
        public static final int FRAGMENT_CATALOG = 40;
        public static final int FRAGMENT_CATALOG_AD = 41;
        public static final int FRAGMENT_CATALOG_AD_RELOAD = 42;
        public static final int FRAGMENT_CATALOG_MORE = 43;
        public static final int FRAGMENT_CATALOG_RECOMMAND = 44;
        public static final int GAME_BOX_CATALOG = 45;
        public static final int SECOND_FRAGMENT_CATALOG = 46;
        public static final int SECOND_FRAGMENT_CATALOG_MORE = 47;
    }

    /**
     * The block skips 65, so its codes are not contiguous; do not work out a code from its
     * position in the list.
     */
    public static class Content {
        public static final int CONTENT_COLLECT_SYN = 60;
        public static final int CONTENT_COMMENT = 61;
        public static final int CONTENT_COMMENT_MORE = 62;
        public static final int CONTENT_COMMIT_COMMENT = 63;
        public static final int CONTENT_DELETE_TAGS = 64;
        public static final int CONTENT_DEV = 66;
        public static final int CONTENT_DEV_MORE = 67;
        public static final int CONTENT_FAVORITE = 68;
        public static final int CONTENT_GIFT = 69;
        public static final int CONTENT_GIFT_BAG = 70;
        public static final int CONTENT_LOVE = 71;
        public static final int CONTENT_QUERY_TAGS = 72;
        public static final int CONTENT_RECOMMANDED_GIFT = 73;
        public static final int CONTENT_RECOMMEND = 74;
        public static final int CONTENT_STRATEGY = 75;
    }

    public static class Login {
        public static final int FAST_REGISTER_LOGIN = 80;
        public static final int GET_USERINFO = 81;
        public static final int LOGIN_IN = 82;
        public static final int REGISTER_LOGIN = 83;
    }

    public static class MyGame {
        public static final int COLLECTION = 90;
        public static final int GET_DOWNLOAD_RECORD = 91;
        public static final int GET_GIFTS_RECORD = 92;
        public static final int GET_MYGAMEN_INFO = 93;
        public static final int MYGAME_DOWNLOAD_FINISH_CALLBACK = 94;
        public static final int QUERY_COMSUME_RECORDS = 95;
    }

    public static class PulseInfo {
        public static final int SYS_NEWS_DB_MORE_TASK = 100;
        public static final int SYS_NEWS_DB_TASK = 101;
        public static final int SYS_NEWS_TASK = 102;
    }

    public static class Search {
        public static final int SEARCH = 110;
        public static final int SEARCH_KEYWORD = 111;
        public static final int SEARCH_MORE = 112;
        public static final int SEARCH_NAVI = 113;
    }

    /**
     * Shares its simple name with the bean com.pellenia.bean.UserInfo, so in code that imports the
     * bean, refer to this one as Constant.UserInfo.
     */
    public static class UserInfo {
        public static final int BIND_MOBILE_PHON = 120;
        public static final int CHANAGE_USER_ACCOUNT = 121;
        public static final int CHANAGE_USER_INFO = 122;
        public static final int CHANAGE_USER_PWD = 123;
        public static final int CHILLI_TASK_SYNC = 124;
        public static final int COMMIT_MERIT_REWARE = 125;
        public static final int GET_CHILLI_TASK = 126;
        public static final int GET_DYNAMICPWD = 127;
        public static final int GET_USER_ID = 128;
        public static final int QUERY_USER_COMMENT = 129;
        public static final int SYNC_CHILII_TASK = 130;
        public static final int UPDATE_HEADER_ICON = 131;
    }

    /** 请求头 userType: 按用户ID登录 / 已知完整号码 */
    public static class UserType {
        public static final String userType1 = "1";
        public static final String userType2 = "2";
    }

    public static class Vip {
        public static final int VIP_CATEGORY_AJAX = 140;
        public static final int VIP_CLUB_TASK = 141;
        public static final int VIP_GET_GIFT_DETAIL_TASK = 142;
        public static final int VIP_GET_GIFT_LIST_TASK = 143;
        public static final int VIP_GIFT_VIEW = 144;
        public static final int VIP_MAIN_TASK = 145;
        public static final int VIP_MODIFY_VIP = 146;
        public static final int VIP_QUERY_SERVICE_TASK = 147;
        public static final int VIP_QUERY_VIP = 148;
        public static final int VIP_SUB_GIFT_TASK = 149;
        public static final int VIP_SUB_PRODUCT_TASK = 150;
        public static final int VIP_SUB_VIP_TASK = 151;
    }

    public static class WebView {
        public static final int WV_QUERY_USERINFO = 160;
    }

    /** 屏幕信息, 由 BaseFragmentActivity 填写 */
    public static class ScreenInfo {
        /**
         * Static, so every screen reads the same values; they stay 0 until filled in.
         */
        public static int WIDTH_PIXELS;
        public static int HEIGHT_PIXELS;
        public static float DENSITY;
    }

    /** 缓存根目录: 外部存储/BASE_FOLDER (日志, 图片缓存, 栏目缓存) */
    public static String getCacheRootPath() {
        // For example, an external storage path of /storage/emulated/0 with the default folder
        // gives /storage/emulated/0/pellenia, with no trailing slash.
        return Environment.getExternalStorageDirectory().getPath() + "/" + BASE_FOLDER;
    }

    /** 下载根目录, 不带结尾 "/" ; 清除缓存时不删除 */
    public static String getDonwloadRootPath() {
        // A sibling of the cache root (pellenia-download beside pellenia by default), not a
        // subfolder, so deleting the cache root leaves downloads in place.
        return Environment.getExternalStorageDirectory().getPath() + "/" + BASE_FOLDER + "-download";
    }

    /** 加密的登录信息文件, 供其他应用读取 */
    public static String getAppSharePath() {
        // The last segment, login, is the file itself; its parent folder is BASE_FOLDER followed
        // by -share.
        return Environment.getExternalStorageDirectory().getPath() + "/" + BASE_FOLDER + "-share/login";
    }

    public static String getProject() {
        return PROJECT;
    }

    public static void setProject(String project) {
        PROJECT = project;
    }

    public static boolean isVipEnable() {
        return VIP_ENABLE;
    }

    public static void setVipEnable(boolean vipEnable) {
        VIP_ENABLE = vipEnable;
    }

    /**
     * The set methods store their argument as given, without checking it, so a null or empty value
     * replaces the current one.
     */
    public static void setUPLOAD_HEAD_URL(String url) {
        UPLOAD_HEAD_URL = url;
    }

    public static void setXML_ROOT_URL(String url) {
        XML_ROOT_URL = url;
    }

    public static void setHW_HOST_URL(String url) {
        HW_HOST_URL = url;
    }

    public static void setHW_HOST_HTTPS_URL(String url) {
        HW_HOST_HTTPS_URL = url;
    }

    public static void setWAP_APP_URL(String url) {
        WAP_APP_URL = url;
    }

    public static void setGAME_STORE_DOWNLOAD_URL(String url) {
        GAME_STORE_DOWNLOAD_URL = url;
    }

    public static void setPROJECT_ID(String projectId) {
        PROJECT_ID = projectId;
    }

    public static void setAPP_ID(String appId) {
        APP_ID = appId;
    }

    public static void setAPP_KEY(String appKey) {
        APP_KEY = appKey;
    }

    public static void setCLIENTVERSION(String clientVersion) {
        CLIENTVERSION = clientVersion;
    }

    public static void setLOCAL_LANGUAGE(String language) {
        LOCAL_LANGUAGE = language;
    }

    public static void setMSISDN_MIN_DIGITS(int digits) {
        MSISDN_MIN_DIGITS = digits;
    }

    public static void setMSISDN_MAX_DIGITS(int digits) {
        MSISDN_MAX_DIGITS = digits;
    }

    public static void setDEFAULT_COUNTRY(String country) {
        DEFAULT_COUNTRY = country;
    }

    public static void setDEFAULT_COUNTRY_ICON(int icon) {
        DEFAULT_COUNTRY_ICON = icon;
    }

    public static void setDEFAULT_COUNTRY_CODE(String code) {
        DEFAULT_COUNTRY_CODE = code;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public static void setICONS(int[] icons) {
        ICONS = icons;
    }

    public static void setX_HW_PROTOCOL_VERSION(String version) {
        X_HW_PROTOCOL_VERSION = version;
    }

    /**
     * Takes effect on the next call of each path helper; files already written under the old
     * folder stay where they are.
     */
    public static void setBASE_FOLDER(String folder) {
        BASE_FOLDER = folder;
    }
}
