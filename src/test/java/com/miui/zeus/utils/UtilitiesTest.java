/*
 * Exercises the SDK's utility layer under Robolectric. Analytics tracking is checked through the
 * log lines that Tracker.track writes under tag Analytics. The disk caches are checked by storing
 * a file, reading it back and evicting entries under the app's files directory, and AesUtils by a
 * round trip. setUp hands the Robolectric application to MimoSdk.init before each test, so every
 * utility call runs after SDK initialisation.
 */
package com.miui.zeus.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.utils.analytics.AdEvent;
import com.miui.zeus.utils.analytics.TrackUtils;
import com.miui.zeus.utils.cache.ConcurrentAccessFile;
import com.miui.zeus.utils.cache.FileCache;
import com.miui.zeus.utils.cache.ZeusDiskCache;
import com.miui.zeus.utils.crypto.AesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MimoSdk.init(context);
    }

    /**
     * All lines logged under tag Analytics, the tag Tracker.track logs with; each tracked event
     * gives exactly one line.
     */
    private static List<ShadowLog.LogItem> tracked() {
        return ShadowLog.getLogsForTag("Analytics");
    }

    @Test
    public void trackEventWritesOneLine() {
        TrackUtils.trackEvent(AdEvent.CLICK, "ad-1", "mimosdk_adfeedback",
                Collections.singleton("https://monitor.example/click"));
        assertEquals(1, tracked().size());
        String line = tracked().get(0).msg;
        // The n entry of params varies from call to call, so the line is checked by its prefix up
        // to n= and by its tail. Params print as a map of ex (the ad id), n and e (the action),
        // followed by the monitor list.
        assertTrue(line, line.startsWith("configKey=mimosdk_adfeedback appId=sdk.union.mimo "
                + "action=CLICK params={ex=ad-1, n="));
        assertTrue(line, line.contains("e=CLICK} monitors=[https://monitor.example/click]"));

        // An empty ad id with null monitors is expected to log nothing, so the count must stay at
        // the one line from the first call.
        TrackUtils.trackEvent(AdEvent.CLICK, "", "mimosdk_adfeedback", null);
        assertEquals(1, tracked().size());
    }

    @Test
    public void trackParamsSendsNonEmptyMapAndSkipsEmptyOne() throws Exception {
        // An empty extras map must log nothing at all.
        TrackUtils.trackParams("other_config", "app.id", new HashMap<String, String>());
        assertTrue(tracked().isEmpty());

        Map<String, String> extras = new HashMap<>();
        extras.put("e", "SHOW");
        TrackUtils.trackParams("other_config", "app.id", extras);
        // The action name is taken from the e entry of the map, and with no monitors given the
        // list prints empty.
        assertEquals("configKey=other_config appId=app.id action=SHOW params={e=SHOW} monitors=[]",
                tracked().get(0).msg);
    }

    @Test
    public void diskCacheStoresAndDeletes() {
        FileCache cache = ZeusDiskCache.getCache(context, ZeusDiskCache.Cache.TEMP);
        byte[] data = "cached".getBytes(StandardCharsets.UTF_8);
        cache.put("https://ads.example/a.png", data);
        String path = cache.get("https://ads.example/a.png");
        // TEMP cache entries are expected under filesDir/zeus/temp; get returns the stored file's
        // path, not its bytes.
        assertTrue(path.startsWith(new File(context.getFilesDir(), "zeus/temp").getPath()));
        ConcurrentAccessFile file = new ConcurrentAccessFile(path);
        assertArrayEquals(data, file.readFile());

        file.delete();
        assertFalse(file.exists());
        // Once the file behind an entry is deleted, get must report the entry as absent rather
        // than return a stale path.
        assertNull(cache.get("https://ads.example/a.png"));
    }

    @Test
    public void fileCacheDeletesOldestHalfAboveItsMaximum() {
        // The test expects ten entries to be the APK cache's limit, so the eleventh put evicts the
        // oldest half by modification time.
        FileCache cache = ZeusDiskCache.getCache(context, ZeusDiskCache.Cache.APK);
        byte[] data = {1};
        for (int i = 0; i < 10; i++) {
            cache.put("apk" + i, data);
            // Explicit timestamps fix the age order, since files written in one quick loop can
            // share near-identical times. Entry i gets 1,000,000 × (i+1) ms, so apk0 is oldest at
            // 1,000,000 and apk9 newest at 10,000,000. apk10 carries the current time, so apk0 to
            // apk4 must go and apk5 to apk10 stay.
            new File(cache.get("apk" + i)).setLastModified(1000000L * (i + 1));
        }
        cache.put("apk10", data);
        for (int i = 0; i < 5; i++) {
            assertNull("apk" + i, cache.get("apk" + i));
        }
        for (int i = 5; i <= 10; i++) {
            assertTrue("apk" + i, cache.get("apk" + i) != null);
        }
    }

    @Test
    public void aesRoundTrip() {
        // A 16-character key gives a 16-byte AES key.
        String key = "0123456789abcdef";
        String encoded = AesUtils.encode("mimo ad", key);
        // The seven bytes of plain text fit one 16-byte AES block, which hex-encodes to exactly 32
        // lowercase digits.
        assertTrue(encoded, encoded.matches("[0-9a-f]{32}"));
        assertNotEquals("mimo ad", encoded);
        assertEquals("mimo ad", AesUtils.decode(encoded, key));
        // Four bytes of cipher text are not a whole block, so decode must return null instead of
        // throwing.
        assertNull(AesUtils.decode("00112233", key));
    }
}
