/*
 * Worker life cycle: load, then show, or loadAndShow for both; show before a load throws.
 */
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    boolean isReady() throws Exception;

    void load(String upId) throws Exception;

    void loadAndShow(String upId) throws Exception;

    void show() throws Exception;

    void recycle() throws Exception;
}
