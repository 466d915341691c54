/*
 * Runs the real PlayService under Robolectric and checks its player through the Player binder, as
 * PlayControlManager would. Each test starts from PlayTestSupport's three-song library, creates
 * the service and hands its binder to Robolectric's bindService. It then waits until the
 * connection callback has stored the player and the PlayerCallback has reported data ready.
 * Callback events go to the shared events list. Playback is driven either through
 * PlayControlManager.addListToPlay or directly on the player, and every wait uses awaitUntil
 * because the service finishes its work on other threads and on the main looper.
 */
package free.local.mp3.music.player.service;

import static free.local.mp3.music.player.service.PlayTestSupport.A;
import static free.local.mp3.music.player.service.PlayTestSupport.B;
import static free.local.mp3.music.player.service.PlayTestSupport.C;
import static free.local.mp3.music.player.service.PlayTestSupport.app;
import static free.local.mp3.music.player.service.PlayTestSupport.awaitUntil;
import static free.local.mp3.music.player.service.PlayTestSupport.librarySongs;
import static free.local.mp3.music.player.service.PlayTestSupport.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.aidl.PlaySong;
import free.local.mp3.music.player.modle.SongInfo;
import free.local.mp3.music.player.play.PlayControlManager;
import kotlin.Unit;
import unnamed.MusicDao;
import unnamed.MusicPlayer;
import unnamed.PlayServiceBinding;
import unnamed.Player;
import unnamed.PlayerCallback;
import unnamed.ServiceBinder;
import unnamed.ServiceConnectionCallback;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

    private ServiceController<PlayService> controller;
    private Player player;
    /**
     * Names of the callbacks the service made, in arrival order. The restart test clears it before
     * reconnecting, so only the new service's "ready" can end the wait in connect.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() {
        librarySongs();
        connect();
    }

    @After
    public void stop() {
        PlayControlManager.INSTANCE.setPlayControl(null);
        // controller is null when a test has already destroyed the service, so it is not destroyed
        // twice.
        if (controller != null) controller.destroy();
    }

    /** The service is created and bound the way PlayControlManager binds it. */
    private void connect() {
        // Only create() is called, with no start, so the service runs through its binder alone.
        controller = Robolectric.buildService(PlayService.class).create();
        IBinder binder = controller.get().onBind(new Intent());
        // Registers the binder so that Robolectric's bindService for PlayService delivers it to
        // the connection.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), PlayService.class), binder);
        PlayerCallback callback = new PlayerCallback() {
            @Override public void songChanged(PlaySong song, int position, boolean listPosition) { events.add("song"); }
            @Override public void startPlay(PlaySong song, int state, int offset) { events.add("start"); }
            @Override public void stopPlay(PlaySong song, int state, int offset) { events.add("stop"); }
            @Override public void dataIsReady(Player control) { events.add("ready"); }
        };
        PlayServiceBinding connection = new PlayServiceBinding(callback, new ServiceConnectionCallback() {
            @Override public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder object itself implements Player, so this cast gives the test direct
                // calls into the service's player.
                player = (Player) service;
                PlayControlManager.INSTANCE.setPlayControl(player);
            }
            @Override public void onServiceDisconnected(ComponentName name) { }
        }, app());
        // bind must report success. The wait that follows covers both the asynchronous connection
        // and the service announcing that its data is ready.
        assertTrue(new ServiceBinder(app()).bind(connection));
        awaitUntil(() -> player != null && events.contains("ready"));
    }

    private List<SongInfo> library() {
        return Arrays.asList(song(A, "1"), song(B, "2"), song(C, "3"));
    }

    /**
     * Plays path from the three-song library the way a tap in a list does, then waits until that
     * path is current and the MediaPlayer is really playing. The false flag and the empty callback
     * are passed as they stand.
     */
    private void tap(String path) {
        PlayControlManager.INSTANCE.addListToPlay(library(), false, path, () -> Unit.INSTANCE);
        awaitUntil(() -> player.currentPlaySong() != null && path.equals(player.currentPlaySong().path)
                && player.getMediaPlayer().isPlaying());
    }

    private String current() {
        return player.currentPlaySong().path;
    }

    @Test
    public void aTappedSongPlaysAndTheControlsActOnIt() {
        tap(B);
        assertEquals(10, player.playState());
        assertTrue(events.contains("start"));

        // Each move is awaited because the new song is prepared asynchronously: B moves to C, then
        // back to B.
        player.next();
        awaitUntil(() -> C.equals(current()) && player.getMediaPlayer().isPlaying());
        player.previous();
        awaitUntil(() -> B.equals(current()) && player.getMediaPlayer().isPlaying());

        player.seekTo(60_000);
        // The MediaPlayer reports the new position once its seek completes on the main looper.
        awaitUntil(() -> player.progress() == 60_000);
        assertEquals(60_000, player.progress());

        // pause and play take effect synchronously, so the state and the MediaPlayer flip with no
        // wait.
        player.pause();
        assertEquals(13, player.playState());
        assertFalse(player.getMediaPlayer().isPlaying());
        player.play();
        assertEquals(10, player.playState());
        assertTrue(player.getMediaPlayer().isPlaying());
    }

    @Test
    public void theTappedSongPlaysOnAnEmptyQueue() {
        // A fresh service has an empty queue, so the index must come from the list handed in: C is
        // at position 2 of library().
        assertTrue(player.playList().isEmpty());
        tap(C);
        assertEquals(2, player.index());
    }

    @Test
    public void theThreePlayModesActOnTheEndOfASong() {
        tap(A);
        MediaPlayer mp = player.getMediaPlayer();

        player.setPlayMode(22); // repeat one
        // Simulates the song reaching its end without any real playback time passing.
        shadowOf(mp).invokeCompletionListener();
        awaitUntil(() -> player.getMediaPlayer().isPlaying());
        assertEquals(A, current());

        player.setPlayMode(21); // list loop
        // The MediaPlayer is fetched again instead of reusing mp, so the check still holds if the
        // service swapped MediaPlayer instances.
        shadowOf(player.getMediaPlayer()).invokeCompletionListener();
        awaitUntil(() -> B.equals(current()) && player.getMediaPlayer().isPlaying());

        player.setPlayMode(23); // shuffle never draws the song that just ended
        // Ten ends in a row make a repeat of the ended song likely to show up if shuffle allowed
        // one. Each round records the song before the end and waits for a different one.
        for (int i = 0; i < 10; i++) {
            String before = current();
            shadowOf(player.getMediaPlayer()).invokeCompletionListener();
            awaitUntil(() -> !before.equals(current()) && player.getMediaPlayer().isPlaying());
        }
    }

    @Test
    public void theQueueAndThePositionComeBackAfterTheServiceRestarts() {
        tap(B);
        player.setPlayMode(23);
        player.seekTo(42_000);
        awaitUntil(() -> player.progress() == 42_000);
        // The save runs asynchronously, so the test waits for three rows in the play-song table
        // before the service is destroyed.
        PlayControlManager.INSTANCE.saveState();
        awaitUntil(() -> MusicDao.PlaySongDao.INSTANCE.getAllPlaySongs().size() == 3);

        // Destroying and reconnecting simulates a service restart. player and events are reset, so
        // connect waits for the new binder and for the new service's own ready event.
        controller.destroy();
        controller = null;
        player = null;
        events.clear();
        connect();

        // The restored position only appears once the new MediaPlayer exists, so both conditions
        // are awaited together.
        awaitUntil(() -> player.getMediaPlayer() != null && player.progress() == 42_000);
        assertEquals(Arrays.asList(new PlaySong(A), new PlaySong(B), new PlaySong(C)), player.playList());
        assertEquals(B, current());
        assertEquals(23, player.playMode());
        // After the restart the song is restored but not resumed: the state is anything but
        // playing (10).
        assertNotEquals(10, player.playState());
    }

    @Test
    public void theNotificationShowsTheSong() {
        tap(B);
        // The foreground notification must exist. The one posted under PlayerNotifier's id is then
        // inflated from its RemoteViews to read the text it shows.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertTrue(notification != null);
        Notification shown = shadowOf((android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getNotification(unnamed.PlayerNotifier.NOTIFICATION_ID);
        View view = shown.contentView.apply(app(), new FrameLayout(app()));
        // b.mp3 and Ann come from PlayTestSupport.song, which uses the file name as the title and
        // Ann as the artist.
        assertEquals("b.mp3", ((TextView) view.findViewById(R.id.play_notify_name)).getText().toString());
        assertEquals("Ann", ((TextView) view.findViewById(R.id.play_notify_arts)).getText().toString());
    }

    @Test
    public void theServiceLetsGoOfThePlayerWhenItStops() {
        // The instance is kept before destroy because destroying the service clears
        // MusicPlayer.instance. The old object must then be in state 14.
        MusicPlayer first = MusicPlayer.instance;
        controller.destroy();
        controller = null;
        assertEquals(null, MusicPlayer.instance);
        assertEquals(14, first.getState());
    }
}
