/*
 * Sets up the process at start: it reads settings, installs a crash handler, sets download and log
 * paths, picks the UI locale, configures the image loader, records the network state and starts
 * analytics. The logged-in session (user ID, MSISDN, token, expiry, country code) lives in static
 * fields. The setters fill them, getCurUserId reloads the ID from shared preferences, and Logout
 * clears memory and preferences and then broadcasts. The static device helpers reach the system
 * through getAppContext, so they depend on onCreate having stored the instance first.
 */
package com.seldenia.layou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenia.R;
import com.pellenia.base.Constant;
import com.pellenia.base.Network;
import com.pellenia.bean.Category;
import com.pellenia.bean.ColumnObject;
import com.pellenia.bean.GamePackage;
import com.pellenia.bean.SmsCmd;
import com.pellenia.bean.UserInfo;
import com.pellenia.download.DownloadManager;
import com.pellenia.exception.UncaughtException;
import com.pellenia.setting.DefaultSetting;
import com.pellenia.util.GAUtils;
import com.pellenia.util.SharedPreferencesMgr;
import com.pellenia.util.ToastUtil;
import com.google.analytics.tracking.android.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.seldenia.logger.Logg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Application启动类 <br>
 * 进程初始化 <br>
 * 包含进程相关数据设置和获取方法 <br>
 * 
 */
public class BootApp extends Application {

    private static final String TAG = "BootApp";

    // 网络类型
    public static int NETWORK_TYPE = 0;

    // 用户所在国家的Code
    public static String CUR_COUNTRY_CODE = "";

    // 用户登陆的用户信息
    public static UserInfo CUR_LOGIN_USERINFO;

    // 用户登陆的用户ID
    public static String CUR_LOGIN_USERID;

    // 用户登陆的用户MSISDN
    public static String CUR_LOGIN_MSISDN;

    /**
     * Full MSISDN of the logged-in user; getMobileFromSystem returns it when the telephony line
     * number is empty, and Logout resets it to null.
     */
    public static String CUR_LOGIN_FULLMSISDN;

    // 用户登陆使用的TOKEN
    public static String CUR_TOKEN;

    // token过期时间
    public static long CUR_EXPIRES;

    // 游戏商店最新版本信息
    public static GamePackage LATEST_CLIENT_INFO;

    public static boolean OPEN_NOTIFICATION = true;

    public static boolean OPEN_APP = false;

    /**
     * Cache of the bottom navigation columns; it starts empty, so the first getColumnObject call
     * builds it.
     */
    public static ArrayList<ColumnObject> COLUMN_OBJECTS = new ArrayList<ColumnObject>();

    /**
     * Drawable IDs in the same order as the four columns getColumnObject builds, so ICONS[i] pairs
     * with mColumnNames[i].
     */
    private static final int[] ICONS = new int[] {
            R.drawable.nav_tab_bottom_featured, R.drawable.nav_tab_bottom_category, R.drawable.nav_tab_bottom_toplist,
            R.drawable.nav_tab_bottom_profile };

    // application单例
    public static BootApp mInstance;

    // 应用上下文
    public static Context mAppContext;

    public static SmsCmd SMS_CMD = null;

    /**
     * Keys for mTrackers; each key selects at most one Tracker.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg:
                        // roll-up tracking.

    }

    /**
     * Map from tracker kind to Tracker; it starts empty.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public static boolean BANNER_STATE_FLAG = true;

    public static boolean QUERY_COMSUME_RECORDS_FLAG = true;

    /**
     * mInstance and mAppContext are stored first because checkNetwork and the other static helpers
     * go through getAppContext. initLanguage runs before initLogg, so its log lines are written
     * before the logger's flags and file path are configured.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        // 初始化Application
        mInstance = this;

        // 获取应用上下文
        mAppContext = this.getApplicationContext();

        // 读取配置文件，设置相关参数
        DefaultSetting.readDefaultSettingFromXml(this);

        // 崩溃重启
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtException());

        // 设置文件下载路径
        DownloadManager.setFileSavePath(Constant.getDonwloadRootPath() + "/");

        // 设置国际化
        initLanguage();

        // 初始化log
        initLogg();

        // 初始化imageloader
        initImageLoader(mAppContext);

        // 检查网络
        checkNetwork();

        // 初始化google analytics统计
        GAUtils.initGA(mAppContext, Constant.GA_TRACK_ID);

    }

    /**
     * Returns null until onCreate has run.
     */
    public static BootApp getInstance() {
        return mInstance;
    }

