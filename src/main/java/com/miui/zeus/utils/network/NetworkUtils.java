/*
 * Reads the active network's type name from ConnectivityManager.
 */
package com.miui.zeus.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private static final String NONE = "NONE";

    private NetworkUtils() {
        // Empty
    }

    /**
     * The type name of the active network (such as WIFI or MOBILE), or NONE when there is none.
     */
    public static String getNetworkName(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both fall through to NONE rather
        // than a null dereference.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? NONE : info.getTypeName();
    }
}
