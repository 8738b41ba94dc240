/*
 * Runs each ad format through its public API under Robolectric and checks callbacks, views and
 * timing. The tests control both threads by hand. settle drains the main looper and the single SDK
 * executor, and advance moves the looper's clock. blockExecutor holds back plugin work. The events
 * list records callbacks as short words in arrival order, so every assertion checks order as well
 * as content.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAd;
import com.miui.zeus.mimo.sdk.api.IMimoNativeAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;
import com.miui.zeus.mimo.sdk.view.NativeAdView;
import com.miui.zeus.utils.ThreadUtils;
import com.xiaomi.ad.common.api.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Each ad format from MimoSdk.init and AdWorkerFactory to its result on the ad plugin stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    private Activity activity;
    private FrameLayout container;
    /**
     * JUnit creates a new instance for each test method, so events starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    private final MimoVideoListener listener = new MimoVideoListener() {
        public void onAdPresent() { events.add("present"); }
        public void onAdClick() { events.add("click"); }
        public void onAdDismissed() { events.add("dismissed"); }
        public void onAdFailed(String error) { events.add("failed " + error); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onVideoStart() { events.add("start"); }
        public void onVideoPause() { events.add("pause"); }
        public void onVideoComplete() { events.add("complete"); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Settling here ensures the plugin load has finished before each test body begins.
        MimoSdk.init(activity);
        settle();
    }

    /** Runs the main looper and the background executor until neither has work left. */
    private static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ThreadUtils.executor.submit(new Runnable() {
                public void run() { }
            }).get();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper's clock by millis and runs every post that falls due; the executor is left
     * untouched.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Holds the executor until the returned latch is counted down. */
    private static CountDownLatch blockExecutor() {
        final CountDownLatch gate = new CountDownLatch(1);
        ThreadUtils.executor.execute(new Runnable() {
            public void run() {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        return gate;
    }

    private static void clickClose(View adView) {
        // Searches the given view's subtree for the view tagged "close"; if there is none, the
        // call throws.
        adView.findViewWithTag("close").performClick();
    }

    @Test
    public void splashFillsContainerThenEndsAfterDisplayTime() throws Exception {
        IAdWorker splash = AdWorkerFactory.createSplashAd(activity, container, listener);
        splash.loadAndShow("splash_demo");
        settle();
        // Once settled, the splash sits in a NativeAdView in the container, and onAdPresent is the
        // only callback so far.
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
        assertEquals(Arrays.asList("present"), events);

        // Dismissal is reported 5000 ms after showing; the view is removed and the container set
        // GONE only within the next 1000 ms.
        advance(5000);
        assertEquals(Arrays.asList("present", "dismissed"), events);
        advance(1000);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void splashEndsOnClickAndOnClose() throws Exception {
        IAdWorker splash = AdWorkerFactory.createSplashAd(activity, container, listener);
        splash.loadAndShow("splash_demo");
        settle();
        View ad = ((NativeAdView) container.getChildAt(0)).getChildAt(0);
        ad.performClick();
        ad.performClick();
        settle();
        // Two clicks give one "click" and no "dismissed"; the click ends the splash, and its view
        // is gone within 1000 ms.
        assertEquals(Arrays.asList("present", "click"), events);
        advance(1000);
        assertEquals(0, container.getChildCount());

        events.clear();
        FrameLayout second = new FrameLayout(activity);
        activity.setContentView(second);
        splash = AdWorkerFactory.createSplashAd(activity, second, listener);
        splash.loadAndShow("splash_demo");
        settle();
        // Close reports dismissal at once, without a settle; the 10 000 ms that follow confirm the
        // display timer adds no second dismissal.
        clickClose(second);
        assertEquals(Arrays.asList("present", "dismissed"), events);
        advance(10000);
        assertEquals(Arrays.asList("present", "dismissed"), events);
        assertEquals(0, second.getChildCount());
    }

    @Test
    public void splashRequestTimeoutDropsLateResultAndNextCallShows() throws Exception {
        IAdWorker splash = AdWorkerFactory.createSplashAd(activity, container, listener);
        // The executor is held while 2000 ms pass, so the request times out before it runs. The
        // result released afterwards is dropped, leaving one failure and an empty container even
        // after 10 000 ms more.
        CountDownLatch gate = blockExecutor();
        splash.loadAndShow("splash_demo");
        advance(2000);
        gate.countDown();
        settle();
        advance(10000);
        assertEquals(Arrays.asList("failed ERROR_TIMEOUT"), events);
        assertEquals(0, container.getChildCount());

        gate = blockExecutor();
        // Held the same way, an unlisted placement also ends as a timeout, since the timeout comes
        // before any result can arrive.
        splash.loadAndShow("unlisted");
        advance(2000);
        gate.countDown();
        settle();
        advance(10000);
        assertEquals(Arrays.asList("failed ERROR_TIMEOUT", "failed ERROR_TIMEOUT"), events);

        // With the executor free, the same worker shows again and the container is visible, so
        // earlier timeouts do not disable the worker.
        splash.loadAndShow("splash_demo");
        settle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
    }

    @Test
    public void workersThrowBeforePluginIsReady() throws Exception {
        // Held before init, so the new plugin load waits behind the gate while the calls below
        // run.
        CountDownLatch gate = blockExecutor();
        MimoSdk.init(activity);
        try {
            AdWorkerFactory.createNewsFeedAd(activity, container, listener).loadAndShow("feed_demo");
            fail("no InterruptedException");
        } catch (InterruptedException expected) {
            // The plugin's load waits behind the gate.
        }
        IAdWorker interstitial = AdWorkerFactory.createInterstitialAd(activity, container, listener);
        try {
            interstitial.load("interstitial_demo");
            fail("no InterruptedException");
        } catch (InterruptedException expected) {
            // A load refused here leaves the worker free for the next one.
        } finally {
            // In finally, so the gate opens even when an assertion fails and later settles cannot
            // hang.
            gate.countDown();
        }
        settle();
        interstitial.load("interstitial_demo");
        settle();
        assertTrue(interstitial.isReady());
    }

    @Test
    public void interstitialDismissesOnCloseAndOnLaterClick() throws Exception {
        IAdWorker interstitial = AdWorkerFactory.createInterstitialAd(activity, container, listener);
        interstitial.load("interstitial_demo");
        settle();
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(interstitial.isReady());

        interstitial.show();
        settle();
        // Robolectric records each shown PopupWindow on the application; the latest one is the
        // interstitial's.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Close dismisses without a settle, and afterwards isReady is false, so each load serves
        // one show.
        clickClose(popup.getContentView());
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("loaded", "present", "dismissed"), events);
        assertFalse(interstitial.isReady());

        events.clear();
        interstitial.load("interstitial_demo");
        settle();
        interstitial.show();
        settle();
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ((NativeAdView) popup.getContentView()).getChildAt(0).performClick();
        // The click on the ad itself also closed the popup, with click reported before dismissal.
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("loaded", "present", "click", "dismissed"), events);
    }

    @Test
    public void interstitialRefusesShowBeforeLoad() throws Exception {
        IAdWorker interstitial = AdWorkerFactory.createInterstitialAd(activity, container, listener);
        try {
            interstitial.show();
            fail("shown before a load");
        } catch (Exception expected) {
            // Show with no load throws with this message instead of reporting through the
            // listener.
            assertEquals("Ad is not ready!", expected.getMessage());
        }
    }

    @Test
    public void newsFeedAddsAdViewOrFailsForUnlistedPlacement() throws Exception {
        IAdWorker feed = AdWorkerFactory.createNewsFeedAd(activity, container, listener);
        feed.loadAndShow("feed_demo");
        settle();
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
        // For a feed ad, onAdPresent arrives before onAdLoaded.
        assertEquals(Arrays.asList("present", "loaded"), events);

        events.clear();
        feed.loadAndShow("unlisted");
        settle();
        // An unlisted placement fails with ERROR_NO_AD, and the earlier feed view is removed as
        // well.
        assertEquals(Arrays.asList("failed ERROR_NO_AD"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void plasterVideoShowsOnceAndFollowsPlayback() throws Exception {
        IVideoAdWorker video = AdWorkerFactory.createPlasterVideoAd(activity, "video_demo");
        video.setListener(listener);
        // Play before load returns false instead of throwing.
        assertFalse(video.play());
        video.load();
        settle();
        assertTrue(video.isReady());
        video.show(container);
        settle();
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
        try {
            // One load allows exactly one show.
            video.show(container);
            fail("shown twice for one load");
        } catch (Exception expected) {
            assertEquals("Ad is not ready!", expected.getMessage());
        }

        // Status stays FLOW_VIDEO_UNKNOWN until play, and pause fails while nothing is playing.
        assertEquals(IVideoAdWorker.FLOW_VIDEO_UNKNOWN, video.getStatus());
        assertFalse(video.pause());
        assertTrue(video.play());
        assertEquals(IVideoAdWorker.FLOW_VIDEO_START, video.getStatus());
        assertTrue(video.pause());
        assertEquals(IVideoAdWorker.FLOW_VIDEO_PAUSE, video.getStatus());
        assertTrue(video.play());
        // The resumed playback reaches FLOW_VIDEO_COMPLETE within 5000 ms of looper time; each
        // play reports start, so "start" appears twice.
        advance(5000);
        assertEquals(IVideoAdWorker.FLOW_VIDEO_COMPLETE, video.getStatus());
        assertEquals(Arrays.asList("loaded", "present", "start", "pause", "start", "complete"),
                events);

        video.recycle();
        // After recycle, play returns false again, as it did before load.
        assertFalse(video.play());
    }

    @Test
    public void nativeAdLoadsAndGivesViews() throws Exception {
        final List<String> nativeEvents = new ArrayList<>();
        IMimoNativeAd ad = AdWorkerFactory.createNativeAd("native_demo", new IMimoNativeAdListener() {
            public void onAdLoadFailed(IMimoNativeAd ad) { nativeEvents.add("failed"); }
            public void onAdLoadSucceeded(IMimoNativeAd ad) { nativeEvents.add("loaded " + ad.getTagId()); }
            public void onAdImpressed(IMimoNativeAd ad) { nativeEvents.add("impressed"); }
            public void onAdClicked(IMimoNativeAd ad) { nativeEvents.add("clicked"); }
            public void onAdClosed(IMimoNativeAd ad) { nativeEvents.add("closed"); }
            public void onOtherEvent(int eventType) { nativeEvents.add("event " + eventType); }
        });
        try {
            ad.getView(null, 0, null);
            fail("view given before load");
        } catch (IllegalStateException expected) {
            assertEquals("Invoke load before getView", expected.getMessage());
        }
        AdRequest request = new AdRequest();
        request.upId = "native_demo";
        ad.load(request);
        settle();
        // onAdLoadSucceeded receives an ad whose getTagId is the tag given to createNativeAd.
        assertEquals(Arrays.asList("loaded native_demo"), nativeEvents);
        // These values are read after the load; destroy changes the interval, which is checked at
        // the end.
        assertEquals(4, ad.getCirculationMaxTime(activity.getPackageName()));
        assertEquals(45000L, ad.getGlobalRefreshInterval());

        View view = ad.getView(null, 0, null);
        // Adding the view to the attached container fires the impression, so "impressed" comes
        // before "clicked".
        container.addView(view);
        final View[] generated = new View[1];
        // The generated view is checked only after settle, once both threads are drained.
        ad.getViewAsync(null, 0, null, (generatedAd, v) -> generated[0] = v);
        settle();
        assertNotNull(generated[0]);
        ((NativeAdView) view).getChildAt(0).performClick();
        // The click on the inner ad view reaches the listener as "clicked" once settled.
        settle();
        assertEquals(Arrays.asList("loaded native_demo", "impressed", "clicked"), nativeEvents);

        // destroy removes the view it handed out from the container, and the refresh interval then
        // reads 30 000 ms.
        ad.destroy();
        assertEquals(0, container.getChildCount());
        assertEquals(30000L, ad.getGlobalRefreshInterval());
    }
}
