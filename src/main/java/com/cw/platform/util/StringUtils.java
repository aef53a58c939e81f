/*
 * Helpers for empty checks and for showing byte counts.
 */
package com.cw.platform.util;

import java.util.Locale;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // 1023 gives "1023B", 2048 gives "2.0KB", 3,456,000 gives "3.3MB".
    public static String formatSize(long size) {
        // Units step by 1024; sizes of a gigabyte or more stay in MB, a negative size such as -1
        // prints as -1B, and Locale.US keeps the decimal point a dot.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
    }
}
