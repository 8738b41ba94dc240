/*
 * Bridges an ad request to a native ad proxy created by the plugin and wraps the proxy's views.
 * load runs at most once per instance. It hands off to a background executor that creates the
 * proxy blocking, initialises it with the tag id, config key and a listener wrapper, and sends the
 * request. getView and getViewAsync require that sequence to have started and completed without
 * error. They wrap each proxy view in a NativeAdView and record it, so destroy can recycle them
 * all along with the proxy.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.mimo.sdk.BitmapCreatorWrapper;
import com.miui.zeus.mimo.sdk.api.IAdViewGenerateListener;
import com.miui.zeus.mimo.sdk.api.IBitmapCreator;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.view.NativeAdView;
import com.miui.zeus.mimo.sdk.listener.MimoNativeAdListenerWrapper;
import com.miui.zeus.utils.ThreadUtils;
import com.miui.zeus.utils.task.NamedTask;
import com.xiaomi.ad.api.IPluginMimoNativeAd;
import com.xiaomi.ad.common.PluginHelper;
import com.xiaomi.ad.common.api.AdRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class MimoNativeAd implements IMimoNativeAd {
    private static final String TAG = "MimoNativeAd";
    IMimoNativeAdListener mAdListener;
    String mConfigKey;
    String mTagId;
    /**
     * Written on the executor thread in load and read by getView and destroy; null before loading
     * and after destroy.
     */
    IPluginMimoNativeAd mPluginMimoNativeAdProxy;
    /**
     * Set only after the proxy has been initialised and has accepted the request without throwing;
     * it does not mean an ad has arrived.
     */
    boolean mLoadedPluginSucceeded;
    /**
     * Set once by load and never cleared in this class, so a second load on the same instance does
     * nothing.
     */
    private boolean mStartLoading;
    /**
     * Copy-on-write because getViewAsync adds views from the executor thread while destroy may
     * iterate the list.
     */
    private List<NativeAdView> mNativeAdViews;

    /**
     * Rejects an empty tag id or config key and a null listener with IllegalArgumentException.
     */
    MimoNativeAd(String tagId, String configKey,
                 IMimoNativeAdListener listener) throws Exception {
        if (TextUtils.isEmpty(tagId)) {
            throw new IllegalArgumentException("TagId can't be null!");
        }

        if (TextUtils.isEmpty(configKey)) {
            throw new IllegalArgumentException("ConfigKey can't be null!");
        }

        if (listener == null) {
            throw new IllegalArgumentException("ChameleonNativeAdListener can't be null!");
        }

        mNativeAdViews = new CopyOnWriteArrayList<>();

        mTagId = tagId;
        mConfigKey = configKey;
        mAdListener = listener;
    }

    /**
     * Blocks until PluginHelper returns a proxy, which is why load calls it only from the
     * executor.
     */
    final IPluginMimoNativeAd createPluginChameleonNativeAdProxyBlocked() {
        return PluginHelper.getInstance().createPluginMimoNativeAdProxyBlocked();
    }

    @Override
    public synchronized void load(final AdRequest adRequest) {
        try {
            if (!PluginHelper.getInstance().isLoadSucceeded()) {
                Logger.debug(TAG, "Plugin hasn't been ready, please wait");
                return;
            }

            if (mStartLoading) {
                return;
            }
            mStartLoading = true;
            Logger.debug(TAG, "MimoNativeAd load in");
            ThreadUtils.executor.execute(new NamedTask(TAG, "Load exception") {
                @Override
                protected void execute() throws Exception {
                    try {
                        Logger.debug(TAG, "execute in");
                        mPluginMimoNativeAdProxy = createPluginChameleonNativeAdProxyBlocked();
                        Logger.debug(TAG, "proxy build");
                        // A missing proxy or any exception below is reported as onAdLoadFailed on
                        // the executor thread, not thrown.
                        if (null == mPluginMimoNativeAdProxy) {
                            Logger.error(TAG, "Load plugin failed!");
                            mAdListener.onAdLoadFailed(MimoNativeAd.this);
                            return;
                        }
                        Logger.debug(TAG, "Load");
                        mPluginMimoNativeAdProxy.init(mTagId, mConfigKey,
                                new MimoNativeAdListenerWrapper(mAdListener, MimoNativeAd.this));
                        Logger.debug(TAG, "init");
                        // The request reaches the plugin in its toString form, and load results
                        // are left to the listener wrapper passed to init.
                        mPluginMimoNativeAdProxy.load(adRequest.toString());
                        mLoadedPluginSucceeded = true;
                    } catch (Exception e) {
                        Logger.error(TAG, "Load exception", e);
                        mAdListener.onAdLoadFailed(MimoNativeAd.this);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "Load ad exception", e);
        }
    }

    @Override
    public View getView(View parent, int pos, IBitmapCreator bitmapCreator) {
        ensureLoaded("getView");

        try {
            BitmapCreatorWrapper wrapper = null;
            if (bitmapCreator != null) {
                wrapper = new BitmapCreatorWrapper(bitmapCreator);
            }
            NativeAdView nativeAdViewWrapper = new NativeAdView(mTagId, mConfigKey,
                    mPluginMimoNativeAdProxy.getView(parent, pos, wrapper), mAdListener, this);
            mNativeAdViews.add(nativeAdViewWrapper);
            return nativeAdViewWrapper;
        } catch (Exception e) {
            Logger.error(TAG, "Get view exception", e);
            return null;
        }

    }

    @Override
    public void getViewAsync(final View parent, final int pos, final IBitmapCreator bitmapCreator, final IAdViewGenerateListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("AdViewGenerateListener can't be null!");
        }
        ensureLoaded("getViewAsync");
        ThreadUtils.executor.execute(new NamedTask(TAG, "Generate ad view async exception") {
            @Override
            protected void execute() throws Exception {
                final View v = getView(parent, pos, bitmapCreator);
                ensureRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onViewGenerated(MimoNativeAd.this, v);
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getTagId() {
        return mTagId;
    }

    @Override
    public void destroy() {
        try {
            mTagId = null;
            Logger.debug(TAG, "some one called destroy");
            if (mPluginMimoNativeAdProxy != null) {
                mPluginMimoNativeAdProxy.destroy();
                mPluginMimoNativeAdProxy = null;
            }

            for (NativeAdView wrapper : mNativeAdViews) {
                wrapper.recycle();
            }
        } catch (Exception e) {
            Logger.error(TAG, "Destroy exception", e);
        }

    }

    @Override
    public int getCirculationMaxTime(String packageName) {
        try {
            if (mPluginMimoNativeAdProxy != null) {
                return mPluginMimoNativeAdProxy.getCirculationMaxTime(packageName);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getCirculationMaxTime exception:", e);
        }
        return 0;
    }

    @Override
    public long getGlobalRefreshInterval() {
        try {
            if (mPluginMimoNativeAdProxy != null) {
                return mPluginMimoNativeAdProxy.getGlobalRefreshInterval();
            }
        } catch (Exception e) {
            Logger.error(TAG, "getGlobalRefreshInterval exception:", e);
        }
        return 30000;
    }

    /**
     * Checks call order. For example, ensureLoaded("getView") before load fails with "Invoke load
     * before getView". After load but before the proxy accepted the request, it fails with "Don't
     * invoke getView before load plugin succeeded".
     */
    private void ensureLoaded(String methodCalled) {
        if (!mStartLoading) {
            throw new IllegalStateException("Invoke load before " + methodCalled);
        }
        if (!mLoadedPluginSucceeded) {
            throw new IllegalStateException("Don't invoke " + methodCalled
                    + " before load plugin succeeded");
        }
    }

    final void ensureRunOnMainThread(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }
}
