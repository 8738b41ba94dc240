/*
 * Stand-in for the analytics library's action factory (see Analytics).
 */
package com.xiaomi.analytics;

public final class Actions {
    private Actions() {
    }

    public static AdAction newAdAction(String name) {
        return new AdAction(name);
    }
}
