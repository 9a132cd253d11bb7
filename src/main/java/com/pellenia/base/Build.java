/*
 * Holds a few Android API level numbers as int constants, for comparing against the running
 * system's SDK level.
 */
package com.pellenia.base;

/**
 * 系统版本号, 与 android.os.Build.VERSION_CODES 相同
 */
public class Build {
    public static class VERSION_CODES {
        public static final int FROYO = 8;
        public static final int GINGERBREAD = 9;
        public static final int HONEYCOMB = 11;
        public static final int HONEYCOMB_MR1 = 12;
        public static final int JELLY_BEAN = 16;
    }
}
