/*
 * Drives ExampleActivity from the test thread by alternating two steps: it drains the SDK's single
 * background thread, then advances the main looper. Work handed between the two threads therefore
 * completes in a fixed order. At the end it prints the captured callbacks and the resulting view
 * tree for reading.
 */
package com.miui.zeus.mimo.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.utils.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The host's part: starts ExampleActivity under Robolectric, runs the main looper, the SDK's
 * background thread and the clock until the ads have played out, and prints what happened.
 * It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // 40 rounds of 250 ms give 10 000 ms of looper time. Each round first submits an empty
        // task and waits for it, which on one thread returns only after everything queued earlier.
        for (int i = 0; i < 40; i++) {
            ThreadUtils.executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        System.out.println("== Callbacks ==");
        // Only lines under ExampleActivity.TAG print; the SDK's Logger writes under "MimoSdk-"
        // tags and is left out.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG)) {
            System.out.println(item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
        System.out.println("== View tree ==");
        print(activity.findViewById(android.R.id.content), "");
    }

    /**
     * Depth-first, two more spaces per level; INVISIBLE and GONE both print as hidden.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
