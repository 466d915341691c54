/*
 * Drives the settings screen the way a user would: a click on the scanning entry opens a list
 * dialog, and a click on that list's first row must start FullScanService with a minLength extra
 * of 60 000.
 */
package free.local.mp3.music.player.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import free.local.mp3.music.player.R;
import free.local.mp3.music.player.service.FullScanService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Rescan from the settings starts FullScanService with the chosen minimum length. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MoreSettingScanTest {
    @Test
    public void rescanStartsFullScanWithMinLength() {
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication());
        MoreSettingActivity activity = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_fragment_scanning).performClick();
        // Runs the main looper's pending work from the click, so any dialog it posts is showing
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        androidx.recyclerview.widget.RecyclerView list = com.afollestad.materialdialogs.list.DialogListExtKt.getRecyclerView(dialog);
        // Robolectric lays nothing out on its own, so the dialog's list is measured and laid out
        // by hand; otherwise getChildAt(0) would find no row view to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedService();
        assertNotNull(started);
        assertEquals(FullScanService.class.getName(), started.getComponent().getClassName());
        // getLongExtra falls back to -1 when the extra is absent, so a missing minLength fails
        // here instead of matching by chance.
        assertEquals(60_000L, started.getLongExtra("minLength", -1));
    }
}
