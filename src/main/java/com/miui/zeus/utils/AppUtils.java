/*
 * Process-wide statics: the application context that MimoSdk.init sets, and one Handler bound to
 * the main looper.
 */
package com.miui.zeus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

public final class AppUtils {
    /**
     * Given the main looper explicitly, so this class can first load on any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Context sApplicationContext;

    private AppUtils() {
        // Empty
    }

    /**
     * Set by MimoSdk.init.
     */
    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * Needs the context to be set first; before MimoSdk.init it is null and this call throws.
     */
    public static boolean isDebug() {
        return (sApplicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * One handler for all callers, so removeCallbacks finds what postDelayed posted.
     */
    public static Handler getMainHandler() {
        return sMainHandler;
    }
}
