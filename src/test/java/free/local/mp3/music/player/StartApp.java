/*
 * Drives the start-up by hand. The main looper is advanced in half-second steps, and each activity
 * that the current one starts in the app's own package is built, set up and made the current one,
 * so the chain of screens is followed for up to thirty seconds of looper time. A local AskIpServer
 * serves as the Retrofit base URL for the run and is stopped in finally, whatever happens.
 */
package free.local.mp3.music.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AskIpServer;
import unnamed.RetrofitManager;

/**
 * Starts the app in its host: Robolectric creates App, launches SplashActivity (storage granted)
 * and lets the app go on by itself, opening each screen it starts; then prints the screen it
 * reached with the texts on it and saves a picture of it as start-screen.png in the build dir (target/).
 * Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AskIpServer server = AskIpServer.start();
        // The base URL is set before any activity is built, so network calls made during start-up
        // go to the local server.
        RetrofitManager.INSTANCE.setBaseUrl(server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity current = Robolectric.buildActivity(launcherClass(app)).setup().get();
            // 60 steps of 500 ms give 30 s; a step in which nothing was started keeps the same
            // activity, and each step takes at most one started intent.
            for (int step = 0; step < 60; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Intent next = shadowOf(current).getNextStartedActivity();
                // Intents for other packages, and intents with no component, are skipped, because
                // only the app's own classes can be loaded here.
                if (next != null && next.getComponent() != null
                        && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    System.out.println("START " + current.getClass().getSimpleName() + " -> "
                            + next.getComponent().getShortClassName());
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    // The started intent is passed on so the next screen gets its extras; the
                    // previous activity is left as it is.
                    current = Robolectric.buildActivity(cls, next).setup().get();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = current.getWindow().getDecorView();
            System.out.println("SCREEN " + current.getClass().getName());
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (String text : texts) System.out.println("  TEXT " + text);
            // the build dir (target/, or the one -Dbuild.dir names): the parent of test-classes
            String classFile = StartApp.class.getName().replace('.', '/') + ".class";
            File buildDir = new File(StartApp.class.getResource("/" + classFile).toURI());
            // Steps up once per segment of the class path plus once more:
            // free/local/mp3/music/player/StartApp.class has 6 segments, giving 7 steps, where six
            // reach test-classes and the seventh reaches its parent.
            for (int up = classFile.split("/").length; up >= 0; up--) buildDir = buildDir.getParentFile();
            File out = new File(buildDir, "start-screen.png");
            out.getParentFile().mkdirs();
            // A view that was never laid out has width or height 0, so a 720×1280 picture is drawn
            // instead, which is 360×640 dp at the configured xhdpi.
            int w = root.getWidth() > 0 ? root.getWidth() : 720;
            int h = root.getHeight() > 0 ? root.getHeight() : 1280;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("PICTURE " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static Class<? extends Activity> launcherClass(Application app) throws ClassNotFoundException {
        // the activity the manifest names MAIN/LAUNCHER
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // When no launch intent resolves, SplashActivity is used by name.
        String name = launcher != null ? launcher.getComponent().getClassName()
                : "free.local.mp3.music.player.main.SplashActivity";
        return Class.forName(name).asSubclass(Activity.class);
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden or gone views are skipped together with all their children, so only texts on
        // screen are listed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
