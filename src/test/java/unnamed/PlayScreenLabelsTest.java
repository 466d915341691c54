/*
 * Opens the player screen over the main screen, with a test Player whose position the test sets by
 * hand. MainLooperClock.install puts in Rx hooks, which RxJavaPlugins.reset undoes in teardown, so
 * that idle and idleFor on the main looper drive the manager's periodic refresh. Teardown stops
 * the refresh, clears the manager and destroys both activities before that reset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.aidl.PlaySong;
import free.local.mp3.music.player.main.PlayActivity;
import free.local.mp3.music.player.main.main.MainSettingActivity;
import free.local.mp3.music.player.modle.SongInfo;
import free.local.mp3.music.player.play.MainLooperClock;
import free.local.mp3.music.player.play.PlayControlManager;
import free.local.mp3.music.player.view.discreteseekbar.DiscreteSeekBar;

/**
 * The player screen's labels follow the player: the song's title, artist and length, and the
 * position, which the manager's one-second refresh brings while the song plays (on Robolectric's
 * clock).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayScreenLabelsTest {
    /**
     * Player that always reports the same song at index 0 and a position that changes only through
     * the field or seekTo; the screen shows whatever these methods return.
     */
    static final class PlayingPlayer implements Player {
        final PlaySong song = new PlaySong("/sdcard/Music/a.mp3");
        /**
         * Read through progress(); the test writes it directly to move the song on.
         */
        int position;
        @Override public PlaySong currentPlaySong() { return song; }
        @Override public List<PlaySong> playList() { List<PlaySong> l = new ArrayList<>(); l.add(song); return l; }
        @Override public PlaySong playList(List<PlaySong> list, int index, int progress) { return song; }
        @Override public int index() { return 0; }
        @Override public int progress() { return position; }
        @Override public int playMode() { return 21; }
        @Override public void setPlayMode(int mode) { }
        @Override public int playState() { return 10; }
        @Override public int play() { return 1; }
        @Override public int pause() { return 13; }
        /**
         * seekTo stores the requested position, so later progress() calls report it.
         */
        @Override public int seekTo(int msec) { position = msec; return 1; }
        @Override public PlaySong next() { return song; }
        @Override public PlaySong previous() { return song; }
        @Override public void release() { }
        @Override public MediaPlayer getMediaPlayer() { return null; }
    }

    private ActivityController<MainSettingActivity> main;
    private ActivityController<PlayActivity> play;

    @After
    public void stop() {
        // The refresh is stopped first, so no tick runs against activities that are being
        // destroyed.
        PlayControlManager.INSTANCE.stopRefresh();
        PlayControlManager.INSTANCE.setPlayControl(null);
        PlayControlManager.INSTANCE.setCurrentSong(null);
        if (play != null) play.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        // Reset last, after the teardown steps above that might still schedule work through the
        // installed hooks.
        RxJavaPlugins.reset();
    }

    private static String text(PlayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void labelsFollowThePlayer() {
        MainLooperClock.install(false);
        // This test does not go through DataRestart, so LitePal and MMKV are initialised here
        // before any activity reads them.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The main screen is started first, with its ad off, and the player screen then opens on
        // top of it.
        main = Robolectric.buildActivity(MainSettingActivity.class, new Intent().putExtra("showAd", false)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        PlayingPlayer player = new PlayingPlayer();
        player.position = 7_000;
        SongInfo song = new SongInfo("/sdcard/Music/a.mp3", "1", "Ann", "First Song");
        song.setDuration(200_000);
        PlayControlManager.INSTANCE.setPlayControl(player);
        // Player and song are set before PlayActivity is built, so its first bind already sees
        // them.
        PlayControlManager.INSTANCE.setCurrentSong(song);

        play = Robolectric.buildActivity(PlayActivity.class).setup();
        PlayActivity screen = play.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("First Song", text(screen, R.id.play_fragment_name));
        assertEquals("Ann", text(screen, R.id.play_fragment_singer));
        // 200,000 ms is 200 s, which is 3 min 20 s and shows as 03:20; the 7,000 ms position shows
        // as 00:07.
        assertEquals("03:20", text(screen, R.id.play_fragment_song_duration));
        assertEquals("00:07", text(screen, R.id.play_fragment_current_duration));
        DiscreteSeekBar seekBar = screen.findViewById(R.id.play_fragment_seekBar);
        // The seek bar's maximum and progress are in milliseconds, taken directly from the
        // duration and the player's position.
        assertEquals(200_000, seekBar.getMax());
        assertEquals(7_000, seekBar.getProgress());

        // the song plays on: the refresh brings the new position within a second (it subscribes
        // on io, here also the main looper, so its first tick is one second from now)
        MainLooperClock.install(true);
        // notifyPlayState is what starts the refresh under the second install; idle runs at once
        // whatever it posts.
        PlayControlManager.INSTANCE.notifyPlayState();
        shadowOf(Looper.getMainLooper()).idle();
        // The position changes only after that idle, so the label must get the new value from a
        // later tick.
        player.position = 65_000;
        // One second of looper time brings one tick: 65,000 ms shows as 01:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:05", text(screen, R.id.play_fragment_current_duration));
        assertEquals(65_000, seekBar.getProgress());
        player.position = 66_000;
        // A second tick a second later shows 66,000 ms as 01:06, which proves the refresh repeats
        // and does not fire only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:06", text(screen, R.id.play_fragment_current_duration));
        assertEquals(66_000, seekBar.getProgress());
    }
}
