package com.seldenia.layou;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's part before the app starts: Robolectric uses this Application in place of BootApp
 * (its Test-prefixed name) and mounts external storage, as a phone has it, so that BootApp reads
 * its settings asset.
 */
public class TestBootApp extends BootApp {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
