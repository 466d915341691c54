package free.local.mp3.music.player.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.aidl.PlaySong;
import free.local.mp3.music.player.main.LockActivity;
import free.local.mp3.music.player.main.setting.MoreSettingActivity;
import free.local.mp3.music.player.play.PlayControlManager;
import unnamed.Player;

/** The lock screen opens when the screen comes on while a song plays, unless its switch is off. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /** A player with one song in a given state (10 playing, 13 paused). */
    static final class StatePlayer implements Player {
        final PlaySong song = new PlaySong("/sdcard/Music/a.mp3");
        int state = 10;
        @Override public PlaySong currentPlaySong() { return song; }
        @Override public List<PlaySong> playList() { List<PlaySong> l = new ArrayList<>(); l.add(song); return l; }
        @Override public PlaySong playList(List<PlaySong> list, int index, int progress) { return song; }
        @Override public int index() { return 0; }
        @Override public int progress() { return 0; }
        @Override public int playMode() { return 21; }
        @Override public void setPlayMode(int mode) { }
        @Override public int playState() { return state; }
        @Override public int play() { state = 10; return 1; }
        @Override public int pause() { state = 13; return state; }
        @Override public int seekTo(int msec) { return 1; }
        @Override public PlaySong next() { return song; }
        @Override public PlaySong previous() { return song; }
        @Override public void release() { state = 14; }
        @Override public MediaPlayer getMediaPlayer() { return null; }
    }

    private ActivityController<MainSettingActivity> controller;
    private MainSettingActivity main;
    private final StatePlayer player = new StatePlayer();

    @Before
    public void start() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainSettingActivity.class, new Intent().putExtra("showAd", false));
        main = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PlayControlManager.INSTANCE.setPlayControl(player);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only the screens started from here on count
        }
    }

    @After
    public void stop() {
        PlayControlManager.INSTANCE.setPlayControl(null);
        controller.pause().stop().destroy();
    }

    /** Turns the screen on and returns the screen that was started then, or null. */
    private Intent screenOn() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void screenOnWhilePlayingOpensTheLockScreen() {
        Intent started = screenOn();
        assertNotNull(started);
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void screenOnWhilePausedDoesNot() {
        player.pause();
        assertNull(screenOn());
    }

    @Test
    public void switchOffInTheSettingsKeepsItClosed() {
        ActivityController<MoreSettingActivity> settings = Robolectric.buildActivity(MoreSettingActivity.class).setup();
        SwitchCompat lockSwitch = settings.get().findViewById(R.id.setting_fragment_lock_check);
        assertEquals(true, lockSwitch.isChecked());
        lockSwitch.performClick();
        assertFalse(lockSwitch.isChecked());
        assertFalse(PlayControlManager.INSTANCE.getPlayStateManager().isLockOn());
        settings.pause().stop().destroy();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the settings screen itself started nothing that counts here
        }

        assertNull(screenOn());

        // and on again, it opens again
        settings = Robolectric.buildActivity(MoreSettingActivity.class).setup();
        lockSwitch = settings.get().findViewById(R.id.setting_fragment_lock_check);
        assertFalse(lockSwitch.isChecked());
        lockSwitch.performClick();
        settings.pause().stop().destroy();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // as above
        }
        Intent started = screenOn();
        assertNotNull(started);
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
    }
}
