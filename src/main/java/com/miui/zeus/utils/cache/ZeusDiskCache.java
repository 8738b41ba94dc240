/*
 * Hands out three lazily created FileCache singletons, one each for APK files, ad resources and
 * temporary files, kept in subdirectories of the app's storage root. Each field is created once
 * under a lock on the class and then returned on every later call.
 */
package com.miui.zeus.utils.cache;

import android.content.Context;

import com.miui.zeus.utils.StorageUtils;

import java.io.File;

public class ZeusDiskCache {
    private static volatile FileCache apkCache;
    private static volatile FileCache adResourceCache;
    private static volatile FileCache tempCache;

    /**
     * Any kind other than APK or AD_RESOURCE, null included, yields the temp cache; the context is
     * used only on the call that first creates a cache.
     */
    public static FileCache getCache(Context context, Cache cacheCode) {
        FileCache result;
        if (cacheCode == Cache.APK) {
            initApkCache(context);
            result = apkCache;
        } else if (cacheCode == Cache.AD_RESOURCE) {
            initAdResourceCache(context);
            result = adResourceCache;
        } else {
            initTempCache(context);
            result = tempCache;
        }
        return result;
    }

    private static void initApkCache(Context context) {
        // Double-checked locking: the volatile field is read without the lock on the fast path and
        // checked again inside it, so two racing callers create only one instance.
        if (apkCache == null) {
            synchronized (ZeusDiskCache.class) {
                if (apkCache == null) {
                    apkCache = createCache(context, Cache.APK);
                }
            }
        }
    }

    private static void initAdResourceCache(Context context) {
        if (adResourceCache == null) {
            synchronized (ZeusDiskCache.class) {
                if (adResourceCache == null) {
                    adResourceCache = createCache(context, Cache.AD_RESOURCE);
                }
            }
        }
    }

    private static void initTempCache(Context context) {
        if (tempCache == null) {
            synchronized (ZeusDiskCache.class) {
                if (tempCache == null) {
                    tempCache = createCache(context, Cache.TEMP);
                }
            }
        }
    }

    private static FileCache createCache(Context context, Cache cache) {
        // For example, APK gives the directory "<storage root>/apk" with a limit of 10 files
        // before trimming.
        return new FileCache(StorageUtils.getStorageRoot(context) + File.separator + cache.getDir(),
                cache.getMaxFileCount());
    }

    public enum Cache {
        APK("apk", 10),
        AD_RESOURCE("ad", 100),
        TEMP("temp", 50);

        private String dir;
        private int maxFileCount;

        Cache(String dir, int maxFileCount) {
            this.dir = dir;
            this.maxFileCount = maxFileCount;
        }

        public String getDir() {
            return dir;
        }

        public int getMaxFileCount() {
            return maxFileCount;
        }
    }
}
