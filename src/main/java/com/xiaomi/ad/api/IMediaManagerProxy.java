/*
 * Contract for the plugin's per-position video controls, plus Joiner, which creates the plugin's
 * implementation by reflection.
 */
package com.xiaomi.ad.api;

import com.miui.zeus.logger.Logger;
import com.xiaomi.ad.common.PluginHelper;

/**
 * The plugin's video player for the ads it has loaded, by position id.
 */
public interface IMediaManagerProxy {
    boolean play(String positionId);

    boolean pause(String positionId);

    void release(String positionId);

    final class Joiner {
        private static final String TAG = "MediaManagerJoiner";

        private Joiner() {
            // Empty
        }

        /**
         * @return the plugin's media manager from that class loader, or null when it can't be
         * made.
         */
        public static IMediaManagerProxy join(ClassLoader classLoader) {
            // Needs an accessible no-argument constructor. A missing class, a failing constructor,
            // or a ClassCastException for a class that doesn't implement this interface all end in
            // the logged null. The cast succeeds only if the plugin's loader resolves this
            // interface to the SDK's own class.
            try {
                return (IMediaManagerProxy) classLoader
                        .loadClass(PluginHelper.PLUGIN_MEDIA_MANAGER_CLASS)
                        .getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Logger.error(TAG, "Join media manager failed", e);
                return null;
            }
        }
    }
}
