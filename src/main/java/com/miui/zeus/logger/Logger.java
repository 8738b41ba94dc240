/*
 * Wraps android.util.Log and prefixes every tag so all SDK lines can be filtered together; each
 * method maps to the Log level of its name.
 */
package com.miui.zeus.logger;

import android.util.Log;

/**
 * The SDK's log: every line goes to android.util.Log under the formatted tag.
 */
public final class Logger {
    private static final String TAG_PREFIX = "MimoSdk-";

    private Logger() {
        // Empty
    }

    /**
     * For example, formatTag("FileUtils") gives "MimoSdk-FileUtils".
     */
    public static String formatTag(String tag) {
        return TAG_PREFIX + tag;
    }

    public static void debug(String tag, String msg) {
        Log.d(formatTag(tag), msg);
    }

    public static void info(String tag, String msg) {
        Log.i(formatTag(tag), msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(formatTag(tag), msg);
    }

    public static void error(String tag, String msg) {
        Log.e(formatTag(tag), msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(formatTag(tag), msg, t);
    }
}
