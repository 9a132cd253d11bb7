package com.pellenia.base;

/**
 * Strings are kept as Unicode escapes. The runs of spaces inside are part of the value.
 */
public class Translations {
    public static class Bazik {
        // VIP
        public static final String VIP_MAIN_GRID_DES_PENDING = "\u06a9\u0627\u0631\u0628\u0631 VIP \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0645\u06a9\u0627\u0646    \u062f\u0627\u0631\u062f   \u0631\u0627  \u06a9 \u06cc \u0628\u0627\u0632 \u06cc \u0647\u0627\u06cc \u0628\u0627\u0632 \u0627\u0632 \u06af\u0627\u0646 \u06cc \u0631\u0627 ";
    }
}
