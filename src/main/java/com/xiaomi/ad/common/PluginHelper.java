/*
 * Keeps one FutureTask per loadPlugin call in a volatile field. The executor runs that task, but a
 * blocking getter may run it first on its own thread. The task only checks that both entry classes
 * resolve, without initialising them, and its result is the class loader itself.
 * createPluginMimoNativeAdProxyBlocked and IMediaManagerProxy.Joiner then instantiate those class
 * names.
 */
package com.xiaomi.ad.common;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.ThreadUtils;
import com.xiaomi.ad.api.IPluginMimoNativeAd;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Loads the ad plugin: its entry classes are looked up in the class loader that MimoSdk.init
 * gives, on ThreadUtils.executor.
 */
public final class PluginHelper {
    private static final String TAG = "PluginHelper";
    public static final String PLUGIN_NATIVE_AD_CLASS = "com.xiaomi.ad.plugin.PluginMimoNativeAd";
    public static final String PLUGIN_MEDIA_MANAGER_CLASS = "com.xiaomi.ad.plugin.MediaManager";

    private static final PluginHelper INSTANCE = new PluginHelper();

    private volatile FutureTask<ClassLoader> mLoadTask;

    private PluginHelper() {
        // Empty
    }

    public static PluginHelper getInstance() {
        return INSTANCE;
    }

    public void loadPlugin(final ClassLoader classLoader) {
        FutureTask<ClassLoader> task = new FutureTask<>(new Callable<ClassLoader>() {
            @Override
            public ClassLoader call() throws Exception {
                Class.forName(PLUGIN_NATIVE_AD_CLASS, false, classLoader);
                Class.forName(PLUGIN_MEDIA_MANAGER_CLASS, false, classLoader);
                Logger.info(TAG, "Plugin loaded");
                return classLoader;
            }
        });
        // Stored before the task is queued, so a getter called right after loadPlugin finds it. A
        // later loadPlugin replaces it; the older task still runs but is no longer read.
        mLoadTask = task;
        ThreadUtils.executor.execute(task);
    }

    public boolean isLoadSucceeded() {
        FutureTask<ClassLoader> task = mLoadTask;
        // isDone is checked first, so this never starts or waits for the load; once done, the
        // getter returns at once, and a failed load gives null.
        return task != null && task.isDone() && getPluginClassLoaderBlocked() != null;
    }

    /**
     * Waits for the load to end. A load that the executor has not started yet runs here, so a task
     * queued before it on the executor cannot wait for it forever.
     *
     * @return null when the load failed or never started.
     */
    public ClassLoader getPluginClassLoaderBlocked() {
        FutureTask<ClassLoader> task = mLoadTask;
        if (task == null) {
            return null;
        }
        // FutureTask.run does nothing once the task has started or finished, so only an unstarted
        // load runs here; a load already running on the executor is waited for in get.
        task.run();
        try {
            return task.get();
        } catch (Exception e) {
            Logger.error(TAG, "Load plugin failed", e);
            return null;
        }
    }

    public IPluginMimoNativeAd createPluginMimoNativeAdProxyBlocked() {
        ClassLoader classLoader = getPluginClassLoaderBlocked();
        if (classLoader == null) {
            return null;
        }
        try {
            return (IPluginMimoNativeAd) classLoader.loadClass(PLUGIN_NATIVE_AD_CLASS)
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.error(TAG, "Create plugin native ad failed", e);
            return null;
        }
    }
}
