/*
 * Holds the string keys, config keys and package names shared by the analytics code: parameter
 * names put on tracked actions, plus config keys that select a tracker. Several constants carry
 * the same string, such as EVENT and EVENT_NAME ("e"), MESSAGE and MSG ("msg"), and TYPE and
 * KEY_EVENT_TIME ("t"), so each pair names one and the same parameter. The private constructor
 * keeps the class from being instantiated.
 */
package com.miui.zeus.utils.analytics;

public final class AnalyticsKeys {

    // Common
    public static final String ACTION = "action";
    public static final String PKG = "pkg";
    public static final String APP_ID = "appid";
    public static final String CONTEXT = "context";
    /**
     * TrackUtils.trackParams reads this key from its extras map to name the action, and because it
     * equals EVENT_NAME the same value also goes out as a parameter.
     */
    public static final String EVENT = "e";

    // Exception
    public static final String EXCEPTION = "exception";
    public static final String MESSAGE = "msg";
    public static final String FETCH_AD = "fetchAd";
    public static final String ACTIVE = "active";
    public static final String APP_VERSION_CODE = "avc";
    public static final String APP_VERSION_NAME = "avn";
    public static final String MIUI_VERSION_CODE = "mvc";
    public static final String MIUI_VERSION_NAME = "mvn";
    public static final String MSG = "msg";
    public static final String TAG_KEY = "tag";

    // Event
    public static final String ES = "es";
    public static final String MADV = "madv";
    public static final String SDK_VERSION = "sdkv";
    public static final String H5_SUCCESS_URLS = "h5SucUrls";
    public static final String H5_FAIL_URLS = "h5FailUrls";
    public static final String LAST_PLV = "last_plv";
    public static final String CUR_PLV = "cur_plv";
    public static final String LAST_SV = "last_sv";
    public static final String CUR_SV = "cur_sv";
    public static final String SDN = "sdn";
    public static final String PLN = "pln";

    public static final String SYSTEM_AD_SOLUTION_PKG = "com.miui.systemAdSolution";
    public static final String CHAMELEON_PLUGIN_PKG = "com.miui.zeus.chameleon.plugin";

    // KEY_EVENT
    public static final String NETWORK = "n";
    public static final String KEY_EVENT_TIME = "t";
    public static final String EVENT_NAME = "e";
    public static final String EX = "ex";

    public static final String IMEI = "imei";
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    public static final String DOWN_X = "downX";
    public static final String DOWN_Y = "downY";
    public static final String UP_X = "upX";
    public static final String UP_Y = "upY";

    /**
     * TrackUtils substitutes this app id for any config key that begins with "mimosdk_", which
     * covers the three MIMOSDK_ keys below.
     */
    public static final String SDK_UNION_MIMO = "sdk.union.mimo";
    public static final String MIMOSDK_MONITOR = "mimosdk_monitor";
    public static final String MIMOSDK_SAMPLING_ANALYSIS = "mimosdk_samplinganalysis";
    public static final String MIMOSDK_AD_FEEDBACK = "mimosdk_adfeedback";

    public static final String PN = "pn";
    public static final String TYPE = "t";
    public static final String TS = "ts";
    public static final String CUR_PLUGIN_JAV = "cur_plugin_jav";
    public static final String CUR_SDK_JAV = "cur_sdk_jav";
    public static final String LAST_PLUGIN_JAV = "last_plugin_jav";
    public static final String LAST_SDK_JAV = "last_sdk_jav";
    public static final String ANDROID_VERSION = "android_version";

    /**
     * These config keys do not begin with "mimosdk_", so actions sent under them keep the app id
     * the caller passed.
     */
    public static final String CHAMELEON_PLUGIN_MONITOR = "chameleon_pluginmonitor";
    public static final String CHAMELEON_SDK_MONITOR = "chameleon_sdkmonitor";
    public static final String OVERSEA_ECOM_USAGE_MONITOR = "overseaecom_usagemonitor";
    private AnalyticsKeys() {
        // Empty
    }
}
