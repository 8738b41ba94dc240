/*
 * Sits between the plugin and the app's listener. Every callback goes through
 * ThreadUtils.runOnMainThread and always passes the ad given at construction, never the ad
 * argument the plugin supplies. On the main thread the app's listener is called at once, before
 * the plugin's call returns. From any other thread the call is posted to the shared main handler,
 * so callbacks from one thread keep their order.
 */
package com.miui.zeus.mimo.sdk.listener;

import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.utils.ThreadUtils;

/**
 * Handed to the plugin: delivers each callback on the main thread to the wrapped listener, with
 * the wrapped ad as its argument.
 */
public class MimoNativeAdListenerWrapper implements IMimoNativeAdListener {
    private final IMimoNativeAdListener mListener;
    private final IMimoNativeAd mAd;

    public MimoNativeAdListenerWrapper(IMimoNativeAdListener listener, IMimoNativeAd ad) {
        mListener = listener;
        mAd = ad;
    }

    @Override
    public void onAdLoadFailed(IMimoNativeAd ad) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdLoadFailed(mAd);
            }
        });
    }

    @Override
    public void onAdLoadSucceeded(IMimoNativeAd ad) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdLoadSucceeded(mAd);
            }
        });
    }

    @Override
    public void onAdImpressed(IMimoNativeAd ad) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdImpressed(mAd);
            }
        });
    }

    @Override
    public void onAdClicked(IMimoNativeAd ad) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdClicked(mAd);
            }
        });
    }

    @Override
    public void onAdClosed(IMimoNativeAd ad) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onAdClosed(mAd);
            }
        });
    }

    @Override
    public void onOtherEvent(final int eventType) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mListener.onOtherEvent(eventType);
            }
        });
    }
}
