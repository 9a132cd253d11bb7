/*
 * Fills Constant with deployment values (server URLs, project and app IDs, key, MSISDN length
 * limits, default country, icons, base folder, download URL, project name) before handing off to
 * the base start-up, so that start-up already sees them. The client version comes from the package
 * manager, with Constantv2's value as the fallback. initLanguage is overridden so French is used
 * wherever no other locale is chosen.
 */
package com.seldenia.layou;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.pellenia.base.Constant;
import com.pellenia.base.Constantv2;
import com.pellenia.download.DownloadManager;
import com.pellenia.exception.UncaughtException;
import com.pellenia.util.SharedPreferencesMgr;
import com.huawei.mobilis.R;

import java.util.Locale;

/**
 * app版本需要修改成的真实数据
 * 
 */
public class BootAppv2 extends BootApp {

    @Override
    public void onCreate() {

        // 配置真实数据
        Constant.setUPLOAD_HEAD_URL("http://203.0.113.10/");
        Constant.setXML_ROOT_URL("http://203.0.113.10:80");
        Constant.setHW_HOST_URL("http://203.0.113.10:80");
        Constant.setHW_HOST_HTTPS_URL("https://203.0.113.10:443");
        Constant.setWAP_APP_URL("http://203.0.113.10:8888/app!appDetail.action?app.id="); // WAP分享地址
        Constant.setPROJECT_ID(Constantv2.PROJECT_ID);
        Constant.setAPP_ID(Constantv2.APP_ID);
        Constant.setAPP_KEY(Constantv2.APP_KEY);
        String versionName = Constantv2.CLIENTVERSION;
        // If getPackageInfo throws, the version stays at Constantv2.CLIENTVERSION.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // 取不到时使用默认版本号
        }
        Constant.setCLIENTVERSION(versionName);
        Constant.setLOCAL_LANGUAGE(Constantv2.LOCAL_LANGUAGE); // 本地语言

        // 初始化默认参数
        Constant.setMSISDN_MIN_DIGITS(Constantv2.MSISDN_MIN_DIGITS);
        Constant.setMSISDN_MAX_DIGITS(Constantv2.MSISDN_MAX_DIGITS);

        Constant.setDEFAULT_COUNTRY(Constantv2.DEFAULT_COUNTRY);
        Constant.setDEFAULT_COUNTRY_ICON(Constantv2.DEFAULT_COUNTRY_ICON);
        Constant.setDEFAULT_COUNTRY_CODE(Constantv2.DEFAULT_COUNTRY_CODE);

        Constant.setICONS(Constantv2.ICONS);

        Constant.setX_HW_PROTOCOL_VERSION(Constantv2.X_HW_PROTOCOL_VERSION);
        Constant.setVipEnable(Constantv2.VIP_ENABLE);

        // 本地文件存储跟目录
        Constant.setBASE_FOLDER(Constantv2.BASE_FOLDER);

        // 游戏商店下载地址
        Constant.setGAME_STORE_DOWNLOAD_URL(Constantv2.GAME_STORE_DOWNLOAD_URL);

        Constant.setProject(Constantv2.PROJECT_NAME);

        // The base onCreate calls the initLanguage override below rather than the base version.
        super.onCreate();

        // The crash handler, download path, logging, image loader and network check from the base
        // onCreate run here a second time.
        mInstance = BootApp.getInstance();

        mAppContext = this.getApplicationContext();

        // 崩溃重启
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtException());

        // 设置文件下载路径
        DownloadManager.setFileSavePath(Constant.getDonwloadRootPath() + "/");

        // 初始化log
        initLogg();

        // 初始化imageloader
        initImageLoader(mAppContext);

        // 检查网络
        checkNetwork();
    }

    /**
     * No es_co branch exists here, so that ID and any unknown ID give fr_FR; with no stored choice
     * the locale is fr_FR whatever the system language is.
     */
    @Override
    protected void initLanguage() {
        int languageInt = SharedPreferencesMgr.getLanguage(getBaseContext());
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (languageInt != 0) {
            if (languageInt == R.id.zh_cn) {

                config.locale = Locale.CHINA;
            } else if (languageInt == R.id.en_us) {

                config.locale = Locale.US;
            } else if (languageInt == R.id.fa_ir) {

                config.locale = new Locale("fa", "IR");
            } else if (languageInt == R.id.fr_fr) {

                config.locale = new Locale("fr", "FR");
            } else if (languageInt == R.id.ar_fa) {

                config.locale = new Locale("ar", "FA");
            } else {

                config.locale = new Locale("fr", "FR");
            }

            getResources().updateConfiguration(config, dm);
        } else {

            config.locale = new Locale("fr", "FR");
            getResources().updateConfiguration(config, dm);
        }
    }

}
