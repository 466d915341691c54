/*
 * Plays one song through a real PlayService binder under Robolectric, binds a main activity to
 * PlayControlManager, then sends a headset-unplug broadcast and checks the player's state.
 * ShadowMediaPlayer is given the song's length so the path can be prepared without audio, and the
 * main looper is pumped until playback starts. stop clears the player from PlayControlManager and
 * destroys the service so the next test starts clean.
 */
package free.local.mp3.music.player.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import free.local.mp3.music.player.main.main.Main1Activity;
import free.local.mp3.music.player.main.main.MainSettingActivity;
import free.local.mp3.music.player.modle.SongInfo;
import free.local.mp3.music.player.service.PlayService;
import kotlin.Unit;
import unnamed.Player;

@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {

    /**
     * Kept so that stop can destroy the service after the test.
     */
    private ServiceController<PlayService> controller;

    @After
    public void stop() {
        PlayControlManager.INSTANCE.setPlayControl(null);
        if (controller != null) controller.destroy();
    }

    @Test
    public void unpluggingTheHeadsetPausesAfterBindActivity() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        String path = "/sdcard/Music/a.mp3";
        // Without registered media info, Robolectric's media player cannot prepare this path; 180
        // 000 ms is the song length and 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180_000, 0));
        controller = Robolectric.buildService(PlayService.class).create();
        Player player = (Player) controller.get().onBind(new Intent());
        PlayControlManager.INSTANCE.setPlayControl(player);

        // Main1Activity is abstract; MainSettingActivity is the app's concrete main screen.
        Main1Activity activity = Robolectric.buildActivity(MainSettingActivity.class).get();
        // The activity is bound before playback starts, which the test name says the pause depends
        // on.
        PlayControlManager.INSTANCE.bindActivity(activity);

        PlayControlManager.INSTANCE.addListToPlay(
                Collections.singletonList(new SongInfo(path, "1", "Ann", "a")), false, path, () -> Unit.INSTANCE);
        // Pumps the main looper until the media player reports playing, and fails after ten
        // seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!(player.getMediaPlayer() != null && player.getMediaPlayer().isPlaying())) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) throw new AssertionError("not playing");
        }

        // A state extra of 0 marks the headset as unplugged.
        activity.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The player must report state 13 once the unplug broadcast has been handled.
        assertEquals(13, player.playState());
    }
}
