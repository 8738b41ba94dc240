/*
 * Orders files by last-modified time, oldest first, for FileCache.deleteOldestHalf; compare
 * delegates to compareLastModified.
 */
package com.miui.zeus.utils.cache;

import java.io.File;
import java.util.Comparator;

class LastModifiedComparator implements Comparator<File> {
    /**
     * Creates a comparer object.
     *
     * @param fileCache a reference to FileCache implementation.
     */
    LastModifiedComparator(FileCache fileCache) {
        this.fileCache = fileCache;
    }

    /**
     * A reference to outer Class.
     */
    final FileCache fileCache;

    /**
     * @param f1 File.
     * @param f2 File.
     * @return the result of compareLastModified(f1, f2);
     */
    @Override
    public int compare(File f1, File f2) {
        return compareLastModified(f1, f2);
    }

    /**
     * Compares two files based on the given file's last modified time.
     *
     * @param f1 File.
     * @param f2 File.
     * @return the comparison of the two last modified times.
     */
    public int compareLastModified(File f1, File f2) {
        long lastModified1 = f1.lastModified();
        long lastModified2 = f2.lastModified();
        // Comparing boxed longs avoids the overflow that subtracting two timestamps into an int
        // could cause; equal times give 0, and a file that no longer exists reports 0 from
        // lastModified, so it sorts first.
        return Long.valueOf(lastModified1).compareTo(lastModified2);
    }
}
