/*
 * Builds SDK paths inside the app's private files directory.
 */
package com.miui.zeus.utils;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private static final String ROOT_DIR = "zeus";

    private StorageUtils() {
        // Empty
    }

    /**
     * The folder of the app's own storage that the caches live under.
     */
    public static String getStorageRoot(Context context) {
        // Only builds the path, <filesDir>/zeus; the directory is not created here.
        return new File(context.getFilesDir(), ROOT_DIR).getAbsolutePath();
    }
}
