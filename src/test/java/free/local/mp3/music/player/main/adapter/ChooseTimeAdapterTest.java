/*
 * Checks which row ChooseTimeAdapter marks for the stored "shut_down_time". Each test writes the
 * value to MMKV, builds a fresh adapter and reads getCheckedPosition. With rows 0, 15, 30, 45, 60
 * and -2: 900 s is 15 minutes and picks index 1, -1 picks index 0, and 5400 s (90 minutes) matches
 * no row and picks the last index, 5.
 */
package free.local.mp3.music.player.main.adapter;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sleep-timer list checks the row of the stored timer (shut_down_time, in seconds). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChooseTimeAdapterTest {
    private final List<Integer> rows = Arrays.asList(0, 15, 30, 45, 60, -2);

    private int checkedFor(int storedSeconds) {
        MMKV.defaultMMKV().encode("shut_down_time", storedSeconds);
        // The click callback does nothing and returns Unit, as the Kotlin function type requires.
        return new ChooseTimeAdapter(rows, (a, p) -> kotlin.Unit.INSTANCE).getCheckedPosition();
    }

    @Test
    public void fifteenMinuteTimerChecksItsRow() {
        assertEquals(1, checkedFor(15 * 60));
    }

    @Test
    public void noTimerChecksNever() {
        assertEquals(0, checkedFor(-1));
    }

    @Test
    public void otherLengthChecksCustom() {
        assertEquals(rows.size() - 1, checkedFor(5400));
    }
}
