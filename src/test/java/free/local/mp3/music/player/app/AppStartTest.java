package free.local.mp3.music.player.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.List;

import kotlin.Pair;
import unnamed.AdConfig2;

/** App.onCreate as the program runs it: LitePal, Utils, MMKV, skins, initAds, initThirdPartySdks. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startUpRunsThroughTheStandIns() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.Companion.getInstance());
        // initAds gave the ad layer the five placements, with their unit ids
        String config = AdConfig2.getOrInit().toString();
        for (String placement : Arrays.asList("ad_flow", "ad_flow_album", "ad_flow_detail", "ad_inter_common", "ad_inter")) {
            assertTrue(config, config.contains(placement + "=[ca-app-pub-"));
        }
        // MMKV was set up before the skin and ad set-up that read it
        assertTrue(MMKV.defaultMMKV().encode("start_check", 1));
    }

    @Test
    public void aBannedPlacementGetsNoAdUnits() {
        App app = (App) RuntimeEnvironment.getApplication();
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("BanDay", "1");
        mmkv.encode("ad_interlast_ban_day", System.currentTimeMillis());
        Pair<String, List<String>> banned = app.filterAdUnits("ad_inter", Arrays.asList("unit"));
        assertTrue(banned.getSecond().isEmpty());
        // another placement is not under that ban
        assertEquals(Arrays.asList("unit"), app.filterAdUnits("ad_flow", Arrays.asList("unit")).getSecond());
    }

    @Test
    public void anExpiredBanIsClearedAndNoLongerHolds() {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("BanDay", "1");
        // stamped two days ago: a one-day ban has run out
        mmkv.encode("ad_flowlast_ban_day", System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000);
        assertFalse(App.Companion.isInBanPeriod("ad_flow"));
        assertEquals(0L, mmkv.decodeLong("ad_flowlast_ban_day"));
    }

    @Test
    public void aClickLimitIsReachedAtTheRemoteValue() {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("AdClickConfig_Interstitial_Clicks", "3");
        mmkv.encode("ad_inter", 2);
        assertFalse(App.Companion.isClickLimitReached("ad_inter"));
        mmkv.encode("ad_inter", 3);
        assertTrue(App.Companion.isClickLimitReached("ad_inter"));
        // the common interstitial, whose clicks the ad layer records too, counts against the same limit
        mmkv.encode("ad_inter_common", 3);
        assertTrue(App.Companion.isClickLimitReached("ad_inter_common"));
    }

    @Test
    public void clickCountsLastTheDay() {
        App app = (App) RuntimeEnvironment.getApplication();
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("AdClickConfig_Interstitial_Clicks", "3");
        mmkv.encode("ad_inter", 3);
        // a later start the same day keeps the count, so the placement stays off
        mmkv.encode("last_count_day", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        assertTrue(app.filterAdUnits("ad_inter", Arrays.asList("unit")).getSecond().isEmpty());
        assertEquals(3, mmkv.decodeInt("ad_inter"));
    }
}
