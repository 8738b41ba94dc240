/*
 * Wraps one native video ad for a single position. The constructor waits up to one second for a
 * plugin class loader, fetched on a helper thread, and joins a media proxy from it. load creates a
 * native ad whose listener passes load results, impressions, clicks, closes and video events on to
 * the MimoVideoListener. show builds the ad view and adds it to a container, while play, pause and
 * recycle drive the proxy by position id. The volatile flags mIsRunning and mIsLoaded are written
 * only by startTransaction and stopTransaction, and isReady needs a finished, successful load, so
 * the expected order is load, onAdLoaded, then show.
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
import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;
import com.miui.zeus.utils.AppUtils;
import com.xiaomi.ad.api.IMediaManagerProxy;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.pojo.AdError;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class PlasterVideoAd implements IVideoAdWorker {
    private static final String TAG = "PlasterVideoAd";

    private Context mContext;
    MimoVideoListener mListener;
    private IMimoNativeAd mMimoNativeAd;
    private String mPositionId;
    IMediaManagerProxy mProxy;
    /**
     * True from startTransaction until a load callback, show or recycle calls stopTransaction.
     */
    private volatile boolean mIsRunning;
    private volatile boolean mIsLoaded;
    /**
     * Set by play and pause, and by the ad's own start, pause and complete events. getStatus
     * returns it as is.
     */
    int mStatus = FLOW_VIDEO_UNKNOWN;
    View mCurrentView;

    /**
     * Throws IllegalArgumentException for a null context or empty positionId, and FutureTask.get
     * throws TimeoutException if no class loader arrives within 1000 ms.
     */
    PlasterVideoAd(Context context, String positionId) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Illegal Argument : context is null");
        }
        if (TextUtils.isEmpty(positionId)) {
            throw new IllegalArgumentException("Illegal Argument : upId is empty");
        }
        // The blocking loader lookup runs on its own thread so the caller waits at most the
        // timeout below rather than indefinitely.
        FutureTask<ClassLoader> loaderFutureTask = new FutureTask<>(new Callable<ClassLoader>() {
            @Override
            public ClassLoader call() throws Exception {
                return PluginHelper.getInstance().getPluginClassLoaderBlocked();
            }
        });

        Thread t = new Thread(loaderFutureTask);
        t.start();

        ClassLoader pluginClassloader = loaderFutureTask.get(1000L, TimeUnit.MILLISECONDS);
        // With a null loader only a warning is logged and mProxy stays null, so play and pause
        // return false and recycle skips the proxy.
        if (pluginClassloader == null) {
            Logger.warn(TAG, "Plugin Classloader is null?");
        } else {
            mProxy = IMediaManagerProxy.Joiner.join(pluginClassloader);
            if (mProxy == null) {
                throw new Exception("Media proxy init fail");
            }

            mPositionId = positionId;
            mContext = context;
        }
    }

    @Override
    public void setListener(MimoVideoListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isReady() throws Exception {
        if (mIsRunning) {
            Logger.debug(TAG, "There is already a task running, please wait");
        }

        if (!mIsLoaded) {
            Logger.debug(TAG, "There are no ad loaded");
        }

        // Example: mid-load running=true gives false; after onAdLoadSucceeded running=false and
        // loaded=true gives true; after show loaded=false gives false again.
        return !mIsRunning && mIsLoaded;
    }

    @Override
    public void show(final ViewGroup group) throws Exception {
        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }

        if (group == null) {
            throw new Exception("Container is null");
        }

        if (!isReady()) {
            throw new Exception("Ad is not ready!");
        }
        //create view
        mCurrentView = mMimoNativeAd.getView(null, 0, null);
        if (mCurrentView == null) {
            mListener.onAdFailed(AdError.ERROR_CREATE_VIEW.name());
            return;
        }

        Logger.info(TAG, "Ready to add view");
        // Adding the view is posted to the main handler so it happens on the main thread; any
        // exception from addView is swallowed.
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    group.addView(mCurrentView);
                } catch (Exception e) {

                }
            }
        });

        // Clears mIsLoaded right after posting, so each loaded ad can be shown once and the next
        // show needs a new load.
        stopTransaction(false);
    }

    @Override
    public boolean play() throws Exception {
        // Status becomes FLOW_VIDEO_START only when a proxy exists and reports success; otherwise
        // mStatus is left unchanged.
        if (null != mProxy) {
            if (mProxy.play(mPositionId)) {
                mStatus = FLOW_VIDEO_START;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean pause() throws Exception {
        if (null != mProxy) {
            if (mProxy.pause(mPositionId)) {
                Logger.debug(TAG, "real pause");
                mStatus = FLOW_VIDEO_PAUSE;
                return true;
            }
        }
        return false;
    }

    @Override
    public void load() throws Exception {

        if (!PluginHelper.getInstance().isLoadSucceeded()) {
            throw new InterruptedException("Plugin hasn't been ready, please wait");
        }

        // A loaded ad is kept until show or recycle clears the flag; while a load is still running
        // mIsLoaded is false, so a second call restarts it.
        if (mIsLoaded) {
            Logger.debug(TAG, "There is an ad loaded, skip");
        } else {
            // Must precede creating the new ad: it destroys any earlier ad, whose listener would
            // otherwise still reach mListener.
            startTransaction();
            mMimoNativeAd = new MimoNativeAd(mPositionId, "mimosdk_adfeedback", new IMimoNativeAdListener() {
                @Override
                public void onAdLoadFailed(IMimoNativeAd ad) {
                    stopTransaction(false);
                    mListener.onAdFailed(AdError.ERROR_NO_AD.name());
                }

                @Override
                public void onAdLoadSucceeded(IMimoNativeAd ad) {
                    stopTransaction(true);
                    mListener.onAdLoaded();
                }

                @Override
                public void onAdImpressed(IMimoNativeAd ad) {
                    mListener.onAdPresent();
                }

                @Override
                public void onAdClicked(IMimoNativeAd ad) {
                    mListener.onAdClick();
                }

                @Override
                public void onAdClosed(IMimoNativeAd ad) {
                    mListener.onAdDismissed();
                }

                @Override
                public void onOtherEvent(int eventType) {
                    // Only the start, pause and complete events change mStatus, matching the values
                    // play and pause write. Other types are ignored.
                    switch (eventType) {
                        case FLOW_VIDEO_START: {
                            mStatus = FLOW_VIDEO_START;
                            mListener.onVideoStart();
                        }
                        break;

                        case FLOW_VIDEO_PAUSE: {
                            mStatus = FLOW_VIDEO_PAUSE;
                            mListener.onVideoPause();
                        }
                        break;

                        case FLOW_VIDEO_COMPLETE: {
                            mStatus = FLOW_VIDEO_COMPLETE;
                            mListener.onVideoComplete();
                        }
                        break;
                    }
                }
            });

            mMimoNativeAd.load(buildRequest(mPositionId));
        }
    }

    /**
     * Marks a load in flight and drops any previous ad, so isReady is false until a callback ends
     * the transaction.
     */
    private void startTransaction() {
        mIsRunning = true;
        mIsLoaded = false;
        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
    }

    /**
     * Ends a load or a show; result true only from onAdLoadSucceeded, making the worker ready to
     * show.
     */
    final void stopTransaction(boolean result) {
        mIsRunning = false;
        mIsLoaded = result;
    }

    private AdRequest buildRequest(String id) {
        AdRequest adRequest = new AdRequest();
        adRequest.upId = id;
        adRequest.adCount = 1;

        return adRequest;
    }

    @Override
    public void recycle() throws Exception {
        Logger.debug("Alan", "recycle at sdk");
        if (null != mCurrentView) {
            ((NativeAdView) mCurrentView).release();
        }

        if (mMimoNativeAd != null) {
            mMimoNativeAd.destroy();
            mMimoNativeAd = null;
        }
        stopTransaction(false);

        if (null != mProxy) {
            mProxy.release(mPositionId);
        }
    }

    @Override
    public int getStatus() {
        return mStatus;
    }
}
