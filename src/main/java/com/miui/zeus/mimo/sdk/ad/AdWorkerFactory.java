/*
 * Each method builds a new worker over the given context, view and listener, with no caching, so
 * every call yields an independent ad. Call these only after MimoSdk.init, since the workers rely
 * on the plugin it loads.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.utils.analytics.AnalyticsKeys;

/**
 * How an app creates its ads, after MimoSdk.init.
 */
public final class AdWorkerFactory {
    private AdWorkerFactory() {
        // Empty
    }

    public static IAdWorker createSplashAd(Context context, ViewGroup container,
                                           MimoAdListener listener) {
        return new SplashAd(context, container, listener);
    }

    /**
     * The anchor can be any View rather than a container; in AdFormatsTest the interstitial then
     * appears in a PopupWindow.
     */
    public static IAdWorker createInterstitialAd(Context context, View anchor,
                                                 MimoAdListener listener) {
        return new InterstitialAd(context, anchor, listener);
    }

    public static IAdWorker createNewsFeedAd(Context context, ViewGroup container,
                                             MimoAdListener listener) {
        return new NewsFeedAd(context, container, listener);
    }

    /**
     * The video worker takes its position id here and its listener later through setListener.
     */
    public static IVideoAdWorker createPlasterVideoAd(Context context, String positionId)
            throws Exception {
        return new PlasterVideoAd(context, positionId);
    }

    /**
     * Every native ad gets AnalyticsKeys.MIMOSDK_AD_FEEDBACK as its config key; only the tag id
     * varies.
     */
    public static IMimoNativeAd createNativeAd(String tagId, IMimoNativeAdListener listener)
            throws Exception {
        return new MimoNativeAd(tagId, AnalyticsKeys.MIMOSDK_AD_FEEDBACK, listener);
    }
}
