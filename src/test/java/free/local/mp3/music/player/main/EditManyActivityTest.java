/*
 * Checks the multi-select edit screen over the all-songs folder, which FoldersLibrary fills with
 * three songs before each test starts the screen fresh. Row taps don't go through real views: a
 * bare View carrying a child's id is handed straight to the adapter's child-click listener, so
 * only that id tells which child was tapped. Dialogs and popups are reached through Robolectric's
 * latest-dialog and latest-popup records, and their buttons are found by their text. Work that
 * finishes off the main thread is waited on with awaitUntil.
 */
package free.local.mp3.music.player.main;

import static free.local.mp3.music.player.main.FoldersLibrary.awaitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.main.adapter.EditManyAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Folder;
import unnamed.MusicCache;

@RunWith(RobolectricTestRunner.class)
public class EditManyActivityTest {

    private EditManyActivity activity;
    private EditManyAdapter adapter;

    @Before
    public void start() {
        // The songs are stored before the activity is built, so its first load sees all three.
        FoldersLibrary.threeSongs();
        Intent intent = new Intent(FoldersLibrary.app(), EditManyActivity.class)
                .putExtra("folder", new Folder("all", 771));
        // setup runs create, start and resume, so the views and the adapter exist by the time
        // getEditManyAdapter is read.
        activity = Robolectric.buildActivity(EditManyActivity.class, intent).setup().get();
        adapter = activity.getEditManyAdapter();
    }

    private void tapRow(int id, int position) {
        View v = new View(activity);
        v.setId(id);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position);
    }

    private CheckBox header() {
        return activity.findViewById(R.id.header_choose_check);
    }

    @Test
    public void oneRowThenAllAreSelected() {
        assertEquals(3, adapter.getData().size());
        assertFalse(activity.findViewById(R.id.like_all).isEnabled());
        // Row 1's checkbox and its root both toggle the row: the first tap selects it and the
        // second clears it.
        tapRow(R.id.item_stm_checkbox, 1);
        assertEquals(1, adapter.getSelectedSongs().size());
        assertTrue(activity.findViewById(R.id.like_all).isEnabled());
        tapRow(R.id.item_stm_root, 1);
        assertTrue(adapter.getSelectedSongs().isEmpty());

        // The header toggles between every row and none, and its checkbox follows the state.
        activity.findViewById(R.id.header_choose).performClick();
        assertEquals(3, adapter.getSelectedSongs().size());
        assertTrue(header().isChecked());
        activity.findViewById(R.id.header_choose).performClick();
        assertTrue(adapter.getSelectedSongs().isEmpty());
        assertFalse(header().isChecked());
    }

    @Test
    public void theSelectionIsLikedThenDeleted() {
        tapRow(R.id.item_stm_root, 0);
        activity.findViewById(R.id.like_all).performClick();
        // Liking is stored asynchronously, so the test waits until the favourites query returns
        // the one song.
        awaitUntil(() -> MusicCache.INSTANCE.querySongs(new Folder("fav", 777)).size() == 1);

        activity.findViewById(R.id.header_choose).performClick();
        activity.findViewById(R.id.delete_all).performClick();
        // Delete asks for confirmation first; the confirm button is found by its text in the
        // latest dialog.
        TextView confirm = unnamedFind(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.confirm));
        confirm.performClick();
        awaitUntil(() -> MusicCache.INSTANCE.getAllSongs().isEmpty());
        assertTrue(adapter.getData().isEmpty());
        assertTrue(adapter.getSelectedSongs().isEmpty());
        assertFalse(header().isChecked());
        assertFalse(activity.findViewById(R.id.delete_all).isEnabled());
    }

    @Test
    public void theSelectionIsAddedToAPlaylistThroughThePicker() {
        // The sheet is stored first so the picker has a sheet to offer.
        unnamed.SheetRepository.INSTANCE.addSheet(new free.local.mp3.music.player.modle.Sheet("Mix", "Mix"));
        tapRow(R.id.item_stm_root, 2);
        activity.findViewById(R.id.add_all).performClick();
        // Pending main-thread work is run so the picker popup is open before it is looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        androidx.recyclerview.widget.RecyclerView list = popup.getContentView().findViewById(R.id.sheet_pop_list);
        com.chad.library.adapter.base.BaseQuickAdapter sheets = (com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter();
        // Tapping the header-total child of the first picker row chooses the Mix sheet; the song
        // added must be the one at row 2, matched by its id.
        tapIn(sheets, R.id.pop_header_total, 0);
        assertEquals(1, unnamed.SheetRepository.INSTANCE.getSongsBySheetName().getValue().get("Mix").size());
        assertEquals(adapter.getData().get(2).getSong_id(),
                unnamed.SheetRepository.INSTANCE.getSongsBySheetName().getValue().get("Mix").get(0).getSongID());
        assertFalse(popup.isShowing());
    }

    @Test
    public void deletingWithTheBoxTickedRemovesTheFiles() throws java.io.IOException {
        java.io.File one = new java.io.File(FoldersLibrary.app().getFilesDir(), "one.mp3");
        java.io.File two = new java.io.File(FoldersLibrary.app().getFilesDir(), "two.mp3");
        // Real files are created so the test can check that they vanish; together with the three
        // stored songs the library then holds five.
        assertTrue(one.createNewFile() && two.createNewFile());
        unnamed.MusicDao.SongDao.INSTANCE.saveOrUpdateAll(java.util.Arrays.asList(
                FoldersLibrary.song(one.getPath(), "4", "Cy", "Dawn", "Pop"), FoldersLibrary.song(two.getPath(), "5", "Cy", "Dawn", "Pop")));
        MusicCache.INSTANCE.refreshAll();
        awaitUntil(() -> MusicCache.INSTANCE.getAllSongs().size() == 5);
        // A new activity is built from the same intent so that its list includes the two new
        // songs.
        activity = Robolectric.buildActivity(EditManyActivity.class, activity.getIntent()).setup().get();

        activity.findViewById(R.id.header_choose).performClick();
        activity.findViewById(R.id.delete_all).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the box is ticked through its message
        unnamedFind(dialog, activity.getString(R.string.please_confirm_delete_set)).performClick();
        // the background workers are busy, as on a loaded device: the files are deleted after the screen clears its selection
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        // Max(2, processors) tasks each block one Default-dispatcher worker on the latch, which
        // fills that pool.
        for (int i = 0; i < Math.max(2, Runtime.getRuntime().availableProcessors()); i++) {
            kotlinx.coroutines.Dispatchers.getDefault().dispatch(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, () -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        // Confirm is pressed while the pool is blocked, and the latch is released only afterwards.
        // The deletion therefore runs after the screen has cleared its selection, and the test
        // shows that both files are still removed.
        unnamedFind(dialog, activity.getString(R.string.confirm)).performClick();
        busy.countDown();
        awaitUntil(() -> !one.exists() && !two.exists());
    }

    /**
     * Works like tapRow but for any adapter; here it is used for the playlist picker's.
     */
    private void tapIn(com.chad.library.adapter.base.BaseQuickAdapter a, int id, int position) {
        View v = new View(activity);
        v.setId(id);
        a.getOnItemChildClickListener().onItemChildClick(a, v, position);
    }

    @Test
    public void doneClosesTheScreen() {
        activity.findViewById(R.id.header_complete).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string, and returns
     * null if there is none.
     */
    private static TextView unnamedFind(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = unnamedFind(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
