package com.miui.zeus.utils.io;

import com.miui.zeus.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
        // Empty
    }

    public static boolean copy(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            out.write(IoUtils.readStream(in));
            out.flush();
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "copy " + src + " to " + dest + " failed", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
