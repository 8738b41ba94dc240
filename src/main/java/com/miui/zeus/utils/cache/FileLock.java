/*
 * In-process path locks: a static concurrent set records the held paths, and each FileLock tracks
 * whether it owns its entry.
 */
package com.miui.zeus.utils.cache;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An exclusive lock on a path, held in memory so it leaves no file in the cache directory. Every
 * FileLock of the same path respects it.
 */
class FileLock {
    private static final Set<String> LOCKED_PATHS =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private final String mPath;
    private boolean mHeld;

    FileLock(String path) {
        // Made absolute, so relative and absolute spellings of the same path share one lock.
        mPath = new File(path).getAbsolutePath();
    }

    synchronized boolean tryLock() {
        // Adds only when not yet held: repeating tryLock on the holder returns true, and a lock
        // that lost can try again later.
        if (!mHeld) {
            mHeld = LOCKED_PATHS.add(mPath);
        }
        return mHeld;
    }

    synchronized void release() {
        // Removes only an entry this lock owns, so releasing a lock that never won leaves the
        // holder's entry intact.
        if (mHeld) {
            LOCKED_PATHS.remove(mPath);
            mHeld = false;
        }
    }
}