    /**
     * 获取应用上下文
     */
    public static Context getAppContext() {
        // Falls back to the instance when the context field was never set; before onCreate both
        // are null, so a call that early throws NullPointerException.
        if (null == mAppContext) {
            mAppContext = mInstance.getApplicationContext();
        }
        return mAppContext;
    }

    /**
     * 获取底部服务
     * 
     * @param mColumnNames
     */
    public ArrayList<ColumnObject> getColumnObject(String[] mColumnNames) {
        // Builds the list only when the cache is null or empty; later calls return the same list
        // and ignore mColumnNames. The array needs at least four entries, or indexing throws
        // ArrayIndexOutOfBoundsException.
        if (null == COLUMN_OBJECTS || COLUMN_OBJECTS.isEmpty()) {

            ArrayList<ColumnObject> columns = new ArrayList<ColumnObject>();
            // The first three columns use type 1 and a Category whose ID repeats the column ID;
            // the profile column uses type 3 with no category.
            ColumnObject cObject = new ColumnObject("10011", mColumnNames[0], 1, new Category("10011", "Featured"),
                    ICONS[0]);
            columns.add(cObject);

            cObject = new ColumnObject("100151", mColumnNames[1], 1, new Category("100151", "Category"),
                    ICONS[1]);
            columns.add(cObject);

            cObject = new ColumnObject("10016", mColumnNames[2], 1, new Category("10016", "Toplist"),
                    ICONS[2]);
            columns.add(cObject);

            cObject = new ColumnObject("profile", mColumnNames[3], 3, null,
                    ICONS[3]);
            columns.add(cObject);

            // The saved login user is loaded from preferences only on this first build, right
            // after the cache is published.
            COLUMN_OBJECTS = columns;

            // 登录账号
            CUR_LOGIN_USERINFO = SharedPreferencesMgr.getUserInfo(this);
        }
        return COLUMN_OBJECTS;
    }

    /**
     * 初始化语言
     */
    protected void initLanguage() {
        // The stored value is compared against language resource IDs; 0 means the user never
        // picked a language, which selects the system-locale branch.
        int languageInt = SharedPreferencesMgr.getLanguage(getBaseContext());
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Logg.w(TAG + " initLanguage", "languageInt :" + languageInt);
        if (languageInt != 0) {
            // The user's explicit choice maps straight to a fixed locale; for example, the fa_ir
            // ID gives fa_IR.
            if (languageInt == R.id.zh_cn) {

                config.locale = Locale.CHINA;
            } else if (languageInt == R.id.en_us) {

                config.locale = Locale.US;
            } else if (languageInt == R.id.fa_ir) {

                config.locale = new Locale("fa", "IR");
            } else if (languageInt == R.id.es_co) {

                config.locale = new Locale("es", "CO");
            } else if (languageInt == R.id.fr_fr) {

                config.locale = new Locale("fr", "FR");
            } else if (languageInt == R.id.ar_fa) {

                config.locale = new Locale("ar", "FA");
            } else {

                // A nonzero ID that matches no known language falls back to a locale chosen by
                // project name, with US English as the last resort.
                if ("Gs_Bazik_middleEast_v2_hosting".equals(Constant.getProject())) {
                    config.locale = new Locale("fa", "IR");
                } else if ("GS_Claro_Colombia_hosting".equals(Constant.getProject())
                        || "GS_Telcel_Mexico_hosting".equals(Constant.getProject())) {
                    config.locale = new Locale("es", "CO");
                } else if ("GS_Mobilis_NorthAfrica_hosting".equals(Constant.getProject())) {
                    config.locale = new Locale("fr", "FR");
                } else {
                    config.locale = Locale.US;
                }
            }

            // Applies the chosen locale to this application's resources, so strings loaded
            // afterwards follow it.
            getResources().updateConfiguration(config, dm);
        } else {

            // 未设置语言类型，默认读取系统语言
            String language = config.locale.getLanguage();

            Logg.w(TAG + " initLanguage", "config.locale.getLanguage() :" + language);

            // Only a system language ending in "es" switches to es_CO; for example "es" gives
            // es_CO, while "fa" or "fr" fall to US English.
            if (language.endsWith("es")) {
                // 当用户选择为西班牙语设置语言类型为西班牙语
                config.locale = new Locale("es", "CO");

                Logg.w(TAG + " initLanguage", "config.locale.getLanguage()2 :" + language);
            } else {
                config.locale = Locale.US;
            }

            getResources().updateConfiguration(config, dm);
        }
    }

