/*
 * Exercises the main activity after the app data is reset and three songs are saved, launched with
 * showAd false. Tests reach into the pager adapter and the folder host fragment, trigger clicks
 * directly or through adapter listeners, and idle the main looper so that posted work finishes
 * before they assert. After each test, the play control manager's singleton state is cleared so
 * the next test starts with no song.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DataRestart.A;
import static unnamed.DataRestart.awaitUntil;
import static unnamed.DataRestart.saveThreeSongs;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.main.main.MainSettingActivity;
import free.local.mp3.music.player.main.setting.BuyVipActivity;
import free.local.mp3.music.player.main.setting.EqualizerActivity;
import free.local.mp3.music.player.main.setting.MoreSettingActivity;
import free.local.mp3.music.player.main.setting.SkinActivity;
import free.local.mp3.music.player.modle.SongInfo;
import free.local.mp3.music.player.play.PlayControlManager;

/** The main screen with three songs in the library: tabs, folders, the play bar and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<MainSettingActivity> controller;
    private MainSettingActivity activity;

    @Before
    public void start() {
        // Order matters: the data is reset and the songs are stored before the activity is built,
        // so its fragments load the three-song library.
        DataRestart.restartApp();
        saveThreeSongs();
        controller = Robolectric.buildActivity(MainSettingActivity.class, new Intent().putExtra("showAd", false));
        activity = controller.setup().get();
        // Flushes what setup posted to the main looper before any test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        // The manager is a singleton that outlives the activity, so clearing both fields keeps one
        // test's song out of the next.
        PlayControlManager.INSTANCE.setPlayControl(null);
        PlayControlManager.INSTANCE.setCurrentSong(null);
    }

    private FolderHost host() {
        return activity.findFragment(FolderHost.class);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.viewpaper_fragment_container);
    }

    @Test
    public void opensWithItsSixTabs() {
        MainPagerAdapter adapter = (MainPagerAdapter) pager().getAdapter();
        assertEquals(6, adapter.getCount());
        Class<?>[] expected = {AllSongsFragment.class, FilterFragment.class, ArtistsFragment.class,
                AlbumListFragment.class, GenresFragment.class, FolderFragment.class};
        // The tab order is fixed, and the playlists, artists, albums and genres pages all use the
        // same fragment class; the three pages after playlists are told apart only by the category
        // values asserted next.
        for (int i = 0; i < 6; i++) assertSame(expected[i], adapter.getItem(i).getClass());
        assertEquals(772, ((FilterFragment) adapter.getItem(2)).getCategory());
        assertEquals(773, ((FilterFragment) adapter.getItem(3)).getCategory());
        assertEquals(774, ((FilterFragment) adapter.getItem(4)).getCategory());
        // each tab's title names its page
        List<String> titles = new ArrayList<>();
        // Walks the whole indicator tree, so every TextView inside it counts; the titles must be
        // its only texts for this list to match.
        collectTexts(activity.findViewById(R.id.filter_indicator), titles);
        assertEquals(Arrays.asList("Songs", "Playlists", "Artists", "Albums", "Genres", "Folders"), titles);
    }

    /**
     * Adds a TextView's own text first, then recurses into it if it is also a ViewGroup, so texts
     * come out in depth-first tree order.
     */
    private static void collectTexts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void allSongsTabListsTheLibrary() {
        AllSongsFragment all = (AllSongsFragment) ((MainPagerAdapter) pager().getAdapter()).getItem(0);
        // awaitUntil polls instead of asserting once, because the adapter is filled after setup
        // has returned.
        awaitUntil(() -> all.songListAdapter.getData().size() == 3);
    }

    @Test
    public void folderTabListsDirectoriesAndOpensThemOnPageOne() {
        FolderFragment folders = (FolderFragment) ((MainPagerAdapter) pager().getAdapter()).getItem(5);
        // The three songs sit in two directories, so two folder rows are expected.
        awaitUntil(() -> folders.folderAdapter.getData().size() == 2);
        // A bare view given the row's id is enough to drive the child-click listener for position
        // 0, the first folder.
        View row = new View(activity);
        row.setId(R.id.item_title_root);
        folders.folderAdapter.getOnItemChildClickListener().onItemChildClick(folders.folderAdapter, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host().getCurrentPage());
        SheetFragment sheet = host().findChildFragment(SheetFragment.class);
        assertFalse(sheet.isHidden());
        // The opened sheet's folder carries type 4396, the same code the cache tests use for
        // directory queries.
        assertEquals(4396, sheet.getChildFragment().getFolder().getType());
        // The first folder holds two of the three songs.
        awaitUntil(() -> sheet.getChildFragment().songListAdapter.getData().size() == 2);

        // Back on page one returns the host to page zero and hides the sheet, instead of leaving
        // the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, host().getCurrentPage());
        assertTrue(sheet.isHidden());
    }

    @Test
    public void playBarShowsTheCurrentSong() {
        SongInfo song = MusicCache.INSTANCE.getSongByPath(A);
        PlayControlManager.INSTANCE.setCurrentSong(song);
        activity.refreshPlayBar();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_play_container).getVisibility());
        TextSwitcher name = activity.findViewById(R.id.main_play_name);
        assertEquals(song.getTitle(), ((TextView) name.getCurrentView()).getText().toString());
    }

    /**
     * Opens the drawer without animation and clicks the row. It then advances the clock a second
     * and draws one frame into a bitmap the size of the decor, so the drawer's closing slide can
     * finish. Returns the intent of the next started activity, or null if none was started.
     */
    private Intent clickRow(int id) {
        DrawerLayout drawer = activity.findViewById(R.id.main_draw);
        drawer.openDrawer(Gravity.START, false);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the row closes the drawer with its slide; a second passes and a frame is drawn (Robolectric draws none itself)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // getNextStartedActivity removes the intent it returns, so consecutive clickRow calls in
        // one test each see only their own row's launch.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerRowsOpenWhatTheyName() {
        // The rows are clicked one after another on the same activity; clickRow reopens the drawer
        // each time.
        assertEquals(EqualizerActivity.class.getName(), clickRow(R.id.setting_fragment_equalizer_ly).getComponent().getClassName());
        assertEquals(SkinActivity.class.getName(), clickRow(R.id.setting_fragment_night_ly).getComponent().getClassName());
        assertEquals(MoreSettingActivity.class.getName(), clickRow(R.id.setting_fragment_more).getComponent().getClassName());
        Intent vip = clickRow(R.id.setting_fragment_vip);
        assertEquals(BuyVipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("菜单", vip.getStringExtra("from"));
        // The share row launches a chooser, so only its action is checked and no component.
        assertEquals(Intent.ACTION_CHOOSER, clickRow(R.id.setting_fragment_share).getAction());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void rateRowShowsTheStarsAndFiveOpensTheStore() {
        clickRow(R.id.setting_fragment_rate);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        ArrayList<View> stars = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the star glyph, so five matches
        // mean five stars.
        popup.getContentView().findViewsWithText(stars, "\u2605", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(5, stars.size());
        ArrayList<View> hint = new ArrayList<>();
        popup.getContentView().findViewsWithText(hint, activity.getString(R.string.score_hint), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, hint.size());

        // Index four is the fifth star; it must close the popup itself and start a market intent
        // for this package.
        stars.get(4).performClick();
        assertFalse(popup.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
    }

    @Test
    public void aDayAfterTheFirstStartTheMainScreenAsksForARating() {
        // The first activity is torn down so that the rating prompt is judged on a fresh start.
        controller.pause().stop().destroy();
        // 25 × 60 × 60 × 1000 = 90,000,000 ms, so the stored first-start time lies just over a day
        // in the past.
        MMKV.defaultMMKV().encode("rate_key", System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        Robolectric.buildActivity(MainSettingActivity.class, new Intent().putExtra("showAd", false)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestPopup().isShowing());
        // Besides showing the popup, this start must store rate_key_first as true.
        assertTrue(MMKV.defaultMMKV().decodeBool("rate_key_first", false));
    }

    @Test
    public void exitRowFinishes() {
        activity.findViewById(R.id.setting_fragment_exit).performClick();
        // Finishing is checked straight after the click, with no idle, so the row must call finish
        // synchronously.
        assertTrue(activity.isFinishing());
    }

    /**
     * Subscriber that keeps only the enabled value of the last AdVisibilityEvent, with null
     * meaning none arrived; the handler is public, as EventBus requires of subscriber methods.
     */
    public static final class DrawerEvents {
        Boolean last;

        @Subscribe
        public void on(AdVisibilityEvent e) {
            last = e.isEnabled();
        }
    }

    @Test
    public void returningToPageZeroUnlocksTheDrawer() {
        DrawerEvents events = new DrawerEvents();
        EventBus.getDefault().register(events);
        // Unregistering in finally keeps a failed assertion from leaving this subscriber on the
        // shared default bus.
        try {
            host().showPage(1);
            host().showPage(0);
            // Only the last event counts: going back to page zero must post enabled as true.
            assertEquals(Boolean.TRUE, events.last);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
