/*
 * Tests SplashActivity's start-up. With storage granted, it starts ScanService, plays the logo
 * animation and waits for the interstitial. It then opens SkinActivity on a first run, or
 * MainSettingActivity once "show_skin_when_start" is set, and finishes itself. Pausing
 * ShadowChoreographer and stepping the main looper with runFrames lets a test look before and
 * after the animation ends. deny feeds a denied result to the RxPermissions fragment and returns
 * the MaterialDialog that appears; its buttons either finish the screen or open the app's
 * settings.
 */
package free.local.mp3.music.player.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.main.main.MainSettingActivity;
import free.local.mp3.music.player.main.setting.SkinActivity;
import free.local.mp3.music.player.service.ScanService;

/** The launcher screen: storage permission, the logo animation, the forced interstitial, then on. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Both permissions are granted together by grantStorage and denied together in deny; the
     * result array there must match this order and length.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so start-up never reaches the denied dialog.
        shadowOf(app).grantPermissions(STORAGE);
    }

    /** Moves the clock on frame by frame, as a display does, so the paused Choreographer draws each. */
    private static void runFrames(Duration time) {
        // The step is the shadow Choreographer's frame delay. At 16 ms, a 2 s run makes 125 steps
        // (t = 0, 16, … 1984) and idles exactly 2000 ms.
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (Duration t = Duration.ZERO; t.compareTo(time) < 0; t = t.plus(frame)) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    @Test
    public void theFirstRunGoesOnToTheSkinsAfterTheAnimationAndTheAd() {
        grantStorage();
        // Robolectric runs Choreographer frames at once, advancing the clock, unless paused: then the
        // logo animation takes its own time, a frame each time the clock passes the next one
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // the name fades in at the end of the logo animation
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.splash_name).getVisibility());
        // peek leaves the started-activity queue untouched, so the later get still finds the
        // intent.
        runFrames(Duration.ofSeconds(2));
        assertNull("nothing before the animation ends", shadowOf(splash).peekNextStartedActivity());

        // Five more seconds make seven in all, covering the rest of the animation and the ad wait.
        runFrames(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_name).getVisibility());
        // Unlike peek, getNextStartedActivity removes the intent it returns.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // ScanService was started on the way
        assertEquals(ScanService.class.getName(), shadowOf((Application) RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        assertEquals(SkinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("from"));
        assertTrue(splash.isFinishing());
        // The first run sets this flag, so the next launch takes the path tested in
        // laterRunsGoToTheMainScreen.
        assertTrue(MMKV.defaultMMKV().decodeBool("show_skin_when_start"));
    }

    @Test
    public void laterRunsGoToTheMainScreen() {
        grantStorage();
        // Setting the flag first makes this a later run.
        MMKV.defaultMMKV().encode("show_skin_when_start", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The Choreographer is not paused here, so frames run at once; seven seconds of idling
        // covers the ad wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void comingBackToTheSplashDoesNotStartItAgainAndItWaitsForTheUser() {
        grantStorage();
        MMKV.defaultMMKV().encode("show_skin_when_start", true);
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        // Taking the service start off the queue here lets the later assertNull prove there was no
        // second start.
        assertNotNull(shadowOf(app).getNextStartedService());
        // the user leaves before the animation and the ad are done, and comes back afterwards
        controller.pause().stop();
        // Seven seconds pass while the screen is stopped: long enough for everything to finish,
        // yet no activity may open.
        runFrames(Duration.ofSeconds(7));
        assertNull("no screen opens behind the user's back", shadowOf(splash).peekNextStartedActivity());
        controller.restart().start().resume();
        runFrames(Duration.ofSeconds(7));
        assertNull("the start-up ran once", shadowOf(app).getNextStartedService());
        assertEquals(MainSettingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second get returning null shows the main screen was started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static MaterialDialog deny(SplashActivity splash) {
        // RxPermissions asks through a fragment kept under this tag. Delivering the result to that
        // fragment directly plays the user's denial.
        Fragment asker = splash.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        assertNotNull(asker);
        asker.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Idling lets the denial be handled and the dialog be shown on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog);
        assertTrue(dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    @Test
    public void deniedStorageShowsTheDialogAndRejectFinishes() {
        // Without grantStorage, the activity requests the permissions and deny has a request to
        // answer.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MaterialDialog dialog = deny(splash);
        // The negative button is reject: it dismisses the dialog and finishes the splash.
        DialogActionExtKt.getActionButton(dialog, WhichButton.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void allowWhenTheSystemNoLongerAsksOpensTheAppSettings() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MaterialDialog dialog = deny(splash);
        // The positive button starts the app-details settings intent, and unlike reject it leaves
        // the splash open.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertFalse(splash.isFinishing());
    }
}
