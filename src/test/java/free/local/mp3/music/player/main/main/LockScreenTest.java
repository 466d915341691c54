/*
 * Tests that a screen-on broadcast makes MainSettingActivity start LockActivity while the
 * installed player is playing, and that the lock switch in MoreSettingActivity turns this off and
 * on. start builds the main screen with "showAd" false, installs a OneSongPlayer as the play
 * control and drains the started-activity queue, so each test sees only what its own actions
 * start. stop removes the player again. screenOn sends ACTION_SCREEN_ON, idles so receivers run,
 * and pops the next started activity. The last test covers the overlay-permission dialog the
 * switch shows when the keyguard is secure.
 */
package free.local.mp3.music.player.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;


import free.local.mp3.music.player.R;
import free.local.mp3.music.player.main.LockActivity;
import free.local.mp3.music.player.main.setting.MoreSettingActivity;
import free.local.mp3.music.player.play.PlayControlManager;
import free.local.mp3.music.player.play.OneSongPlayer;

/** The lock screen opens when the screen comes on while a song plays, unless its switch is off. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private ActivityController<MainSettingActivity> controller;
    private MainSettingActivity main;
    /**
     * The first test opens the lock screen without any play call, so a new OneSongPlayer reports
     * playing until pause is called.
     */
    private final OneSongPlayer player = new OneSongPlayer();

    @Before
    public void start() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainSettingActivity.class, new Intent().putExtra("showAd", false));
        main = controller.setup().get();
        // Idling lets work posted during setup run before the player is installed.
        shadowOf(Looper.getMainLooper()).idle();
        PlayControlManager.INSTANCE.setPlayControl(player);
        // Each call removes one intent, so the empty loop drains the queue.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only the screens started from here on count
        }
    }

    @After
    public void stop() {
        // Resetting the shared PlayControlManager keeps this player out of the next test.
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
        // Pausing is the only change from the test above, so not playing alone must keep the lock
        // screen closed.
        player.pause();
        assertNull(screenOn());
    }

    @Test
    public void switchOffInTheSettingsKeepsItClosed() {
        ActivityController<MoreSettingActivity> settings = Robolectric.buildActivity(MoreSettingActivity.class).setup();
        SwitchCompat lockSwitch = settings.get().findViewById(R.id.setting_fragment_lock_check);
        // With a fresh store the switch starts on, so one click turns it off.
        assertEquals(true, lockSwitch.isChecked());
        lockSwitch.performClick();
        assertFalse(lockSwitch.isChecked());
        // The click updates the play state manager's lock flag at once, not when the settings
        // screen closes.
        assertFalse(PlayControlManager.INSTANCE.getPlayStateManager().isLockOn());
        settings.pause().stop().destroy();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the settings screen itself started nothing that counts here
        }

        assertNull(screenOn());

        // and on again, it opens again
        settings = Robolectric.buildActivity(MoreSettingActivity.class).setup();
        lockSwitch = settings.get().findViewById(R.id.setting_fragment_lock_check);
        // A newly built settings screen shows the saved off state.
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

    @Test
    public void withADeviceLockTheSwitchSendsToTheAppSettingsOnlyWhileThePermissionIsMissing() {
        // A secure keyguard is the case in which the switch shows the permission dialog here.
        shadowOf((KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        ActivityController<MoreSettingActivity> settings = Robolectric.buildActivity(MoreSettingActivity.class).setup();
        View lockSwitch = settings.get().findViewById(R.id.setting_fragment_lock_check);
        // Resetting makes getLatestDialog report only a dialog shown by this click.
        ShadowDialog.reset();
        lockSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // once granted, there is nothing to send the user to
        ShadowSettings.setCanDrawOverlays(true);
        ShadowDialog.reset();
        lockSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With overlays allowed the click shows no dialog; after the reset, null means none was
        // shown.
        assertNull(ShadowDialog.getLatestDialog());
        settings.pause().stop().destroy();
    }
}
