/*
 * Hosts SongListFragment for the "all" folder in a bare AppCompatActivity, with three songs saved
 * and a FakePlayer in PlayControlManager. It taps rows and row-menu entries through the adapters'
 * child-click listeners and checks the effect on the player, MusicCache, started intents or
 * dialogs. Every test starts from restartApp and waits until the list shows its three songs, and
 * stop removes the player from the singleton afterwards. Tests that need a file that truly exists
 * add a fourth song through saveSongOnStorage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.DataRestart.A;
import static unnamed.DataRestart.awaitUntil;
import static unnamed.DataRestart.saveThreeSongs;
import static unnamed.FoldersTestViews.answer;
import static unnamed.FoldersTestViews.child;
import static unnamed.FoldersTestViews.find;
import static unnamed.FoldersTestViews.latestDialog;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.main.SongInfoActivity;
import free.local.mp3.music.player.main.fragment.adapter.SongListAdapter;
import free.local.mp3.music.player.main.pop.adapter.OperationPopAdapter;
import free.local.mp3.music.player.modle.SongInfo;
import free.local.mp3.music.player.play.PlayControlManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/** A song list of all songs: a row tap plays, and each entry of a row's menu does what it says. */
@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {
    private AppCompatActivity activity;
    private SongListFragment fragment;
    private final FakePlayer player = new FakePlayer();

    @Before
    public void start() {
        DataRestart.restartApp();
        saveThreeSongs();
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views created during inflation need an
        // AppCompat theme.
        c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = c.setup().get();
        fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putSerializable("folder_name", new Folder("all", 771));
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PlayControlManager.INSTANCE.setPlayControl(player);
        // The tests begin only once all three saved songs are in the adapter.
        awaitUntil(() -> fragment.songListAdapter.getData().size() == 3);
    }

    @After
    public void stop() {
        PlayControlManager.INSTANCE.setPlayControl(null);
    }

    /** A fourth song whose file is on the device's storage and in its media store, as the scan finds songs. */
    private String saveSongOnStorage() throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "d.mp3");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/Rock/");
        // Inserting a MediaStore row with a display name and relative path makes the store assign
        // a file path, which is read back from the DATA column.
        Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor c = activity.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            file = new File(c.getString(0));
        }
        // Each call returns false when the directory or file already exists, so each check also
        // accepts that state.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        assertTrue(file.createNewFile() || file.isFile());
        MusicDao.SongDao.INSTANCE.saveOrUpdateAll(Collections.singletonList(DataRestart.song(file.getAbsolutePath(), "4", "Ann", "Second", "Pop")));
        // The restart makes the fragment load again, and the wait for four rows confirms that the
        // new song was picked up.
        DataRestart.restartApp();
        awaitUntil(() -> fragment.songListAdapter.getData().size() == 4);
        return file.getAbsolutePath();
    }

    private int rowOf(String path) {
        SongListAdapter adapter = fragment.songListAdapter;
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Rows are matched by file path and rows that are not SongInfo are skipped; if no row
            // matches, the test fails with the path as the message.
            if (adapter.getData().get(i) instanceof SongInfo && ((SongInfo) adapter.getData().get(i)).getData().equals(path)) return i;
        }
        throw new AssertionError(path);
    }

    private void tapRow(int id, int position) {
        SongListAdapter adapter = fragment.songListAdapter;
        // The listener is called directly with the view child returns for this id, so the
        // adapter's handler reacts as if that child was tapped. Idling the main looper then runs
        // whatever the handler posted.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, child(activity, id), position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the row's menu and taps the entry with this title. */
    private void menu(String path, int titleRes) {
        tapRow(R.id.image_more_actions, rowOf(path));
        // Tapping the more-actions child shows a PopupWindow, and Robolectric keeps the last one
        // shown on the application shadow.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        RecyclerView list = find(popup.getContentView(), RecyclerView.class, null);
        OperationPopAdapter adapter = (OperationPopAdapter) list.getAdapter();
        String title = activity.getString(titleRes);
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Entries are matched by the title text from the same string resource, so the test
            // does not depend on the order of the menu.
            if (adapter.getData().get(i).getTitle().equals(title)) {
                adapter.getOnItemChildClickListener().onItemChildClick(adapter, child(activity, R.id.operation_lopayout), i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void rowTapPlaysFromThatSong() throws IOException {
        String d = saveSongOnStorage();
        tapRow(R.id.songlist_item_container, rowOf(d));
        // The tapped song plays through the FakePlayer set in start, so the test waits until it
        // reports a current song and then compares that song's path.
        awaitUntil(() -> player.currentPlaySong() != null);
        assertEquals(d, player.currentPlaySong().path);
    }

    @Test
    public void favouriteMarksTheSong() {
        menu(A, R.string.song_operation_add_to_favorite);
        // Favourite state is checked by the song id "1".
        assertTrue(MusicCache.INSTANCE.isFavorite("1"));
    }

    @Test
    public void addToPlaylistQueuesTheSong() {
        menu(A, R.string.song_operation_add_to_playlist);
        awaitUntil(() -> !player.playList().isEmpty());
    }

    @Test
    public void renameChangesTheTitle() {
        menu(A, R.string.edit);
        // The rename dialog is given the new title and confirmed with the platform's OK text; the
        // cache must then show that title for A's path.
        answer(latestDialog(), "Renamed", activity.getString(android.R.string.ok));
        awaitUntil(() -> "Renamed".equals(MusicCache.INSTANCE.getSongByPath(A).getTitle()));
    }

    @Test
    public void detailsOpenSongInfo() {
        menu(A, R.string.detail_title);
        // Details must start SongInfoActivity with the song's path in the PARAMETER extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(A, next.getStringExtra("PARAMETER"));
    }

    @Test
    public void ringtoneAsksForTheSettingsGrantFirst() {
        // a new install has not been granted "modify system settings" (Robolectric allows every app op)
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        // With WRITE_SETTINGS denied, the ringtone entry must open the system's write-settings
        // screen.
        menu(A, R.string.setring);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next.getAction());
    }

    @Test
    public void shareHandsTheFileToTheChooser() throws IOException {
        // Sharing uses the song saved on storage, so the shared file exists. The chooser must wrap
        // an ACTION_SEND that carries the file in EXTRA_STREAM.
        menu(saveSongOnStorage(), R.string.share);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        Intent send = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheSongFromTheLibrary() {
        menu(A, R.string.song_operation_delete);
        // The delete entry opens a confirmation dialog, and the view labelled with the same delete
        // text is clicked to confirm.
        find(latestDialog().getWindow().getDecorView(), TextView.class, activity.getString(R.string.song_operation_delete)).performClick();
        // The deletion counts as done once the cache no longer finds song A by its path.
        awaitUntil(() -> MusicCache.INSTANCE.getSongByPath(A) == null);
    }
}
