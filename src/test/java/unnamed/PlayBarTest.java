/*
 * Calls PlayBarHelper on bare views built from the application context, with no activity behind
 * them. The manager's current song is cleared after each test so that it does not reach other
 * tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import free.local.mp3.music.player.colorful.view.SkinCompatCircleImageView;
import free.local.mp3.music.player.modle.SongInfo;
import free.local.mp3.music.player.play.PlayControlManager;
import free.local.mp3.music.player.view.CircleProgress;

/** The play bar hides without a song and the ring follows the progress. */
@RunWith(RobolectricTestRunner.class)
public class PlayBarTest {
    @After
    public void stop() {
        PlayControlManager.INSTANCE.setCurrentSong(null);
    }

    @Test
    public void hiddenWithoutACurrentSong() {
        ConstraintLayout bar = new ConstraintLayout(RuntimeEnvironment.getApplication());
        // With no current song set, refreshing must set the bar itself to GONE.
        PlayBarHelper.INSTANCE.refreshPlayBar(bar, new ImageView(bar.getContext()),
                new SkinCompatCircleImageView(bar.getContext()), new TextSwitcher(bar.getContext()));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void ringShowsThePlayedPercent() {
        SongInfo song = new SongInfo("/sdcard/x.mp3", "9", "A", "x");
        // The duration is in milliseconds, so 200,000 is the same 200 seconds the player screen
        // test shows as 03:20.
        song.setDuration(200_000);
        PlayControlManager.INSTANCE.setCurrentSong(song);
        CircleProgress ring = new CircleProgress(RuntimeEnvironment.getApplication());
        PlayBarHelper.INSTANCE.updateProgress(50_000, ring);
        // The ring shows the played share of the duration as a percent: 50,000 / 200,000 = 0.25,
        // so the expected value is 25.
        assertEquals(25, ring.getProgress());
    }
}
