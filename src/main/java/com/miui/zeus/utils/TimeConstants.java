/*
 * Shared time unit for scaling durations: 1000 ms.
 */
package com.miui.zeus.utils;

public final class TimeConstants {
    /**
     * Milliseconds.
     */
    public static final int BASE_DURATION = 1000;

    private TimeConstants() {
        // Empty
    }
}
