/*
 * Drives PlayControlManager's shutdown timer against a real MainSettingActivity and the one-song
 * fake player, advancing time only by idling Robolectric's main looper. Setup initializes the
 * stores, brings the activity up and drains its start-up messages, and only then installs the
 * player. Teardown clears the timer and the player before destroying the activity, so one test's
 * timer cannot tick into the next.
 */
package free.local.mp3.music.player.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.main.main.MainSettingActivity;

/**
 * A 15-minute sleep timer counts down on the main screen's label and at zero stops playback and
 * closes the app, with no timer screen open. Time is Robolectric's clock: the timer's ticks run
 * on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    private ActivityController<MainSettingActivity> controller;
    private MainSettingActivity main;
    private final OneSongPlayer player = new OneSongPlayer();

    @Before
    public void start() {
        MainLooperClock.install(false);
        LitePal.initialize(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainSettingActivity.class, new Intent().putExtra("showAd", false));
        main = controller.setup().get();
        // Runs everything the activity posted during start-up, so each test begins with an empty
        // main queue.
        shadowOf(Looper.getMainLooper()).idle();
        PlayControlManager.INSTANCE.setPlayControl(player);
    }

    @After
    public void stop() {
        PlayControlManager.INSTANCE.setShutDownTimer(null);
        PlayControlManager.INSTANCE.setPlayControl(null);
        controller.pause().stop().destroy();
        // Removes any RxJava scheduler hooks set during the test, so the next test starts with
        // RxJava's defaults.
        RxJavaPlugins.reset();
    }

    /**
     * Advances the main looper's clock by this many seconds and runs every task that falls due
     * within that span.
     */
    private void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String label() {
        return ((TextView) main.findViewById(R.id.setting_fragment_timeoff_time)).getText().toString();
    }

    @Test
    public void fifteenMinutesCountDownThenPlaybackStops() {
        PlayControlManager.INSTANCE.setShutDownTimer(15 * 60);
        assertEquals(Integer.valueOf(900), PlayControlManager.INSTANCE.getTimer());

        // The label lags one second behind, so after n seconds it shows 900 − n + 1 seconds. After
        // 1 s it still reads 15:00, and after 61 s it reads 840 s, which is 14:00.
        pass(1);
        assertEquals("15:00", label());
        pass(60);
        assertEquals("14:00", label());
        // 838 more seconds bring the total to 899, which by the same rule shows 900 − 899 + 1 = 2
        // s.
        pass(899 - 61);
        assertEquals("00:02", label());
        pass(1);
        assertEquals("00:01", label());
        // At 900 s the label shows one second left and nothing has stopped yet: the player is
        // still in state 10 and still installed.
        assertEquals(10, player.state);
        assertSame(player, PlayControlManager.INSTANCE.getPlayControl());
        assertFalse(main.isFinishing());

        // The 901st second ends the countdown. The player is released (state 14) and unset from
        // the manager, the activity finishes, the label empties and the timer becomes null.
        pass(1);
        assertEquals(14, player.state);
        assertNull(PlayControlManager.INSTANCE.getPlayControl());
        assertTrue(main.isFinishing());
        assertEquals("", label());
        assertNull(PlayControlManager.INSTANCE.getTimer());
    }

    @Test
    public void cancelledTimerLeavesPlaybackAlone() {
        PlayControlManager.INSTANCE.setShutDownTimer(15 * 60);
        pass(61);
        assertEquals("14:00", label());
        // Passing null cancels the timer and clears the label at once. The 16 minutes that follow
        // run well past the original 15, which shows that no stop is still pending.
        PlayControlManager.INSTANCE.setShutDownTimer(null);
        assertEquals("", label());
        pass(16 * 60);
        assertEquals(10, player.state);
        assertSame(player, PlayControlManager.INSTANCE.getPlayControl());
        assertFalse(main.isFinishing());
        assertNull(PlayControlManager.INSTANCE.getTimer());
    }
}
