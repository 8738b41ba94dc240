/*
 * Loads a native ad and places its view straight into a caller's container, supporting only the
 * combined loadAndShow call. Each loadAndShow recycles the previous ad and empties the container,
 * then creates a MimoNativeAd and loads it. On success the ad's view is added to the container and
 * the listener is told, and a close releases that view. The show, load and isReady operations all
 * throw UnsupportedOperationException.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.view.NativeAdView;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

public class NewsFeedAd implements IAdWorker {
    private static final String TAG = "NewsFeedAd";
    ViewGroup mContainer;
    MimoAdListener mListener;
    IMimoNativeAd mMimoNativeAd;
    View mCurrentView;

    /**
     * Throws IllegalArgumentException for a null container or listener; the context is not
     * checked.
     */
    NewsFeedAd(Context context, ViewGroup container, MimoAdListener listener) throws IllegalArgumentException {
        if (container == null) {
            throw new IllegalArgumentException("Illegal Argument : container is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }
        mContainer = container;
        mListener = listener;
    }

    @Override
    public void loadAndShow(String upId) throws Exception {
        // A plugin that is not ready, or an empty upId, is thrown to the caller, while failures
        // after this point become onAdFailed.
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }

        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }

        try {
            // Destroys any earlier ad and removes every child of the container, not only an
            // earlier ad view.
            recycle();
            IMimoNativeAdListener listener = new IMimoNativeAdListener() {
                @Override
                public void onAdLoadFailed(IMimoNativeAd chameleonNativeAd) {
                    Logger.debug(TAG, "onAdLoadFailed");
                    mListener.onAdFailed(AdError.ERROR_NO_AD.name());
                }

                @Override
                public void onAdLoadSucceeded(IMimoNativeAd chameleonNativeAd) {
                    Logger.debug(TAG, "onAdLoadSucceeded");
                    // If no view could be built nothing is added, yet onAdLoaded is still
                    // reported.
                    mCurrentView = mMimoNativeAd.getView(null, 0, null);
                    if (mCurrentView != null) {
                        mContainer.addView(mCurrentView);
                    }
                    mListener.onAdLoaded();

                }

                @Override
                public void onAdImpressed(IMimoNativeAd chameleonNativeAd) {
                    mListener.onAdPresent();
                }

                @Override
                public void onAdClicked(IMimoNativeAd chameleonNativeAd) {
                    mListener.onAdClick();
                }

                @Override
                public void onAdClosed(IMimoNativeAd chameleonNativeAd) {
                    // Reports the dismissal first, then releases the shown view.
                    mListener.onAdDismissed();
                    if (mCurrentView != null) {
                        ((NativeAdView) mCurrentView).release();
                    }
                }

                @Override
                public void onOtherEvent(int eventType) {

                }
            };
            mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", listener);
            // Unlike the interstitial request, this one leaves adCount unset.
            mMimoNativeAd.load(buildRequest(upId));
        } catch (Exception e) {
            // Errors from creating or loading the ad are reported as no ad.
            Logger.error(TAG, "loadAndShow exception:", e);
            mListener.onAdFailed(AdError.ERROR_NO_AD.name());
        }
    }

    @Override
    public void show() throws Exception {
        throw new UnsupportedOperationException("Don't support show() operation");
    }

    @Override
    public void load(String upId) throws Exception {
        throw new UnsupportedOperationException("Don't support load() operation");
    }

    @Override
    public boolean isReady() throws Exception {
        throw new UnsupportedOperationException("Don't support isReady() operation");
    }

    @Override
    public void recycle() throws Exception {
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
    }

    private AdRequest buildRequest(String upId) {
        AdRequest adRequest = new AdRequest();
        adRequest.upId = upId;
        return adRequest;
    }
}
