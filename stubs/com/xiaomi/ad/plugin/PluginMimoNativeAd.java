/*
 * Stand-in for the ad plugin, the ad service that the SDK loads at run time; it is not rebuilt.
 * It serves a small fixed inventory of placement ids with no network: a listed upId loads, any
 * other fails. PluginHelper finds this class by name.
 */
package com.xiaomi.ad.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.BitmapCreatorWrapper;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.utils.AppUtils;
import com.xiaomi.ad.api.IPluginMimoNativeAd;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginMimoNativeAd implements IPluginMimoNativeAd {
    /**
     * The tag of the close control in the ad's view.
     */
    public static final String CLOSE_TAG = "close";

    private static final Map<String, Placement> INVENTORY = new HashMap<>();
    /**
     * The ads that have loaded and are neither destroyed nor released, by placement id.
     */
    private static final Map<String, PluginMimoNativeAd> LOADED = new ConcurrentHashMap<>();

    static {
        add(new Placement("splash_demo", "Splash ad", 3, 30000L));
        add(new Placement("interstitial_demo", "Interstitial ad", 2, 60000L));
        add(new Placement("feed_demo", "News feed ad", 5, 30000L));
        add(new Placement("video_demo", "Plaster video ad", 1, 120000L));
        add(new Placement("native_demo", "Native ad", 4, 45000L));
    }

    private String mTagId;
    private IMimoNativeAdListener mListener;
    private Placement mPlacement;

    private static void add(Placement placement) {
        INVENTORY.put(placement.upId, placement);
    }

    static PluginMimoNativeAd loaded(String upId) {
        return LOADED.get(upId);
    }

    static void release(String upId) {
        LOADED.remove(upId);
    }

    @Override
    public void init(String tagId, String configKey, IMimoNativeAdListener listener) {
        mTagId = tagId;
        mListener = listener;
    }

    @Override
    public void load(String requestJson) {
        try {
            mPlacement = INVENTORY.get(new JSONObject(requestJson).optString("upId"));
        } catch (JSONException e) {
            mPlacement = null;
        }
        if (mPlacement == null) {
            mListener.onAdLoadFailed(null);
            return;
        }
        LOADED.put(mPlacement.upId, this);
        mListener.onAdLoadSucceeded(null);
    }

    /**
     * The ad's title, its image when the app gives a bitmap creator, and a close control. A click
     * on the ad reports onAdClicked, the close control onAdClosed.
     */
    @Override
    public View getView(View parent, int pos, BitmapCreatorWrapper bitmapCreator) {
        if (mPlacement == null) {
            return null;
        }
        Context context = parent != null ? parent.getContext() : AppUtils.getApplicationContext();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(mPlacement.title);
        view.addView(title);
        if (bitmapCreator != null) {
            Bitmap bitmap = bitmapCreator.createBitmap(mPlacement.upId + ".png");
            if (bitmap != null) {
                ImageView image = new ImageView(context);
                image.setImageBitmap(bitmap);
                view.addView(image);
            }
        }
        Button close = new Button(context);
        close.setText("Close");
        close.setTag(CLOSE_TAG);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClosed(null);
            }
        });
        view.addView(close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked(null);
            }
        });
        return view;
    }

    @Override
    public void destroy() {
        if (mPlacement != null) {
            LOADED.remove(mPlacement.upId, this);
        }
    }

    @Override
    public int getCirculationMaxTime(String packageName) {
        Placement placement = INVENTORY.get(mTagId);
        return placement == null ? 0 : placement.circulationMaxTime;
    }

    @Override
    public long getGlobalRefreshInterval() {
        Placement placement = INVENTORY.get(mTagId);
        return placement == null ? 0L : placement.refreshInterval;
    }

    void reportEvent(int eventType) {
        mListener.onOtherEvent(eventType);
    }

    private static final class Placement {
        final String upId;
        final String title;
        final int circulationMaxTime;
        final long refreshInterval;

        Placement(String upId, String title, int circulationMaxTime, long refreshInterval) {
            this.upId = upId;
            this.title = title;
            this.circulationMaxTime = circulationMaxTime;
            this.refreshInterval = refreshInterval;
        }
    }
}
