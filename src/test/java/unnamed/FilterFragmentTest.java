/*
 * Exercises FilterFragment, the playlists page, hosted in a plain AppCompatActivity with the app's
 * theme. It uses DataRestart's three-song library, with FakePlayer installed in
 * PlayControlManager. Taps are simulated by calling an adapter's item-child click listener
 * directly, with a child view for the given id, and dialogs are answered through FoldersTestViews.
 * Results are read back from SheetRepository's LiveData, MusicCache queries and the fake player's
 * queue. The playlist test restarts the data layer at its end to show that the deletion was
 * stored.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.DataRestart.A;
import static unnamed.DataRestart.B;
import static unnamed.DataRestart.awaitUntil;
import static unnamed.DataRestart.names;
import static unnamed.DataRestart.restartApp;
import static unnamed.DataRestart.saveThreeSongs;
import static unnamed.FoldersTestViews.answer;
import static unnamed.FoldersTestViews.child;
import static unnamed.FoldersTestViews.latestDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.aidl.PlaySong;
import free.local.mp3.music.player.main.fragment.adapter.FilterAdapter;
import free.local.mp3.music.player.modle.Sheet;
import free.local.mp3.music.player.modle.SongInfo;
import free.local.mp3.music.player.play.PlayControlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The playlists page (category 771) and its folder menu, with three songs in the library. */
@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    private AppCompatActivity activity;
    private FilterFragment fragment;
    private final FakePlayer player = new FakePlayer();

    @Before
    public void start() {
        // restartApp first re-initializes the stores. saveThreeSongs then writes through MusicDao
        // and restarts again to load the songs.
        restartApp();
        saveThreeSongs();
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // the app's theme (the manifest's), which holds the QMUI dialog attributes the playlist dialogs read
        c.get().setTheme(org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().theme);
        activity = c.setup().get();
        fragment = new FilterFragment();
        // commitNow attaches the fragment synchronously, so its adapter exists before any test
        // uses it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PlayControlManager.INSTANCE.setPlayControl(player);
    }

    @After
    public void stop() {
        PlayControlManager.INSTANCE.setPlayControl(null);
    }

    /**
     * Calls the page adapter's child-click listener as if the view with this id in the given row
     * were tapped.
     */
    private void tap(int id, int position) {
        FilterAdapter adapter = fragment.filterAdapter;
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, child(activity, id), position);
    }

    private Sheet sheet(String name) {
        // Searches the current sheet list and returns null when no sheet has this name.
        for (Sheet s : SheetRepository.INSTANCE.getSheets().getValue()) if (s.getName().equals(name)) return s;
        return null;
    }

    private List<String> sheetSongs(String name) {
        List<String> paths = new ArrayList<>();
        List<free.local.mp3.music.player.modle.SheetSongs> list = SheetRepository.INSTANCE.getSongsBySheetName().getValue().get(name);
        // A missing sheet gives an empty list rather than null.
        if (list != null) for (free.local.mp3.music.player.modle.SheetSongs s : list) paths.add(s.getSongID());
        return paths;
    }

    /** Taps the folder-menu row with this title, as the user does in the popup. */
    private void chooseOperation(Folder folder, int title) {
        // setTarget must come before buildOperations, because the menu is built for the target.
        // The matching row's index is then the position passed to the popup adapter.
        fragment.setTarget(folder);
        fragment.buildOperations();
        BaseQuickAdapter adapter = fragment.operationPop.getAdapter();
        for (int i = 0; i < fragment.getOperations().size(); i++) {
            if (fragment.getOperations().get(i).getTitle().equals(activity.getString(title))) {
                adapter.getOnItemChildClickListener().onItemChildClick(adapter, child(activity, R.id.operation_lopayout), i);
                return;
            }
        }
        // Throws when the target's menu has no such row, so a test cannot pass without actually
        // tapping it.
        throw new AssertionError("no operation " + activity.getString(title));
    }

    @Test
    public void aPlaylistIsCreatedRenamedFilledPlayedAndDeleted() {
        // create through the "+" row (position 2, after favourites and recent plays)
        tap(R.id.folder_header_add, 2);
        // Types Road into the newest dialog and presses OK.
        answer(latestDialog(), "Road", "OK");
        Sheet road = sheet("Road");
        assertTrue(road != null);
        // The update arrives asynchronously and ends with four rows: Road is appended at index 3,
        // behind the three fixed rows.
        awaitUntil(() -> fragment.filterAdapter.getData().size() == 4);
        Folder row = (Folder) fragment.filterAdapter.getData().get(3);
        assertEquals("Road", row.getTitle());

        // a second playlist with the same name is refused and the dialog stays
        tap(R.id.folder_header_add, 2);
        answer(latestDialog(), "Road", "OK");
        // The duplicate name leaves the dialog open. It is dismissed by hand so that later
        // latestDialog calls find the next dialog.
        assertTrue(latestDialog().isShowing());
        latestDialog().dismiss();

        // rename through the menu's Edit
        chooseOperation(row, R.string.edit);
        answer(latestDialog(), "Trip", "OK");
        assertNull(sheet("Road"));
        // Renaming keeps the sheet id, so it is the same sheet under a new name.
        assertEquals(road.getSheetId(), sheet("Trip").getSheetId());

        // fill from a song (the sheet picker) and from an artist folder (its menu's picker)
        AddToSheetPopup picker = OperationPopups.factory.createSheetPopup(activity, Collections.singletonList(MusicCache.INSTANCE.getSongByPath(B)));
        BaseQuickAdapter pop = picker.getAdapter();
        // Trip is the only playlist, so row 0 of the picker adds B's song id 2 to it.
        pop.getOnItemChildClickListener().onItemChildClick(pop, child(activity, R.id.pop_header_total), 0);
        assertEquals(asList("2"), sheetSongs("Trip"));
        List<SongInfo> ann = MusicCache.INSTANCE.querySongs(new Folder("Ann", 772));
        AddToSheetPopup folderPicker = OperationPopups.factory.createSheetPopup(activity, ann);
        folderPicker.getAdapter().getOnItemChildClickListener().onItemChildClick(folderPicker.getAdapter(), child(activity, R.id.pop_header_total), 0);
        // Ann's folder holds A (id 1) and B (id 2). The ids are compared as sets, so order and
        // repeats are not checked.
        assertEquals(new java.util.HashSet<>(asList("1", "2")), new java.util.HashSet<>(sheetSongs("Trip")));

        // play it
        Folder trip = new Folder(2, "Trip", 775, sheet("Trip").getSheetId(), null, null, 1);
        chooseOperation(trip, R.string.play_rightnow);
        // The queue grows to the two songs of Trip, and the current song must be Trip's first song
        // in MusicCache's order.
        awaitUntil(() -> player.queue.size() == 2);
        assertEquals(MusicCache.INSTANCE.querySongs(trip).get(0).getData(), player.currentPlaySong().path);

        // delete it after the confirm dialog
        fragment.setTarget(trip);
        // Opens the dialog whose Delete text is clicked. The sheet vanishes at once, and again
        // after restartApp, which shows the deletion reached storage.
        fragment.showSheetChooser();
        FoldersTestViews.find(latestDialog().getWindow().getDecorView(), android.widget.TextView.class,
                activity.getString(R.string.sheet_operation_delete)).performClick();
        assertNull(sheet("Trip"));
        restartApp();
        assertNull(sheet("Trip"));
    }

    @Test
    public void theManageRowOfThePickerAddsNothing() {
        SheetRepository.INSTANCE.addSheet(new Sheet("Mix", "Mix"));
        AddToSheetPopup picker = OperationPopups.factory.createSheetPopup(activity, Collections.singletonList(MusicCache.INSTANCE.getSongByPath(A)));
        BaseQuickAdapter pop = picker.getAdapter();
        // Appends an entry whose item type is 2, so position 1 of the picker is that entry rather
        // than a playlist. Clicking its manage_sheet_ly child must add nothing to Mix.
        pop.getData().add((com.chad.library.adapter.base.entity.MultiItemEntity) () -> 2);
        pop.getOnItemChildClickListener().onItemChildClick(pop, child(activity, R.id.manage_sheet_ly), 1);
        assertTrue(sheetSongs("Mix").isEmpty());
    }

    @Test
    public void favouritesAndRecentPlaysListWhatWasLikedAndPlayed() {
        // Adding the artist folder Bob to favourites favours its only song, C.
        chooseOperation(new Folder("Bob", 772), R.string.song_operation_add_to_favorite);
        // Records A as a recent play; false is passed as it stands.
        MusicCache.INSTANCE.updateRecentPlay(A, false);
        // Rows 0 and 1 are favourites and recent plays, and their counts update asynchronously.
        awaitUntil(() -> ((Folder) fragment.filterAdapter.getData().get(0)).getCount() == 1
                && ((Folder) fragment.filterAdapter.getData().get(1)).getCount() == 1);
        assertEquals(asList("c.mp3"), names(MusicCache.INSTANCE.querySongs(new Folder("fav", 777))));
        assertEquals(asList("a.mp3"), names(MusicCache.INSTANCE.querySongs(new Folder("recent", 776))));
        // favourites are not offered to be favourited again
        fragment.setTarget(new Folder("fav", 777));
        fragment.buildOperations();
        // Matches menu rows by title text, so any row carrying that string fails the test.
        for (OperationItem op : fragment.getOperations())
            assertFalse(op.getTitle().equals(activity.getString(R.string.song_operation_add_to_favorite)));
    }

    @Test
    public void theQueuePopupJumpsToAndRemovesASong() {
        // Seeds the fake player's queue with A, B and C at index 0; the popup reads this queue.
        player.playList(new ArrayList<>(asList(new PlaySong(A), new PlaySong(B), new PlaySong(DataRestart.C))), 0, 0);
        SongListPopup queue = OperationPopups.factory.createSongPopup(activity);
        BaseQuickAdapter adapter = queue.getAdapter();
        assertEquals(3, adapter.getData().size());

        // Tapping row 1 jumps to B, so the player's index becomes 1.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, child(activity, R.id.song_header_total), 1);
        awaitUntil(() -> player.index == 1);
        assertEquals(B, player.currentPlaySong().path);

        // The popmenu child on row 0 removes A from the queue. B stays current, and the popup's
        // own list shrinks to 2 as well.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, child(activity, R.id.song_popmenu), 0);
        awaitUntil(() -> player.queue.size() == 2);
        assertFalse(player.queue.contains(new PlaySong(A)));
        assertEquals(B, player.currentPlaySong().path);
        assertEquals(2, adapter.getData().size());
    }
}
