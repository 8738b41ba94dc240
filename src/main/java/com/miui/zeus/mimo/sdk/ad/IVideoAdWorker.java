/*
 * Declares the operations a video ad worker offers, from loading and showing into a container
 * through play, pause and recycling, with integer constants naming playback flow states.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;

public interface IVideoAdWorker {
    int FLOW_VIDEO_UNKNOWN = 2;
    int FLOW_VIDEO_START = 3;
    int FLOW_VIDEO_PAUSE = 4;
    int FLOW_VIDEO_COMPLETE = 5;

    boolean isReady() throws Exception;

    void setListener(MimoVideoListener listener);

    void load() throws Exception;

    void show(ViewGroup container) throws Exception;

    boolean play() throws Exception;

    boolean pause() throws Exception;

    int getStatus();

    void recycle() throws Exception;
}
