/*
 * Stand-in for the analytics library's tracked action (see Analytics).
 */
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final String mName;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    Action(String name) {
        mName = name;
    }

    public Action addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "action=" + mName + " params=" + mParams;
    }
}
