/*
 * Checks that saving a Sheet with saveOrUpdate, keyed on its name, replaces the stored row instead
 * of adding a second one.
 */
package free.local.mp3.music.player.modle;

import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SheetTest {

    @Test
    public void playlistIsStoredOncePerName() {
        // LitePal must be initialised with the application before any save or query.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        new Sheet("Road", "first").saveOrUpdate("name = ?", "Road");
        // Same name, new remark: the condition matches the first row, so that row is updated in
        // place and its remark becomes "second".
        new Sheet("Road", "second").saveOrUpdate("name = ?", "Road");

        List<Sheet> sheets = LitePal.where("name = ?", "Road").find(Sheet.class);
        assertEquals(1, sheets.size());
        assertEquals("second", sheets.get(0).getRemark());
    }
}
