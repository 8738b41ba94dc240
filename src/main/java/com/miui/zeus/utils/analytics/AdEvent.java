/*
 * Enumerates ad tracking events, each with a fixed integer code grouped by hundreds: basic
 * interactions below 100, video in the 100s, download and install in the 200s, and app launch and
 * deep-link launch in the 300s. TrackUtils sends an event under its constant name rather than this
 * code.
 */
package com.miui.zeus.utils.analytics;

public enum AdEvent {
    UNKNOWN(-1),

    // Basic
    VIEW(1),
    CLICK(2),
    CLOSE(3),
    IMPRESS(4),
    OTHER(5),

    // Video
    VIDEO_CREATE_VIEW(100),
    VIDEO_START(101),
    VIDEO_Q1(102),
    VIDEO_Q2(103),
    VIDEO_Q3(104),
    VIDEO_FINISH(105),
    VIDEO_SHOW_TIME(106),
    VIDEO_FAIL(107),
    VIDEO_TIMER(108),
    VIDEO_PAUSE(109),
    VIDEO_SWITCH_FULL_SCREEN(110),

    //AD Download
    APP_DOWNLOAD_SUCCESS(200),
    APP_DOWNLOAD_FAIL(201),
    APP_START_DOWNLOAD(202),
    APP_DOWNLOAD_CANCEL(203),
    APP_INSTALL_START(204),
    APP_INSTALL_SUCCESS(205),
    APP_INSTALL_FAIL(206),
    APP_DOWNLOAD_START(207),

    //AD Launch
    APP_LAUNCH_START(300),
    APP_LAUNCH_SUCCESS(301),
    APP_LAUNCH_FAIL(302),

    //AD DeepLink Launch
    APP_DEEPLINK_LAUNCH_START(303),
    APP_DEEPLINK_LAUNCH_SUCCESS(304),
    APP_DEEPLINK_LAUNCH_FAIL(305);

    private int mValue;

    AdEvent(int value) {
        mValue = value;
    }

    /**
     * Scans every constant in turn, and a code that matches none falls back to UNKNOWN, so
     * fromValue(106) gives VIDEO_SHOW_TIME while fromValue(0) gives UNKNOWN.
     */
    public static AdEvent fromValue(int value) {
        for (AdEvent adEvent : AdEvent.values()) {
            if (value == adEvent.mValue) {
                return adEvent;
            }
        }
        return UNKNOWN;
    }

    public int value() {
        return mValue;
    }
}
