/*
 * Shows one native ad as a full-screen popup centered on an anchor view, loading first and showing
 * later. load creates a MimoNativeAd for the given upId and requests a single ad, and its
 * callbacks end the transaction and mark whether an ad is loaded. show wraps the ad's view in a
 * non-cancelable PopupContainer. A click or close on the ad dismisses the popup, which also clears
 * the loaded flag, so each load serves one showing. The volatile running and loaded flags gate
 * both calls, and loadAndShow is not supported.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.popup.PopupContainer;
import com.miui.zeus.mimo.sdk.view.NativeAdView;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

class InterstitialAd implements IAdWorker {
    private static final String TAG = "InterstitialAd";
    MimoAdListener mListener;
    /**
     * Set by onAdClosed before it dismisses the popup, so the popup's own onDismiss does not
     * report a second dismissal; reset to false at each show.
     */
    boolean mSkipped;
    private View mCurrentView;
    private IMimoNativeAd mMimoNativeAd;
    /**
     * The running and loaded flags are volatile because load callbacks can arrive on
     * MimoNativeAd's executor thread rather than the caller's thread.
     */
    private volatile boolean mIsRunning;
    private volatile boolean mIsLoaded;
    private View mAnchor;
    private Context mContext;
    private PopupContainer mViewContainer;

    /**
     * Throws IllegalArgumentException if the context, anchor or listener is null.
     */
    InterstitialAd(Context context, View anchor, MimoAdListener listener) throws IllegalArgumentException {
        init(context, anchor, listener);
    }

    @Override
    public void loadAndShow(String upId) throws Exception {
        throw new UnsupportedOperationException("Don't support loadAndShow() operation");
    }

    @Override
    public boolean isReady() {
        // Ready only when no load is in flight and the last load succeeded; each failing condition
        // is logged before returning.
        if (mIsRunning) {
            Logger.debug(TAG, "There is already a interstitial task running, please wait");
        }
        if (!mIsLoaded) {
            Logger.debug(TAG, "There are no ad loaded");
        }
        return !mIsRunning && mIsLoaded;
    }

    @Override
    public void show() throws Exception {
        // These precondition failures are thrown to the caller, while view-creation problems
        // further down go to onAdFailed.
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }
        if (mAnchor == null) {
            throw new Exception("InterstitialAd don't have an anchor!");
        }
        if (!isReady()) {
            throw new Exception("Ad is not ready!");

        }
        try {
            // A missing view, or an exception in this block, is reported through onAdFailed, not
            // thrown.
            mCurrentView = mMimoNativeAd.getView(null, 0, null);
            if (mCurrentView == null) {
                mListener.onAdFailed(AdError.ERROR_CREATE_VIEW.name());
                return;
            }
            // Cleared before showing so a close from an earlier popup cannot suppress this popup's
            // dismiss callback.
            mSkipped = false;
            mViewContainer = new PopupContainer(mContext);
            mViewContainer.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mViewContainer.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mViewContainer.setCancelable(false);
            mViewContainer.setContentView(mCurrentView);
            mViewContainer.showAtLocation(mAnchor, Gravity.CENTER, 0, 0);
            mViewContainer.setListener(new PopupContainer.PopupContainerListener() {
                @Override
                public void onShow(PopupContainer popupContainer) {

                }

                @Override
                public void onDismiss(PopupContainer popupContainer) {
                    // Skips the report when onAdClosed already sent onAdDismissed, so one popup
                    // yields one dismissal.
                    if (!mSkipped) {
                        mListener.onAdDismissed();
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "show exception:", e);
            mListener.onAdFailed(AdError.ERROR_CREATE_VIEW.name());
        }
    }

    @Override
    public void load(String upId) throws Exception {
        // The plugin check comes first. A running task or an already loaded ad then makes load
        // return quietly before the upId is checked, so an empty upId only throws when a new load
        // would start.
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }
        if (mIsRunning) {
            Logger.debug(TAG, "There is already a interstitial task running, please wait");
            return;
        }
        if (mIsLoaded) {
            Logger.debug(TAG, "There is an ad loaded, skip");
            return;
        }
        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }
        // Marks the load as running and not loaded, and destroys any earlier native ad before the
        // new one replaces it.
        startTransaction(mListener);
        mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", new IMimoNativeAdListener() {
            @Override
            public void onAdLoadFailed(IMimoNativeAd chameleonNativeAd) {
                // Either outcome ends the transaction; only success leaves the ad marked as loaded
                // for isReady and show.
                stopTransaction(false);
                mListener.onAdFailed(AdError.ERROR_NO_AD.name());
            }

            @Override
            public void onAdLoadSucceeded(IMimoNativeAd chameleonNativeAd) {
                stopTransaction(true);
                mListener.onAdLoaded();
            }

            @Override
            public void onAdImpressed(IMimoNativeAd chameleonNativeAd) {
                mListener.onAdPresent();
            }

            @Override
            public void onAdClicked(IMimoNativeAd chameleonNativeAd) {
                // A click closes the popup; exceptions from dismissing are ignored so the click is
                // still reported.
                mListener.onAdClick();
                try {
                    dismissPopup();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClosed(IMimoNativeAd chameleonNativeAd) {
                // Flagged before dismissPopup so the popup's onDismiss stays silent and the single
                // onAdDismissed comes from the line below.
                mSkipped = true;
                try {
                    dismissPopup();
                } catch (Exception e) {
                }
                mListener.onAdDismissed();
            }

            @Override
            public void onOtherEvent(int eventType) {

            }
        });
        mMimoNativeAd.load(buildRequest(upId));
    }

    /**
     * Recycles the shown view and cancels the popup if it is still showing. It always ends the
     * transaction as not loaded, so another load is needed before the next show.
     */
    final void dismissPopup() {
        Logger.debug(TAG, "dismissPopup in");
        // The cast holds because MimoNativeAd.getView returns a NativeAdView wrapper.
        if (mCurrentView != null) {
            ((NativeAdView) mCurrentView).recycle();
        }
        if (mViewContainer != null && mViewContainer.isShowing()) {
            Logger.debug(TAG, "dismissPopup in");
            mViewContainer.cancel();
            mViewContainer = null;
        }
        stopTransaction(false);
    }

    @Override
    public void recycle() throws Exception {
        if (mCurrentView != null) {
            ((NativeAdView) mCurrentView).release();
        }
        dismissPopup();
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
    }

    /**
     * load passes in the mListener field itself, so this assignment keeps the constructor's
     * listener.
     */
    private void startTransaction(MimoAdListener listener) {
        mListener = listener;
        mIsRunning = true;
        mIsLoaded = false;
        if (null != mMimoNativeAd) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
    }

    /**
     * The result becomes the loaded flag: false after a failure or a dismissal, true only when an
     * ad arrived.
     */
    final void stopTransaction(boolean result) {
        mIsRunning = false;
        mIsLoaded = result;
    }

    private void init(Context context, View anchor, MimoAdListener listener) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }
        if (anchor == null) {
            throw new IllegalArgumentException("Illegal Argument : anchor is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }
        mContext = context;
        mAnchor = anchor;
        mListener = listener;
    }

    private AdRequest buildRequest(String upId) {
        AdRequest adRequest = new AdRequest();
        adRequest.upId = upId;
        // The interstitial asks for exactly one ad.
        adRequest.adCount = 1;
        return adRequest;
    }
}
