/*
 * Exercises the skin system under Robolectric with native graphics: skins are looked up by name
 * from SkinManager, switched with switchAndWait, and their effect is read back from real views and
 * drawables by drawing them into small bitmaps. Skin zips are written locally with writeSkinZip,
 * either straight into the skin folder or into a folder that SkinZipServer serves for
 * DownloadSkinService to fetch. setUp registers the skin strategies and the okdownload provider,
 * and tearDown clears the current song and stops any server, so no state carries into the next
 * test. Every wait goes through await, which pumps the main looper while background threads
 * finish.
 */
package free.local.mp3.music.player.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.colorful.bean.DoubleColorSkin;
import free.local.mp3.music.player.colorful.bean.IconSkin;
import free.local.mp3.music.player.colorful.bean.LocalPictureSkin;
import free.local.mp3.music.player.colorful.bean.ResSkin;
import free.local.mp3.music.player.colorful.bean.SkinBean;
import free.local.mp3.music.player.main.main.MainSettingActivity;
import free.local.mp3.music.player.modle.SongInfo;
import free.local.mp3.music.player.play.PlayControlManager;
import free.local.mp3.music.player.service.DownloadSkinService;
import kotlin.Unit;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatUserThemeManager;
import skin.support.utils.SkinFileUtils;
import skinserver.SkinZipServer;
import unnamed.MusicCache;
import unnamed.MusicDao;
import unnamed.ResourceSkinStrategy;
import unnamed.SkinManager;
import unnamed.SkinResourceProvider;
import unnamed.UriFilePathKt;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinTest {
    /**
     * The Robolectric application, used for file locations, colours and intents.
     */
    private Application app;
    /**
     * Set only by the download test; tearDown stops it when it is present.
     */
    private SkinZipServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MMKV is initialised before the download test writes the server address to defaultMMKV.
        MMKV.initialize(app);
        // Registers both loading strategies with SkinCompatManager in each test, before any skin
        // switch.
        SkinCompatManager.init(app).addStrategy(new ResourceSkinStrategy()).addStrategy(new SkinResourceProvider());
        // on a device the manifest's providers start with the app; Robolectric leaves them to the
        // test, and okdownload takes its context from this one
        Robolectric.setupContentProvider(OkDownloadProvider.class);
    }

    @After
    public void tearDown() {
        // Clears the current song that songTitlesOnAnOpenMainScreenFollowASkinChange sets on the
        // shared PlayControlManager, so later tests start with none.
        PlayControlManager.instance.setCurrentSong(null);
        if (server != null) server.stop();
    }

    /** Runs the main looper until done holds (the skin loader and downloads run on their own threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idle plus a 20 ms sleep, which gives a condition roughly ten
        // seconds (500 × 20 ms) before the wait gives up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs main-looper callbacks posted by the last background step before the
        // final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private void switchAndWait(SkinBean skin) throws InterruptedException {
        // A one-element array lets the lambda set the flag, because a plain local captured by a
        // lambda must be effectively final.
        boolean[] done = {false};
        // The completion callback marks done, and await pumps the looper until it fires.
        SkinManager.instance.switchSkin(skin, () -> { done[0] = true; return Unit.INSTANCE; }, false, false);
        await(() -> done[0]);
    }

    private static SkinBean skinNamed(String name) {
        for (SkinBean s : SkinManager.instance.getSkins()) if (s.getName().equals(name)) return s;
        // A name no skin has fails the test with an AssertionError that carries the name.
        throw new AssertionError(name);
    }

    /** Whether file holds a whole zip: okdownload sets the file to its full length before writing it. */
    private static boolean isWholeZip(File file) {
        // Opening the file as a ZipFile reads the archive's central directory at the end of the
        // file, which stays unreadable until the whole download has been written.
        try (ZipFile ignored = new ZipFile(file)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A skin zip as the server has it: <name>/<entry>.png for each drawable entry. */
    private static void writeSkinZip(File zip, String name, String... entries) throws IOException {
        // One 8 × 8 magenta bitmap is reused for every entry, so tests can recognise a skin
        // picture by any of its pixels.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(name + "/" + entry + ".png"));
                // Each PNG is compressed straight into the zip stream between putNextEntry and
                // closeEntry.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.closeEntry();
            }
        }
    }

    @Test
    public void firstStartFromSplashGoesOnToTheMainScreen() {
        // The "from" extra set to "splash" marks the first start.
        Intent intent = new Intent(app, SkinActivity.class).putExtra("from", "splash");
        ActivityController<SkinActivity> c = Robolectric.buildActivity(SkinActivity.class, intent).setup();
        // Backing out of the skin picker finishes it and must open MainSettingActivity next.
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MainSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void doubleColourAndResourceSkinsChangeSkinnedViews() throws InterruptedException {
        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.header_title);
        // The "double_color" skin takes its look from its selected name; "black" gives the header
        // title the light colour #FAFAFA.
        DoubleColorSkin black = (DoubleColorSkin) skinNamed("double_color");
        black.setSelectName("black");
        switchAndWait(black);
        // The title is read from the same open activity, so skinned views must change in place.
        assertEquals(Color.parseColor("#FAFAFA"), title.getCurrentTextColor());

        // The resource skin "blue" becomes the current skin name and turns the title #E3F2FD.
        switchAndWait(skinNamed("blue"));
        assertEquals("blue", SkinManager.instance.getCurrentSkinName());
        assertEquals(Color.parseColor("#E3F2FD"), title.getCurrentTextColor());
        assertTrue(skinNamed("blue") instanceof ResSkin);
    }

    @Test
    public void vipSkinIsATrialThatCheckThemeReverts() throws Exception {
        // Starts from "blue" so that there is a non-VIP skin to fall back to.
        switchAndWait(skinNamed("blue"));
        IconSkin game = (IconSkin) skinNamed("game");
        assertTrue(game.getNeedVIP());
        // Places the game skin's zip in the skin folder directly, so the switch needs no download.
        writeSkinZip(new File(SkinFileUtils.getSkinDir(app), "game.zip"), "game", "add_inactive");
        switchAndWait(game);
        assertEquals("game", SkinManager.instance.getCurrentSkinName());
        // A VIP skin is applied only as a trial, which isThemeTest reports.
        assertTrue(SkinManager.instance.isThemeTest());

        boolean[] done = {false};
        // checkTheme ends the trial: it restores "blue", clears the trial flag and then calls
        // back.
        SkinManager.instance.checkTheme(() -> { done[0] = true; return Unit.INSTANCE; });
        await(() -> done[0]);
        assertEquals("blue", SkinManager.instance.getCurrentSkinName());
        assertFalse(SkinManager.instance.isThemeTest());
    }

    @Test
    public void iconSkinIsDownloadedUnzippedAndApplied() throws Exception {
        File served = new File(app.getCacheDir(), "served");
        served.mkdirs();
        // Each icon skin is served as <name>103.zip holding one add_inactive picture; the
        // downloaded copies are expected in the skin folder as <name>.zip.
        for (SkinBean s : SkinManager.instance.getSkins()) {
            if (s instanceof IconSkin) writeSkinZip(new File(served, s.getName() + "103.zip"), s.getName(), "add_inactive");
        }
        server = new SkinZipServer(served, 0);
        // Stores the server's base URL under the key that DownloadSkinService reads.
        MMKV.defaultMMKV().encode(DownloadSkinService.KEY_SKIN_SERVER, server.baseUrl());

        // Robolectric's StatFs reports no free space for a path it has no figures for, and okdownload
        // checks for room before it writes: the skin folder is given the room a device has
        ShadowStatFs.registerStats(SkinFileUtils.getSkinDir(app), 100_000, 100_000, 100_000);
        // create followed by startCommand runs the service once; the downloads go on in the
        // background.
        Robolectric.buildService(DownloadSkinService.class, new Intent(app, DownloadSkinService.class)).create().startCommand(0, 1);
        // one pass fetches every icon skin
        List<File> zips = new ArrayList<>();
        for (SkinBean s : SkinManager.instance.getSkins()) {
            if (s instanceof IconSkin) zips.add(new File(SkinFileUtils.getSkinDir(app), s.getName() + ".zip"));
        }
        // A zip that merely exists may still be filling, so the wait holds until every expected
        // file opens as a whole archive.
        await(() -> zips.stream().allMatch(SkinTest::isWholeZip));

        switchAndWait(skinNamed("tree"));
        assertEquals("tree", SkinManager.instance.getCurrentSkinName());
        // Switching to "tree" unpacks its entries into a folder named after the skin.
        assertTrue(new File(SkinFileUtils.getSkinDir(app), "tree/add_inactive.png").isFile());
        Drawable d = SkinCompatResources.getDrawable(app, R.drawable.add_inactive);
        assertTrue(d instanceof BitmapDrawable);
        // A magenta pixel at (1, 1) shows the drawable comes from the skin zip and not from the
        // app's own resource.
        assertEquals(Color.MAGENTA, ((BitmapDrawable) d).getBitmap().getPixel(1, 1));
    }

    /** A picture the user picked: plain blue, 20 x 40. */
    private File pickedBluePicture() throws IOException {
        File picture = new File(app.getCacheDir(), "picked.png");
        // The picture is 20 × 40 and all blue, so any pixel sampled from a picture skin reads as
        // Color.BLUE.
        Bitmap bitmap = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    private static MainSettingActivity openMainScreen() {
        // showAd is passed as false, and visible attaches the window, so views get measured and
        // drawn.
        MainSettingActivity main = Robolectric.buildActivity(MainSettingActivity.class, new Intent().putExtra("showAd", false)).setup().visible().get();
        // Idles so that posted work, such as filling the song list, runs before the caller reads
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A new main screen's looks. */
    private static int[] mainScreenLooks() {
        return looksOf(openMainScreen());
    }

    /** The main screen's background (as one pixel), its first song title's colour (0 with no song) and its menu icon's colour. */
    private static int[] looksOf(MainSettingActivity main) {
        ArrayList<View> titles = new ArrayList<>();
        // Song rows are found by the text "A song", which is the title addASong stores; with no
        // such row the title slot is 0.
        main.getWindow().getDecorView().findViewsWithText(titles, "A song", View.FIND_VIEWS_WITH_TEXT);
        Drawable menu = ((ImageView) main.findViewById(R.id.main_title_left)).getDrawable();
        // Index 0 is the background pixel, 1 is the first song title's colour and 2 is the menu
        // icon's pixel.
        return new int[]{pixelOf(main.findViewById(R.id.main_total).getBackground()),
                titles.isEmpty() ? 0 : ((TextView) titles.get(0)).getCurrentTextColor(),
                pixelOf(menu)};
    }

    private static int pixelOf(Drawable d) {
        // Draws the drawable into a 4 × 4 bitmap and reads the centre pixel (2, 2), so a solid
        // colour, a picture or a tinted icon each comes down to one comparable int.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 4, 4);
        d.draw(new android.graphics.Canvas(b));
        return b.getPixel(2, 2);
    }

    private static void addASong() throws InterruptedException {
        MusicDao.SongDao.INSTANCE.saveOrUpdate(new SongInfo("/sdcard/Music/a.mp3", "1", "Ann", "A song"));
        // refreshAll loads in the background, so the wait ends only when the cache holds exactly
        // this one song.
        MusicCache.INSTANCE.refreshAll();
        await(() -> MusicCache.INSTANCE.getAllSongs().size() == 1);
    }

    @Test
    public void eachKindOfSkinChangesTheMainScreen() throws Exception {
        addASong();
        // Default skin: white background and the skin title colour on the song row.
        int[] plain = mainScreenLooks();
        assertEquals(Color.WHITE, plain[0]);
        assertEquals(app.getColor(R.color.skin_title_text_color), plain[1]);

        DoubleColorSkin black = (DoubleColorSkin) skinNamed("double_color");
        black.setSelectName("black");
        switchAndWait(black);
        int[] dark = mainScreenLooks();
        // Black pair: dark #292929 background with #EEEEEE song titles.
        assertEquals(Color.parseColor("#292929"), dark[0]);
        assertEquals(Color.parseColor("#EEEEEE"), dark[1]);

        // a colour pair: white with a second colour, which the icons take
        DoubleColorSkin pair = (DoubleColorSkin) skinNamed("double_color");
        // An empty select name with a second colour makes a colour pair: the background stays
        // white and the menu icon takes #DF5242.
        pair.setSelectName("");
        pair.setSecondColor("#DF5242");
        switchAndWait(pair);
        int[] paired = mainScreenLooks();
        assertEquals(Color.WHITE, paired[0]);
        assertEquals(Color.parseColor("#DF5242"), paired[2]);
        // Makes sure the icon really changed and did not simply start out in the same colour.
        assertNotEquals(plain[2], paired[2]);

        // an icon skin brings its own background picture; its texts are light
        writeSkinZip(new File(SkinFileUtils.getSkinDir(app), "tree.zip"), "tree", "today_playing_bg");
        switchAndWait(skinNamed("tree"));
        int[] icon = mainScreenLooks();
        assertEquals(Color.MAGENTA, icon[0]);
        assertEquals(Color.WHITE, icon[1]);

        // a picture skin shows its picture
        File picture = pickedBluePicture();
        // A picture skin built in the test from the picked file's path, without going through the
        // editor.
        LocalPictureSkin pictureSkin = new LocalPictureSkin("localpic");
        pictureSkin.setBgBigName(picture.getPath());
        switchAndWait(pictureSkin);
        int[] pictured = mainScreenLooks();
        assertEquals(Color.BLUE, pictured[0]);
        assertEquals(Color.WHITE, pictured[1]);
    }

    @Test
    public void songTitlesOnAnOpenMainScreenFollowASkinChange() throws Exception {
        addASong();
        // the current song is another one: the playing song's row has the playing colour
        PlayControlManager.instance.setCurrentSong(new SongInfo("/sdcard/Music/b.mp3", "2", "Bea", "Night Jazz"));
        MainSettingActivity main = openMainScreen();
        int dark = app.getColor(R.color.skin_title_text_color);
        assertEquals(dark, looksOf(main)[1]);
        assertEquals(dark, playBarTitleColour(main));
        DoubleColorSkin black = (DoubleColorSkin) skinNamed("double_color");
        black.setSelectName("black");
        switchAndWait(black);
        assertEquals(Color.parseColor("#EEEEEE"), looksOf(main)[1]);
        assertEquals(Color.parseColor("#EEEEEE"), playBarTitleColour(main));
        // Going back to the default skin must return the play bar title to its first colour on the
        // same open screen.
        switchAndWait(DoubleColorSkin.Companion.getDefaultSkin());
        assertEquals(dark, playBarTitleColour(main));
    }

    private static int playBarTitleColour(MainSettingActivity main) {
        TextSwitcher name = main.findViewById(R.id.main_play_name);
        // The play bar must be showing; its title is read from the TextSwitcher's current child.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_play_container).getVisibility());
        return ((TextView) name.getCurrentView()).getCurrentTextColor();
    }

    @Test
    public void savedPictureSkinShowsThePictureOnTheMainScreen() throws Exception {
        // The main screen is opened before the editor, so the test checks that a screen that is
        // already open takes the new picture.
        MainSettingActivity main = openMainScreen();
        Intent intent = new Intent(app, SkinPicEditActivity.class).putExtra("path", pickedBluePicture().getAbsolutePath());
        SkinPicEditActivity editor = Robolectric.buildActivity(SkinPicEditActivity.class, intent).setup().visible().get();
        // Opening the editor puts the picked picture on as a "localpic" trial skin.
        await(() -> "localpic".equals(SkinManager.instance.getCurrentSkinName()));
        // header_sure confirms the picture, which ends the trial.
        editor.findViewById(R.id.header_sure).performClick();
        await(() -> !SkinManager.instance.isThemeTest());
        assertEquals(Color.BLUE, looksOf(main)[0]);
    }

    @Test
    public void pictureSkinIsMadeSavedAndApplied() throws Exception {
        File picture = pickedBluePicture();
        Intent intent = new Intent(app, SkinPicEditActivity.class).putExtra("path", picture.getAbsolutePath());
        SkinPicEditActivity activity = Robolectric.buildActivity(SkinPicEditActivity.class, intent).setup().visible().get();
        await(() -> "localpic".equals(SkinManager.instance.getCurrentSkinName()));
        assertTrue(SkinManager.instance.isThemeTest());

        activity.findViewById(R.id.header_sure).performClick();
        await(activity::isFinishing);
        // The confirmed picture is stored as theme_background_pic.png in the picture folder and
        // registered as the user theme's theme_background_blur_pic drawable.
        File saved = new File(UriFilePathKt.getPicDir(app), "theme_background_pic.png");
        assertTrue(saved.isFile());
        // the saved picture is the picked one (no dimming chosen)
        assertEquals(Color.BLUE, android.graphics.BitmapFactory.decodeFile(saved.getPath()).getPixel(1, 1));
        assertEquals(saved.getAbsolutePath(), SkinCompatUserThemeManager.get().getDrawablePath("theme_background_blur_pic"));
        await(() -> !SkinManager.instance.isThemeTest());
        assertEquals("localpic", SkinManager.instance.getCurrentSkinName());
        // Once the trial has ended, the skinned drawable resolves through the user theme and is
        // not null.
        assertNotNull(SkinCompatResources.getDrawable(app, R.drawable.theme_background_blur_pic));
    }
}
