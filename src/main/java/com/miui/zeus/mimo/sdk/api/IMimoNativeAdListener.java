/*
 * Native ad events: every callback receives the ad except onOtherEvent, which gets only an event
 * type code.
 */
package com.miui.zeus.mimo.sdk.api;

public interface IMimoNativeAdListener {
    void onAdLoadFailed(IMimoNativeAd ad);

    void onAdLoadSucceeded(IMimoNativeAd ad);

    void onAdImpressed(IMimoNativeAd ad);

    void onAdClicked(IMimoNativeAd ad);

    void onAdClosed(IMimoNativeAd ad);

    void onOtherEvent(int eventType);
}
