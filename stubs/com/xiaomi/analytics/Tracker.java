/*
 * Stand-in for the analytics library's tracker (see Analytics).
 */
package com.xiaomi.analytics;

import android.util.Log;

public class Tracker {
    public static final String TAG = "Analytics";

    private final String mConfigKey;
    private final boolean mDebugOn;

    Tracker(String configKey, boolean debugOn) {
        mConfigKey = configKey;
        mDebugOn = debugOn;
    }

    public void track(String appId, Action action) {
        Log.i(TAG, "configKey=" + mConfigKey + " appId=" + appId + " " + action
                + (mDebugOn ? " debug" : ""));
    }
}