    /**
     * 获取屏幕相关数值
     */
    public DisplayMetrics getDisplayMetrics() {
        // Fills a new DisplayMetrics from the default display, reached through the application
        // context rather than through an Activity.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(
                        metrics);
        return metrics;
    }

    /**
     * 初始化日志输出
     */
    public void initLogg() {
        // Turns on debug, console and file output; log files go under the cache root's "/log"
        // folder and are capped at 10 * 1024 * 1024 = 10,485,760 bytes.
        Logg.setDebug(true);
        Logg.setPrint(true);
        Logg.setPrintFile(true);

        Logg
                .setMaxLogFileLength(10 * 1024 * 1024);
        Logg.setLogFilePath(Constant.getCacheRootPath() + "/log");
        Logg.i(TAG, "log init success");

    }

    /**
     * 初始化imageloader，设置图片缓存路径
     * 
     * @param context
     */
    public void initImageLoader(Context context) {
        // Loader threads run at minimum priority, 5 of them, with LIFO ordering so the most
        // recently requested images load first. Disk files are named by the MD5 of the image key
        // and kept in the app's own cache directory under BASE_FOLDER/img-cache. The memory cache
        // takes 20% of available memory and holds one decoded size per image.
        @SuppressWarnings("deprecation")
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.MIN_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheSize(20 * 1024 * 1024)
                .memoryCacheSizePercentage(20)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(
                        new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context, Constant.BASE_FOLDER
                                + "/img-cache"))).threadPoolSize(5).build();
        // Must run before any ImageLoader display call, which is why onCreate calls it during
        // start-up.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 检查网络状态
     */
    public static void checkNetwork() {

        // When there is no connection, the code stores 7, which netIsConnect reads as offline;
        // otherwise it stores whatever Network.checkNetworkType reports.
        if (Network.isConnected(getAppContext())) {
            NETWORK_TYPE = Network.checkNetworkType(getAppContext());
        } else {
            NETWORK_TYPE = 7;
        }
        Logg.i(TAG, "current network-type:" + NETWORK_TYPE);
        // The broadcast goes out on every call, even when the type is unchanged, so each
        // netIsConnect or isJoinVip call also sends it.
        getAppContext().sendBroadcast(new Intent("com.seldenia.bgy.network_changed"));
    }

    /**
     * 检查网络是否连接
     */
    public static boolean netIsConnect() {
        // Re-reads the connection each time instead of trusting the cached NETWORK_TYPE.
        checkNetwork();
        return !(BootApp.NETWORK_TYPE == 7);
    }

    /**
     * 若开通包月需要联网
     */
    public static boolean isJoinVip() {
        // When offline, the toast is built from mAppContext directly, not through getAppContext.
        boolean flag = netIsConnect();
        if (!flag) {
            ToastUtil.getInstance().makeText(mAppContext, mAppContext.getString(R.string.title_network_tip),
                    Toast.LENGTH_LONG, 0);
        }
        return flag;
    }

    /**
     * 更新全局语言配置信息
     * 
     * @param context
     */
    public static void updateLanguageConfig(Context context) {

        // 当前系统语言
        int languageCode = SharedPreferencesMgr.getLanguage(context);
        // Sets both the resource locale and the language string stored in Constant.LOCAL_LANGUAGE.
        // The two do not always match: es_CO stores "es_ES" and ar_FA stores "ar_SA". There is no
        // zh_cn branch here, so that ID falls to the final else and gives en_US.
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        String language = Constant.LOCAL_LANGUAGE;
        if (languageCode == R.id.en_us) {
            config.locale = Locale.US;
            language = "en_US";
        } else if (languageCode == R.id.fa_ir) {
            config.locale = new Locale("fa", "IR");
            language = "fa_IR";
        } else if (languageCode == R.id.es_co) {
            config.locale = new Locale("es", "CO");
            language = "es_ES";
        } else if (languageCode == R.id.fr_fr) {
            config.locale = new Locale("fr", "FR");
            language = "fr_FR";
        } else if (languageCode == R.id.ar_fa) {
            config.locale = new Locale("ar", "FA");
            language = "ar_SA";
        } else if (languageCode == 0) {
            // 当未设置语言时，取系统当前系统语言
            if (config.locale.equals(new Locale("fa", "IR"))) {
                config.locale = new Locale("fa", "IR");
                language = "fa_IR";
            } else if (config.locale.equals(new Locale("es", "CO"))) {
                config.locale = new Locale("es", "CO");
                language = "es_ES";
            } else if (config.locale.equals(new Locale("ar", "FA"))) {
                config.locale = new Locale("ar", "FA");
                language = "ar_SA";
            } else if (config.locale.equals(new Locale("fr", "FR"))) {
                config.locale = new Locale("fr", "FR");
                language = "fr_FR";
            } else {
                // 其余的都设置为英语
                config.locale = Locale.US;
                language = "en_US";
            }
        } else {
            config.locale = Locale.US;
            language = "en_US";
        }
        // Updates the resources of the given context only, then records the string used by the
        // rest of the app.
        context.getResources().updateConfiguration(config, dm);
        Constant.LOCAL_LANGUAGE = language;
    }

    /**
     * Kills this process immediately, without running onTerminate or clearing caches.
     */
    public void onFC() {
        Logg.e(TAG, "onFC");
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    private TextView mSetLangBtn;

    /**
     * MSISDN（移动用户国际ISDN，也就是移动用户的电话号码）
     * 判断是否可以发送短信 return true 成功。 return false 失败。
     */
    public static boolean isSendSms(Context context) {
        // Returns true only when airplane mode is off and the SIM state string is exactly "Ready".
        if (!getAirplaneMode(context)) {
            if (!TextUtils.isEmpty(getSIMState(context)) && "Ready".equals(getSIMState(context))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断飞行模式
     * 
     * @return true:飞行模式开启 false:飞行模式关闭
     */
    public static boolean getAirplaneMode(Context context) {
        // Reads the global airplane setting with default 0; only the value 1 counts as on.
        int isAirplaneMode = Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
        return (isAirplaneMode == 1) ? true : false;
    }

    /**
     * 判断SIM卡的状态值
     */
    public static String getSIMState(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        int simState = mTelephonyManager.getSimState();
        // SIM states not listed in the switch keep this empty string, so isSendSms treats them as
        // not ready.
        String hintMessage = "";
        switch (simState) {
            case TelephonyManager.SIM_STATE_UNKNOWN: {
                hintMessage = "Unknown";
            }
                break;
            case TelephonyManager.SIM_STATE_ABSENT: {
                hintMessage = "no SIM card is available in the device";
            }
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: {
                hintMessage = "Locked: requires the user's SIM PIN to unlock";
            }
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED: {
                hintMessage = "Locked: requires the user's SIM PUK to unlock ";
            }
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED: {
                hintMessage = "Locked: requries a network PIN to unlock";
            }
                break;
            case TelephonyManager.SIM_STATE_READY: {
                hintMessage = "Ready";
            }
                break;
        }
        return hintMessage;
    }

    /**
     * 检测网络类型
     * 
     * @param context
     * @return "0":WIFI "1":其他
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Defaults to "1", which also covers having no active network at all; only an active Wi-Fi
        // network gives "0".
        String NetworkType = "1";
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                NetworkType = "0";
            }

        }
        return NetworkType;
    }

    /**
     * 获取本机电话号码,取不到则取游戏商店登录号码
     * 
     * @param context
     */
    public static String getMobileFromSystem(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The line number can be empty on many SIMs. A present number has every "+" removed;
        // otherwise the stored full MSISDN is used, which is null after Logout.
        String mobile = telephonyManager.getLine1Number();
        if (!TextUtils.isEmpty(mobile)) {
            mobile = mobile.replace("+", "");
        } else {
            mobile = CUR_LOGIN_FULLMSISDN;
        }
        return mobile;
    }

    /**
     * 获取IMSI号
     */
    public static String getSystemIMSI() {
        TelephonyManager telephoneManager = (TelephonyManager) getAppContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String imsi = telephoneManager.getSubscriberId();
        // Both null and empty subscriber IDs become "", so callers never get null.
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Returns the MAC address from the current Wi-Fi connection info.
        return info.getMacAddress();
    }

    /**
     * 获取IMEI号，取不到则取Mac地址
     */
    public static String getIMEI() {
        TelephonyManager telephoneManager = (TelephonyManager) getAppContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        // Fallback chain: device ID, then Wi-Fi MAC, then "", so the result is never null.
        String imei = telephoneManager.getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            imei = getMacAddress();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Only the image memory cache is released here; the disk cache is kept.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 结束整个程序
     */
    public void onExit() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 获取当前用户ID
     */
    public static String getCurUserId() {

        // Reloads from preferences whenever the field is null, as after Logout; the preference was
        // cleared at that time too, so the reloaded value comes from the cleared preference.
        if (BootApp.CUR_LOGIN_USERID == null) {
            BootApp.CUR_LOGIN_USERID = SharedPreferencesMgr.getUserId(getAppContext());
        }
        return BootApp.CUR_LOGIN_USERID;
    }

    /**
     * 设置当前用户
     * 
     * @param userId
     */
    public static void setCurUserId(String userId) {
        BootApp.CUR_LOGIN_USERID = userId;
    }

    public static void setCurMsisdn(String msisdn) {
        BootApp.CUR_LOGIN_MSISDN = msisdn;
    }

    public static void setCurFullMsisdn(String fullmsisdn) {
        BootApp.CUR_LOGIN_FULLMSISDN = fullmsisdn;
    }

    public static void setCurToken(String curToken) {
        BootApp.CUR_TOKEN = curToken;
    }

    public static void setCurExpires(long curExpires) {
        BootApp.CUR_EXPIRES = curExpires;
    }

    public static void setCurCountryCode(String code) {
        BootApp.CUR_COUNTRY_CODE = code;
    }

    /**
     * 注销
     */
    public static void Logout() {
        // Memory fields are cleared first, then the stored preferences, and the broadcast is sent
        // last so receivers see the cleared state. The country code becomes null rather than its
        // initial "".
        BootApp.CUR_LOGIN_USERINFO = null;
        BootApp.CUR_LOGIN_MSISDN = null;
        BootApp.CUR_LOGIN_FULLMSISDN = null;
        BootApp.CUR_LOGIN_USERID = null;
        BootApp.CUR_TOKEN = null;
        BootApp.CUR_EXPIRES = 0;
        BootApp.CUR_COUNTRY_CODE = null;

        // 更新sp中数据
        SharedPreferencesMgr.setUserInfo(getAppContext(), null);
        SharedPreferencesMgr.setUserId(getAppContext(), null);
        SharedPreferencesMgr.setToken(getAppContext(), null);
        SharedPreferencesMgr.setExpires(getAppContext(), 0);
        SharedPreferencesMgr.setMsisdn(getAppContext(), null);
        SharedPreferencesMgr.setFullMsisdn(getAppContext(), null);

        // 发送消息通知更新登录用户信息
        Intent intent = new Intent("update_userinfo");
        getAppContext().sendBroadcast(intent);
    }

}
