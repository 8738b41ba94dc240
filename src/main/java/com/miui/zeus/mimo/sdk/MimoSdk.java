/*
 * One-time setup: stores the application context and starts the plugin load in the background.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.utils.AppUtils;
import com.xiaomi.ad.common.PluginHelper;

/**
 * The SDK's start: an app calls init once, then creates its ads through AdWorkerFactory.
 */
public final class MimoSdk {
    private MimoSdk() {
        // Empty
    }

    /**
     * Returns before the load ends; calling it again queues a new load task that replaces the
     * previous one.
     */
    public static void init(Context context) {
        AppUtils.setApplicationContext(context.getApplicationContext());
        PluginHelper.getInstance().loadPlugin(context.getClassLoader());
    }
}
