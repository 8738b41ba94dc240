/*
 * Loads and shows one splash ad in a caller's container in a single step. loadAndShow resets the
 * per-request flags, posts creating and loading a native ad to the main handler, and arms a
 * request timeout. On a successful load the view fades in and the request timeout is swapped for a
 * display timeout. Failure, timeout, a first click, a close or the display timeout all end in
 * dismissSplash, which cancels both guards, fades the container out, then empties and hides it.
 * The guards and the ad listener share mIsTimeout, mIsClicked and mCurrentView, and load, show and
 * isReady only throw.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.view.NativeAdView;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.utils.AppUtils;
import com.miui.zeus.utils.task.NamedTask;
import com.miui.zeus.utils.TimeConstants;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

class SplashAd implements IAdWorker {
    private static final String TAG = "SplashAd";

    /**
     * Both timeouts are multiples of BASE_DURATION: twice it for the request, five times it for
     * display.
     */
    private static final int DEFAULT_SPLASH_REQUEST_TIME_OUT = TimeConstants.BASE_DURATION * 2;
    /**
     * How long a shown splash stays up before mSplashTimeGuard dismisses it.
     */
    private static final int DEFAULT_SPLASH_DISMISS_TIME_OUT = TimeConstants.BASE_DURATION * 5;
    /**
     * A quarter of BASE_DURATION, used for both the fade-in and the fade-out.
     */
    static final int DEFAULT_SPLASH_TRANSFORM_TIME = TimeConstants.BASE_DURATION / 4;

    private Context mContext;
    ViewGroup mContainer;
    MimoAdListener mSplashAdListener;

    IMimoNativeAd mMimoNativeAd;
    View mCurrentView;
    /**
     * Reset by each loadAndShow; set on the first click so later clicks neither report nor dismiss
     * again.
     */
    boolean mIsClicked;
    /**
     * Set only by mRequestTimeoutGuard and cleared at the start of each loadAndShow.
     */
    boolean mIsTimeout;


    /**
     * Fires when no ad view is shown within DEFAULT_SPLASH_REQUEST_TIME_OUT of loadAndShow.
     * mIsTimeout then makes a later onAdLoadSucceeded or onAdLoadFailed of that request do nothing.
     */
    private Runnable mRequestTimeoutGuard = new NamedTask(TAG, "Request time guard exception:") {
        @Override
        protected void execute() throws Exception {
            mSplashAdListener.onAdFailed(AdError.ERROR_TIMEOUT.name());
            mIsTimeout = true;
            dismissSplash(0L);
        }
    };

    /**
     * Posted by showSplash; if nothing dismissed the splash first, it reports onAdDismissed and
     * fades out with no delay.
     */
    private Runnable mSplashTimeGuard = new NamedTask(TAG, "Splash time guard exception:") {
        @Override
        protected void execute() throws Exception {
            mSplashAdListener.onAdDismissed();
            dismissSplash(0L);
        }
    };

    /**
     * Rejects a null context, container or listener, so later callbacks can call the listener
     * without null checks.
     */
    SplashAd(Context context, ViewGroup viewGroup, MimoAdListener adListener) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }

        if (viewGroup == null) {
            throw new IllegalArgumentException("Illegal Argument : container is null");
        }

        if (adListener == null) {
            throw new IllegalArgumentException("Illegal Argument : listener is null");
        }

        mContext = context;
        mContainer = viewGroup;
        mSplashAdListener = adListener;
    }

    @Override
    public void load(String upId) throws Exception {
        throw new UnsupportedOperationException("Don't support load() operation");
    }

    @Override
    public void loadAndShow(final String upId) throws Exception {
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }

        if (TextUtils.isEmpty(upId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }

        // Drops any ad from an earlier call before a new one is made.
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }

        // Both flags are cleared per call so a timeout or click from an earlier request cannot
        // suppress this one's callbacks.
        mIsTimeout = false;
        mIsClicked = false;
        // The container is shown with a white background before the ad arrives, so the splash area
        // is covered while loading.
        mContainer.setVisibility(View.VISIBLE);
        mContainer.setBackgroundColor(Color.WHITE);
        final IMimoNativeAdListener listener = new IMimoNativeAdListener() {
            @Override
            public void onAdLoadFailed(IMimoNativeAd ad) {
                Logger.debug(TAG, "onAdLoadFailed in");
                // A failure is reported only if the request timeout has not already reported one.
                if (!mIsTimeout) {
                    mSplashAdListener.onAdFailed(AdError.ERROR_NO_AD.name());
                    dismissSplash(0L);
                }
            }

            @Override
            public void onAdLoadSucceeded(IMimoNativeAd ad) {
                Logger.debug(TAG, "Ad load success at upId:" + ad.getTagId());

                // Once the request timeout has fired and reported a failure, a late success is
                // dropped, as is a late failure, so the listener gets one result.
                if (!mIsTimeout) {
                    long start = System.currentTimeMillis();
                    mCurrentView = ad.getView(null, 0, null);
                    Logger.debug(TAG, "creating view spends " + (System.currentTimeMillis() - start) + " ms. tagId is " +
                            ad.getTagId());

                    if (mCurrentView != null) {
                        showSplash(mCurrentView);
                    } else {
                        mSplashAdListener.onAdFailed(AdError.ERROR_CREATE_VIEW.name());
                        dismissSplash(0L);
                    }
                }
            }

            @Override
            public void onAdImpressed(IMimoNativeAd ad) {
                mSplashAdListener.onAdPresent();
            }

            @Override
            public void onAdClicked(IMimoNativeAd ad) {
                // Only the first click of each loadAndShow is reported. It starts the dismissal
                // 100 ms later instead of at once.
                if (!mIsClicked) {
                    mIsClicked = true;
                    mSplashAdListener.onAdClick();
                    dismissSplash(100L);
                }
            }

            @Override
            public void onAdClosed(IMimoNativeAd ad) {
                mSplashAdListener.onAdDismissed();
                dismissSplash(0L);
            }

            @Override
            public void onOtherEvent(int eventType) {

            }
        };

        // Ad creation and loading run on the main thread; the null check covers recycle running
        // between this post and its execution.
        AppUtils.getMainHandler().post(new NamedTask("", "") {
            @Override
            protected void execute() throws Exception {
                Logger.debug(TAG, "SplashAd execute in");
                if (mContainer == null) {
                    return;
                }
                mMimoNativeAd = new MimoNativeAd(upId, "mimosdk_adfeedback", listener);
                mMimoNativeAd.load(buildRequest(upId));
            }
        });

        // Armed after posting the load; showSplash or dismissSplash cancels it, otherwise it
        // reports ERROR_TIMEOUT.
        postRequestTimeGuard();
    }

    @Override
    public void show() throws Exception {
        throw new UnsupportedOperationException("Don't support show() operation");
    }

    @Override
    public boolean isReady() throws Exception {
        throw new UnsupportedOperationException("Don't support isReady() operation");
    }

    /**
     * Nulling mContainer also makes a still-pending load task return without creating an ad.
     */
    @Override
    public void recycle() throws Exception {
        Logger.debug(TAG, "recycle in");
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }

        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }

        removeSplashTimeGuard();
        removeRequestTimeGuard();
    }

    private void removeRequestTimeGuard() {
        AppUtils.getMainHandler().removeCallbacks(mRequestTimeoutGuard);
    }

    private void postRequestTimeGuard() {
        AppUtils.getMainHandler().postDelayed(mRequestTimeoutGuard, DEFAULT_SPLASH_REQUEST_TIME_OUT);
    }

    private void removeSplashTimeGuard() {
        AppUtils.getMainHandler().removeCallbacks(mSplashTimeGuard);
    }

    private void postSplashTimeGuard() {
        AppUtils.getMainHandler().postDelayed(mSplashTimeGuard, DEFAULT_SPLASH_DISMISS_TIME_OUT);
    }

    /**
     * The request guard is cancelled first so the timeout cannot fire over a displayed ad; the
     * view then replaces all children at full size and fades in.
     */
    final void showSplash(View view) {
        removeRequestTimeGuard();
        postSplashTimeGuard();

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.removeAllViews();
        mContainer.addView(view, lp);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(DEFAULT_SPLASH_TRANSFORM_TIME);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Cancels both guards, so neither fires after a dismissal, and releases the view at once. Only
     * the fade-out waits for delayMillis. Example: a click cancels the guards immediately, starts
     * the fade 100 ms later, and the container is emptied and hidden when the fade ends.
     */
    final void dismissSplash(long delayMillis) {
        removeRequestTimeGuard();
        removeSplashTimeGuard();

        if (null != mCurrentView) {
            ((NativeAdView) mCurrentView).release();
        }

        AppUtils.getMainHandler().postDelayed(new NamedTask(TAG, "dismissSplash exception:") {
            @Override
            protected void execute() throws Exception {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(DEFAULT_SPLASH_TRANSFORM_TIME);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mContainer.removeAllViews();
                        mContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mContainer.startAnimation(alphaAnimation);
            }
        }, delayMillis);
    }

    /**
     * Requests a single ad for the given upId.
     */
    final AdRequest buildRequest(String id) {
        AdRequest adRequest = new AdRequest();
        adRequest.upId = id;
        adRequest.adCount = 1;

        return adRequest;
    }
}
