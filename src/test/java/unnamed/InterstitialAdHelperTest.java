/*
 * Drives the interstitial ad helper under Robolectric with a callback that counts its own calls,
 * and checks when that callback runs against the main looper's clock. Each test starts with both
 * purchase flags stored as false in MMKV and an empty log, so the log search sees only this test's
 * lines.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdHelperTest {
    /**
     * A one-element array rather than an int, so the lambda in show can increment it.
     */
    private final int[] calls = {0};

    @Before
    public void setUp() {
        ShadowLog.clear();
        MMKV.defaultMMKV().encode("buy_forever", false);
        MMKV.defaultMMKV().encode("buy_month", false);
    }

    private void show(boolean force) {
        InterstitialAdHelper.INSTANCE.showInterstitialAd(force, () -> {
            calls[0]++;
            return Unit.INSTANCE;
        });
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void aForcedRequestEndsInItsCallback() {
        show(true);
        assertEquals(0, calls[0]);
        // Ten seconds of looper time let whatever the forced path has scheduled run out before the
        // count is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, calls[0]);
        // the request went through App's request hook to the analytics
        assertTrue(logged("Ad_ID_request_times"));
    }

    @Test
    public void aVipGetsNoAdAndGoesOnAtOnce() {
        MMKV.defaultMMKV().encode("buy_month", true);
        show(true);
        assertEquals(1, calls[0]);
        // Idling afterwards proves the callback is not called a second time later on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, calls[0]);
        assertTrue(!logged("Ad_ID_request_times"));
    }

    @Test
    public void withNothingCachedAnUnforcedCallGoesOnAtOnce() {
        // The stored time is reset to zero before the unforced call, which fixes the state this
        // case starts from.
        MMKV.defaultMMKV().encode("splash_last_time", 0L);
        show(false);
        assertEquals(1, calls[0]);
    }
}
