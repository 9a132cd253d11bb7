package com.seldenia.layou;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.pellenia.base.Constant;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device's part before the app starts: Robolectric uses this Application in place of BootApp
 * (its Test-prefixed name) and mounts external storage and joins Wi-Fi, as a phone has them, so that BootApp reads
 * its settings asset. With -Dstub.port (parallel runs) the hosts move to that port.
 */
public class TestBootApp extends BootApp {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        super.onCreate();
        String port = System.getProperty("stub.port");
        if (port != null) {
            Constant.HW_HOST_URL = Constant.HW_HOST_URL.replace(":18086", ":" + port);
            Constant.HW_HOST_HTTPS_URL = Constant.HW_HOST_HTTPS_URL.replace(":18086", ":" + port);
            Constant.XML_ROOT_URL = Constant.XML_ROOT_URL.replace(":18086", ":" + port);
            Constant.UPLOAD_HEAD_URL = Constant.UPLOAD_HEAD_URL.replace(":18086", ":" + port);
        }
    }
}
