/*
 * Stand-in for the analytics library that the SDK tracks its events through (no registry serves
 * it). Only the members the SDK calls; a tracked event is written as one android.util.Log line.
 */
package com.xiaomi.analytics;

import android.content.Context;

public class Analytics {
    private static Analytics sInstance;
    private boolean mDebugOn;

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    /**
     * Events tracked with debug on are marked as debug data.
     */
    public void setDebugOn(boolean debugOn) {
        mDebugOn = debugOn;
    }

    public Tracker getTracker(String configKey) {
        return new Tracker(configKey, mDebugOn);
    }
}
