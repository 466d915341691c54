/*
 * Drives PlayActivity under Robolectric with a recording Player installed in the shared
 * PlayControlManager, then checks that the cover image, the next and previous buttons and the seek
 * bar reach that player. Each test installs the player before it builds the activity, because the
 * screen reads it during setup. tearDown clears both the player and the current song from the
 * singleton so that no state carries into the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;
import android.widget.SeekBar;
import androidx.fragment.app.Fragment;
import free.local.mp3.music.player.R;
import free.local.mp3.music.player.aidl.PlaySong;
import free.local.mp3.music.player.main.PlayActivity;
import free.local.mp3.music.player.play.PlayControlManager;
import free.local.mp3.music.player.view.discreteseekbar.DiscreteSeekBar;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The player screen's buttons and seek bar reach the player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayScreenTest {
    /**
     * Player that plays nothing and only records what it is asked. Next and previous calls are
     * counted and the last seek position is kept, while every other method returns a fixed value
     * so that the screen can be built without a real media player.
     */
    static final class RecordingPlayer implements Player {
        /**
         * seekedTo starts at -1 so that a test can tell "no seek yet" apart from a seek to 0.
         */
        int nextCalls, previousCalls, seekedTo = -1;
        @Override public PlaySong currentPlaySong() { return null; }
        @Override public List<PlaySong> playList() { return new ArrayList<>(); }
        @Override public PlaySong playList(List<PlaySong> list, int index, int progress) { return null; }
        @Override public int index() { return 0; }
        @Override public int progress() { return 0; }
        @Override public int playMode() { return 21; }
        @Override public void setPlayMode(int mode) { }
        @Override public int playState() { return 10; }
        @Override public int play() { return 0; }
        @Override public int pause() { return 0; }
        @Override public int seekTo(int msec) { seekedTo = msec; return 0; }
        @Override public PlaySong next() { nextCalls++; return null; }
        @Override public PlaySong previous() { previousCalls++; return null; }
        @Override public void release() { }
        @Override public MediaPlayer getMediaPlayer() { return null; }
    }

    @After
    public void tearDown() {
        PlayControlManager.instance.setPlayControl(null);
        PlayControlManager.instance.setCurrentSong(null);
    }

    @Test
    public void anAlbumCoverShowsBehindThePlayer() throws java.io.IOException {
        // A real 4x4 red PNG in the app's files directory gives the screen a cover path it can
        // decode; the colour itself is never checked.
        java.io.File cover = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "cover.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cover)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        free.local.mp3.music.player.modle.SongInfo song = new free.local.mp3.music.player.modle.SongInfo("/sdcard/a.mp3", "1", "Ann", "A");
        song.setAlbum_path(cover.getPath());
        PlayControlManager.instance.setPlayControl(new RecordingPlayer());
        // Both the player and the song are set before the activity is built, so setup already
        // finds a song that has a cover.
        PlayControlManager.instance.setCurrentSong(song);
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();

        android.view.View backdrop = activity.findViewById(R.id.play_img);
        // The backdrop's background is not asserted right after setup; the test polls until it is
        // non-null, then checks visibility and the other two images.
        DataRestart.awaitUntil(() -> backdrop.getBackground() != null);
        assertEquals(android.view.View.VISIBLE, backdrop.getVisibility());
        org.junit.Assert.assertNotNull(activity.findViewById(R.id.foreground_play_img).getBackground());
        org.junit.Assert.assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.play_fragment_album_pic)).getDrawable());
    }

    @Test
    public void buttonsAndSeekReachThePlayer() {
        RecordingPlayer player = new RecordingPlayer();
        PlayControlManager.instance.setPlayControl(player);
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        // Runs the main looper's pending tasks so that work the screen posted during setup has
        // finished before the clicks.
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.play_fragment_play_next).performClick();
        activity.findViewById(R.id.play_fragment_play_pre).performClick();
        // One click on each button must give exactly one call, so a listener that fired twice
        // would fail here.
        assertEquals(1, player.nextCalls);
        assertEquals(1, player.previousCalls);

        DiscreteSeekBar seekBar = activity.findViewById(R.id.play_fragment_seekBar);
        // With max 200000 and progress 65000, the release must seek to 65000, which shows the
        // bar's progress goes to seekTo without scaling.
        seekBar.setMax(200000);
        seekBar.setProgress(65000);
        // a release of the thumb seeks once
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayFragment) {
                // The stop-tracking call is made once for each PlayFragment found among the
                // activity's fragments.
                shadowStopTracking(seekBar);
            }
        }
        assertEquals(65000, player.seekedTo);
    }

    /**
     * Robolectric's ShadowSeekBar exposes the listener the screen registered. Only
     * onStopTrackingTouch is called, not the start callback, so the screen must seek from the
     * release alone.
     */
    private static void shadowStopTracking(SeekBar seekBar) {
        org.robolectric.shadows.ShadowSeekBar shadow = org.robolectric.Shadows.shadowOf(seekBar);
        shadow.getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }
}
