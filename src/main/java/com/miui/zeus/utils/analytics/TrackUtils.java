/*
 * Builds analytics actions for ad events and for parameter maps, then hands them to the tracker
 * for a config key. The public entry points funnel into trackEventForPackage, which builds an ad
 * action from an event, or into trackParams, which builds one from a map. Both end in sendAction,
 * which resolves the app id and calls the tracker. A single Analytics instance is created from the
 * application context when the class loads and is shared by every call.
 */
package com.miui.zeus.utils.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.AppUtils;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.network.NetworkUtils;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.Tracker;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class TrackUtils {
    private static final String TAG = "TrackUtils";
    /**
     * Created, and set to the app's debug flag, once during static initialisation, before any
     * tracking method can run.
     */
    private static Analytics sAnalytics = Analytics.getInstance(AppUtils.getApplicationContext());

    static {
        sAnalytics.setDebugOn(AppUtils.isDebug());
    }

    private TrackUtils() {
        // Empty
    }

    public static void track2(Action action, String configKey) {
        sendAction(action, configKey, AppUtils.getApplicationContext().getPackageName());
    }

    public static void trackEvents(AdEvent event, String[] adIds, String configKey,
                                   Set<String> thirdMonitorUrls) {
        trackEventsForPackage(event, adIds, configKey, AppUtils.getApplicationContext().getPackageName(), thirdMonitorUrls);
    }

    /**
     * Each id is sent as the ex value of its own action, so three ids send three separate actions;
     * a null or empty id array or an empty config key sends nothing.
     */
    public static void trackEventsForPackage(AdEvent event, String[] adIds, String configKey, String appId,
                                             Set<String> thirdMonitorUrls) {
        if (CollectionUtils.isEmpty(adIds) || TextUtils.isEmpty(configKey)) {
            return;
        }

        for (String adId : adIds) {
            trackEventForPackage(event, adId, configKey, appId, thirdMonitorUrls);
        }
    }

    public static void trackEvent(AdEvent event, String ex, String configKey,
                                  Set<String> thirdMonitorUrls) {
        trackEventForPackage(event, ex, configKey, AppUtils.getApplicationContext().getPackageName(),
                thirdMonitorUrls);
    }

    /**
     * Returns silently on a null event or an empty ex or config key; the action is named after the
     * enum constant, and that name is also sent under "e" alongside ex and the current network
     * name.
     */
    public static void trackEventForPackage(AdEvent event, String ex, String configKey, String appId, Set<String> thirdMonitorUrls) {
        if (event == null || TextUtils.isEmpty(ex) || sAnalytics == null || TextUtils.isEmpty(configKey)) {
            return;
        }

        String actionName = event.name();
        Action action = Actions.newAdAction(actionName)
                .addParam(AnalyticsKeys.EX, ex)
                .addParam(AnalyticsKeys.NETWORK,
                        NetworkUtils.getNetworkName(AppUtils.getApplicationContext()))
                .addParam(AnalyticsKeys.EVENT_NAME, actionName);
        // Monitor URLs are attached only when the created action is an AdAction; they are copied
        // into a list and also joined with trailing commas for the log.
        if (CollectionUtils.isNotEmpty(thirdMonitorUrls) && action instanceof AdAction) {
            ((AdAction) action).addAdMonitor(new ArrayList<>(thirdMonitorUrls));
            StringBuffer sb = new StringBuffer();
            for (String monitorUrl: thirdMonitorUrls) {
                sb.append(monitorUrl).append(",");
            }
            Logger.info(TAG, "The third monitor urls is " + sb);
        }

        Logger.debug(TAG, "Track " + actionName + " " + ex);
        sendAction(action, configKey, appId);
    }

    public static void trackParams(String configKey, String appId, Map<String, String> extras)
            throws Exception {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(configKey)
                || CollectionUtils.isEmpty(extras)) {
            return;
        }

        // The map's "e" entry names the action, and the loop then adds every entry, "e" included,
        // as a parameter.
        Action action = Actions.newAdAction(extras.get(AnalyticsKeys.EVENT));
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            action.addParam(entry.getKey(), entry.getValue());
            Log.i(Logger.formatTag(TAG), String.format("%s:%s", entry.getKey(), entry.getValue()));
        }

        Log.i(Logger.formatTag(TAG), "appId:" + appId);
        sendAction(action, configKey, appId);
    }

    private static String resolveAppId(String configKey, String appId) {
        // Any config key with the "mimosdk_" prefix, for example "mimosdk_monitor", is sent under
        // "sdk.union.mimo" whatever app id the caller passed.
        if (!TextUtils.isEmpty(configKey) && configKey.startsWith("mimosdk_")) {
            return AnalyticsKeys.SDK_UNION_MIMO;
        }

        return appId;
    }

    private static void sendAction(Action action, String configKey, String appId) {
        if (action == null || TextUtils.isEmpty(configKey)) {
            return;
        }

        String resolveAppId = resolveAppId(configKey, appId);
        Logger.info(TAG, "Track, AppId: " + resolveAppId + ", ConfigKey: " + configKey
                + ", Action: " + action);

        Tracker tracker = sAnalytics.getTracker(configKey);
        tracker.track(resolveAppId, action);
    }
}
