/*
 * Two ways to place work: the shared single-thread executor for background tasks, and
 * runOnMainThread for the UI thread.
 */
package com.miui.zeus.utils;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    /**
     * One background thread: tasks run in the order they are given.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ThreadUtils() {
        // Empty
    }

    public static void runOnMainThread(Runnable runnable) {
        // Compares loopers, so a caller already on the main thread runs the task synchronously,
        // before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            AppUtils.getMainHandler().post(runnable);
        }
    }
}
