/*
 * File helpers that report failure through Logger and a return value instead of throwing.
 */
package com.miui.zeus.utils.io;

import com.miui.zeus.logger.Logger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
        // Empty
    }

    /**
     * Overwrites dest if it exists; any failure, such as a missing source, is logged with both
     * paths and returns false.
     */
    public static boolean copy(File src, File dest) {
        try {
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "copy " + src + " to " + dest + " failed", e);
            return false;
        }
    }
}
