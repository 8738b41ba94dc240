/*
 * Counterpart of IMimoNativeAd inside the plugin: call init once with the tag id, config key and
 * listener; load then takes the request as JSON text such as AdRequest.toString gives.
 */
package com.xiaomi.ad.api;

import android.view.View;

import com.miui.zeus.mimo.sdk.BitmapCreatorWrapper;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;

/**
 * The plugin's native ad, as the SDK calls it.
 */
public interface IPluginMimoNativeAd {
    void init(String tagId, String configKey, IMimoNativeAdListener listener);

    void load(String requestJson);

    View getView(View parent, int pos, BitmapCreatorWrapper bitmapCreator);

    void destroy();

    int getCirculationMaxTime(String packageName);

    long getGlobalRefreshInterval();
}
