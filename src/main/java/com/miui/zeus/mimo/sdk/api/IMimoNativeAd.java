/*
 * The app-facing native ad: call load first, since getView throws IllegalStateException before it.
 * getViewAsync hands the view to a listener instead of returning it.
 */
package com.miui.zeus.mimo.sdk.api;

import android.view.View;

import com.xiaomi.ad.common.api.AdRequest;

public interface IMimoNativeAd {
    void load(AdRequest adRequest);

    View getView(View parent, int pos, IBitmapCreator bitmapCreator);

    void getViewAsync(View parent, int pos, IBitmapCreator bitmapCreator,
                      IAdViewGenerateListener listener);

    String getTagId();

    void destroy();

    int getCirculationMaxTime(String packageName);

    long getGlobalRefreshInterval();
}
