/*
 * Callback through which getViewAsync returns the generated view with its ad.
 */
package com.miui.zeus.mimo.sdk.api;

import android.view.View;

public interface IAdViewGenerateListener {
    void onViewGenerated(IMimoNativeAd ad, View view);
}
