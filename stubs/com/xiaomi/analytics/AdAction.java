/*
 * Stand-in for the analytics library's ad action (see Analytics): an action with the ad's
 * monitor urls.
 */
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.List;

public class AdAction extends Action {
    private final List<String> mAdMonitors = new ArrayList<>();

    AdAction(String name) {
        super(name);
    }

    public AdAction addAdMonitor(List<String> urls) {
        mAdMonitors.addAll(urls);
        return this;
    }

    @Override
    public String toString() {
        return super.toString() + " monitors=" + mAdMonitors;
    }
}
