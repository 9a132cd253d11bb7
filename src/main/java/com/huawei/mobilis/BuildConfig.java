package com.huawei.mobilis;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
