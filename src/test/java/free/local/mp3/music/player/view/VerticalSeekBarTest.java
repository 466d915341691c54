/*
 * Feeds hand-built touch events straight to a VerticalSeekBar that spans -15 to 15 over 300
 * pixels. It checks the pressed flag and the listener's report, which the test joins as
 * id:progress.
 */
package free.local.mp3.music.player.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An equalizer band: pressing shows the value bubble, dragging reports the band's new level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerticalSeekBarTest {
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x 10 with no meta state; both the down time and the event time
        // are now.
        return MotionEvent.obtain(now, now, action, 10f, y, 0);
    }

    @Test
    public void pressShowsBubbleAndDragReportsLevel() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
        bar.setMin(-15);
        bar.setMax(15);
        bar.setLineHeight(300);
        bar.setChangeID("2");
        final String[] got = new String[1];
        bar.setChangeListener((id, progress) -> got[0] = id + ":" + progress);

        // y 0 is where the bar reports its maximum, so the move at y 0 reports 15 for band id 2.
        bar.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0f));
        assertTrue(bar.getCircleSelected());
        bar.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0f));
        assertEquals("2:15", got[0]);
        // Lifting the finger clears the selection that the press set.
        bar.onTouchEvent(event(MotionEvent.ACTION_UP, 0f));
        assertFalse(bar.getCircleSelected());
    }
}
