package com.seldenia.layou;

import android.os.Environment;

import com.pellenia.base.Constant;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's part before the app starts: Robolectric uses this Application in place of BootApp
 * (its Test-prefixed name) and mounts external storage, as a phone has it, so that BootApp reads
 * its settings asset. With -Dstub.port (parallel runs) the hosts move to that port.
 */
public class TestBootApp extends BootApp {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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
