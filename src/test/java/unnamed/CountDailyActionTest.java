/*
 * Checks countDailyAction's per-key daily counter: the callback runs once, when the count for the
 * key reaches its target, and the count survives restartApp. Each test restarts the data layer
 * first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.DataRestart.restartApp;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDailyActionTest {

    /**
     * Incremented by each callback run. JUnit creates a new test instance for every test, so it
     * starts at 0 each time.
     */
    private int fired;

    @Before
    public void start() {
        restartApp();
    }

    private void count() {
        // Target 3 under one key. The lambda returns Unit because it stands for a Kotlin function
        // type.
        CustomUtilKt.countDailyAction("MusicPlay_10times", 3, () -> {
            fired++;
            return Unit.INSTANCE;
        });
    }

    @Test
    public void aCountKeptInMmkvIsReadBackAfterARestart() {
        count();
        count();
        assertEquals(0, fired);

        restartApp();
        // the third action of the day reaches the target, counted on from the stored 2
        count();
        assertEquals(1, fired);
        // later actions that day do not fire again
        count();
        assertEquals(1, fired);
    }

    @Test
    public void aTargetOfOneFiresOnTheFirstActionOnly() {
        // Two actions with a target of 1: the first reaches the target and the second is past it,
        // so fired ends at 1.
        for (int i = 0; i < 2; i++) {
            CustomUtilKt.countDailyAction("AppOpen_once", 1, () -> {
                fired++;
                return Unit.INSTANCE;
            });
        }
        assertEquals(1, fired);
    }
}
