/*
 * Runs every ad format once on one screen and logs each callback under TAG. onCreate initialises
 * the SDK, stacks four empty FrameLayouts, then starts the PlasterVideo, splash, news feed,
 * interstitial and native ads in that order. The video and interstitial listeners show their ad
 * from onAdLoaded, and the native ad's view is added once it is generated. All starts share one
 * try block, so the first call that throws skips every format after it and leaves only an error
 * line.
 */
package com.miui.zeus.mimo.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IAdViewGenerateListener;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;
import com.xiaomi.ad.common.api.AdRequest;

/**
 * An app's screen that runs each ad format once and logs every callback under TAG.
 */
public class ExampleActivity extends Activity {
    /**
     * Public because ExampleHost filters the captured log by this tag; every line this class
     * writes uses it.
     */
    public static final String TAG = "ExampleActivity";

    /**
     * Held in fields because the anonymous listeners read them at callback time; the interstitial
     * listener is built before createInterstitialAd returns, so a local could not yet be assigned
     * where its body refers to it.
     */
    private IAdWorker mInterstitialAd;
    private IVideoAdWorker mVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every AdWorkerFactory call: it stores the application context and
        // queues the plugin load on the SDK's executor, returning before that load ends.
        MimoSdk.init(this);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout splashContainer = new FrameLayout(this);
        final FrameLayout feedContainer = new FrameLayout(this);
        final FrameLayout videoContainer = new FrameLayout(this);
        final FrameLayout nativeContainer = new FrameLayout(this);
        // The add order sets the vertical order on screen: splash, feed, video, native.
        content.addView(splashContainer);
        content.addView(feedContainer);
        content.addView(videoContainer);
        content.addView(nativeContainer);
        // The containers join the window here, so ad views added to them later are attached on
        // arrival, which is when NativeAdView reports its impression.
        setContentView(content);

        try {
            // The video ad waits for the plugin to load, so the other formats find it ready.
            mVideoAd = AdWorkerFactory.createPlasterVideoAd(this, "video_demo");
            // Calls super.onAdLoaded first so the log line is kept before showing.
            mVideoAd.setListener(new LoggingListener("PlasterVideo") {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // show comes before play; a second show for the same load throws, so this
                        // runs once per load.
                        mVideoAd.show(videoContainer);
                        mVideoAd.play();
                    } catch (Exception e) {
                        Log.e(TAG, "PlasterVideo: show failed", e);
                    }
                    // The pause runs once 2000 ms of main-looper time have passed after
                    // onAdLoaded; under ExampleHost that time passes within its 250 ms idle steps.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mVideoAd.pause();
                            } catch (Exception e) {
                                Log.e(TAG, "PlasterVideo: pause failed", e);
                            }
                        }
                    }, 2000);
                }
            });
            // Called after setListener, so onAdLoaded reaches the listener above.
            mVideoAd.load();

            // The splash worker is not kept; loadAndShow both requests and displays, and results
            // come only through the listener.
            AdWorkerFactory.createSplashAd(this, splashContainer, new LoggingListener("Splash"))
                    .loadAndShow("splash_demo");

            IAdWorker feedAd = AdWorkerFactory.createNewsFeedAd(this, feedContainer,
                    new LoggingListener("NewsFeed"));
            // An empty placement id is expected to throw IllegalArgumentException. Only that type
            // is caught, so the same worker goes on to load "feed_demo", while any other exception
            // still reaches the outer catch.
            try {
                feedAd.loadAndShow("");
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "NewsFeed: empty placement id refused: " + e);
            }
            feedAd.loadAndShow("feed_demo");

            // Anchored on the whole content layout, not on a container of its own.
            mInterstitialAd = AdWorkerFactory.createInterstitialAd(this, content,
                    new LoggingListener("Interstitial") {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // Showing from onAdLoaded keeps load before show; AdFormatsTest
                                // shows that show before a finished load throws.
                                mInterstitialAd.show();
                            } catch (Exception e) {
                                Log.e(TAG, "Interstitial: show failed", e);
                            }
                        }
                    });
            mInterstitialAd.load("interstitial_demo");

            loadNativeAd(nativeContainer);
        } catch (Exception e) {
            Log.e(TAG, "ads failed", e);
        }
    }

    /**
     * The listener only logs, except on success, where it requests the ad's view and adds it to
     * container. The AdRequest's upId repeats the tag id. Exceptions from createNativeAd go to
     * onCreate's catch.
     */
    private void loadNativeAd(final FrameLayout container) throws Exception {
        IMimoNativeAd nativeAd = AdWorkerFactory.createNativeAd("native_demo",
                new IMimoNativeAdListener() {
                    @Override
                    public void onAdLoadFailed(IMimoNativeAd ad) {
                        Log.i(TAG, "Native: onAdLoadFailed");
                    }

                    @Override
                    public void onAdLoadSucceeded(IMimoNativeAd ad) {
                        Log.i(TAG, "Native: onAdLoadSucceeded");
                        // Position 0 and no bitmap creator; a null view is logged but not added.
                        ad.getViewAsync(container, 0, null, new IAdViewGenerateListener() {
                            @Override
                            public void onViewGenerated(IMimoNativeAd ad, View view) {
                                Log.i(TAG, "Native: onViewGenerated " + view);
                                if (view != null) {
                                    container.addView(view);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdImpressed(IMimoNativeAd ad) {
                        Log.i(TAG, "Native: onAdImpressed");
                    }

                    @Override
                    public void onAdClicked(IMimoNativeAd ad) {
                        Log.i(TAG, "Native: onAdClicked");
                    }

                    @Override
                    public void onAdClosed(IMimoNativeAd ad) {
                        Log.i(TAG, "Native: onAdClosed");
                    }

                    @Override
                    public void onOtherEvent(int eventType) {
                        Log.i(TAG, "Native: onOtherEvent " + eventType);
                    }
                });
        // adCount keeps its default of 1.
        AdRequest request = new AdRequest();
        request.upId = "native_demo";
        nativeAd.load(request);
    }

    /**
     * Because MimoVideoListener extends MimoAdListener, one class fits every factory. Each line
     * reads "<format>: <callback>", for example "Splash: onAdPresent".
     */
    private static class LoggingListener implements MimoVideoListener {
        private final String mFormat;

        LoggingListener(String format) {
            mFormat = format;
        }

        private void log(String callback) {
            Log.i(TAG, mFormat + ": " + callback);
        }

        @Override
        public void onAdPresent() {
            log("onAdPresent");
        }

        @Override
        public void onAdClick() {
            log("onAdClick");
        }

        @Override
        public void onAdDismissed() {
            log("onAdDismissed");
        }

        @Override
        public void onAdFailed(String error) {
            // For example, "NewsFeed: onAdFailed ERROR_NO_AD" for a placement with no ad.
            log("onAdFailed " + error);
        }

        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
        }

        @Override
        public void onVideoStart() {
            log("onVideoStart");
        }

        @Override
        public void onVideoPause() {
            log("onVideoPause");
        }

        @Override
        public void onVideoComplete() {
            log("onVideoComplete");
        }
    }
}
