/*
 * Stand-in for the ad plugin's media manager (see PluginMimoNativeAd). It plays the video of a
 * position whose ad has loaded and is not released: play and pause report events 3 and 4 to that
 * ad's listener, and a played video completes (event 5) after VIDEO_LENGTH_MILLIS.
 */
package com.xiaomi.ad.plugin;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.api.IMediaManagerProxy;

import java.util.HashMap;
import java.util.Map;

public class MediaManager implements IMediaManagerProxy {
    public static final long VIDEO_LENGTH_MILLIS = 5000L;
    private static final int EVENT_START = 3;
    private static final int EVENT_PAUSE = 4;
    private static final int EVENT_COMPLETE = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The completion of each video that plays, by position id.
     */
    private final Map<String, Runnable> mPlaying = new HashMap<>();

    @Override
    public synchronized boolean play(final String positionId) {
        final PluginMimoNativeAd ad = PluginMimoNativeAd.loaded(positionId);
        if (ad == null) {
            return false;
        }
        stop(positionId);
        Runnable completion = new Runnable() {
            @Override
            public void run() {
                synchronized (MediaManager.this) {
                    mPlaying.remove(positionId);
                }
                ad.reportEvent(EVENT_COMPLETE);
            }
        };
        mPlaying.put(positionId, completion);
        ad.reportEvent(EVENT_START);
        mHandler.postDelayed(completion, VIDEO_LENGTH_MILLIS);
        return true;
    }

    @Override
    public synchronized boolean pause(String positionId) {
        PluginMimoNativeAd ad = PluginMimoNativeAd.loaded(positionId);
        if (ad == null || !stop(positionId)) {
            return false;
        }
        ad.reportEvent(EVENT_PAUSE);
        return true;
    }

    @Override
    public synchronized void release(String positionId) {
        stop(positionId);
        PluginMimoNativeAd.release(positionId);
    }

    private boolean stop(String positionId) {
        Runnable completion = mPlaying.remove(positionId);
        if (completion != null) {
            mHandler.removeCallbacks(completion);
        }
        return completion != null;
    }
}
