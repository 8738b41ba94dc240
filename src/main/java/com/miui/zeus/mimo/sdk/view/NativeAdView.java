/*
 * Wraps a plugin-made ad view and waits for the window attach before reporting, so an ad built but
 * never shown reports no impression. The impression goes both to the listener and to TrackUtils as
 * AdEvent.VIEW, with the tag id and config key.
 */
package com.miui.zeus.mimo.sdk.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.utils.analytics.AdEvent;
import com.miui.zeus.utils.analytics.TrackUtils;

/**
 * Holds the plugin's ad view. The first time it is attached to a window it reports the
 * impression.
 */
public class NativeAdView extends FrameLayout {
    private final String mTagId;
    private final String mConfigKey;
    private final IMimoNativeAdListener mListener;
    private final IMimoNativeAd mAd;
    private View mAdView;
    private boolean mImpressed;

    public NativeAdView(String tagId, String configKey, View adView,
                        IMimoNativeAdListener listener, IMimoNativeAd ad) {
        // Takes the ad view's context, so adView must be non-null.
        super(adView.getContext());
        mTagId = tagId;
        mConfigKey = configKey;
        mListener = listener;
        mAd = ad;
        mAdView = adView;
        addView(adView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mImpressed is never reset, so removing and re-adding the view reports no second
        // impression.
        if (!mImpressed) {
            mImpressed = true;
            mListener.onAdImpressed(mAd);
            TrackUtils.trackEvent(AdEvent.VIEW, mTagId, mConfigKey, null);
        }
    }

    /**
     * Removes and frees the ad view; this wrapper stays where it is.
     */
    public void release() {
        // mAdView becomes null here, so a second release, or a recycle after a release, removes
        // nothing more.
        if (mAdView != null) {
            removeView(mAdView);
            mAdView = null;
        }
    }

    /**
     * Releases the ad view and detaches this wrapper from its parent.
     */
    public void recycle() {
        release();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
