/*
 * Drives SearchActivity over the three-song library: typing filters the search fragment's song
 * list, and the editor's search action saves keywords that the history chips then show. The chips
 * can fill the field or be cleared. The library is rebuilt before the activity is built, so the
 * cache is loaded when the screen starts. keywords reads the stored history straight from
 * MusicDao, while chips reads the adapter on screen, so each test can check the store and the view
 * separately.
 */
package free.local.mp3.music.player.main;

import static free.local.mp3.music.player.main.FoldersLibrary.awaitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import free.local.mp3.music.player.R;
import free.local.mp3.music.player.main.adapter.SearchHistoryAdapter;
import free.local.mp3.music.player.modle.SearchHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.MusicDao;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;
    private EditText field;

    @Before
    public void start() {
        FoldersLibrary.threeSongs();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        field = activity.findViewById(R.id.song_list_top_edit);
    }

    private List<String> keywords() {
        List<String> words = new ArrayList<>();
        for (SearchHistory h : MusicDao.SearchHistoryDao.INSTANCE.getRecentSearches()) words.add(h.getKeyWord());
        return words;
    }

    private SearchHistoryAdapter chips() {
        return (SearchHistoryAdapter) ((RecyclerView) activity.findViewById(R.id.history_rv)).getAdapter();
    }

    @Test
    public void typingShowsTheMatchingSongs() {
        // Each count is polled with awaitUntil rather than asserted once. "ann" must leave exactly
        // two of the three songs and "corn" one, and an empty query leaves the list empty rather
        // than listing everything.
        field.setText("ann");
        awaitUntil(() -> activity.getSearchFragment().songListAdapter.getData().size() == 2);
        field.setText("corn");
        awaitUntil(() -> activity.getSearchFragment().songListAdapter.getData().size() == 1);
        field.setText("");
        awaitUntil(() -> activity.getSearchFragment().songListAdapter.getData().isEmpty());
    }

    @Test
    public void searchSavesTheKeywordAndTheHistoryShowsFillsAndClears() {
        field.setText("ann");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("ann"), keywords());
        // A query of spaces only must not be saved, so the history stays at the single keyword.
        field.setText("   ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("ann"), keywords());

        // a blank field shows the history with the saved keyword
        field.setText("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_history).getVisibility());
        assertEquals(List.of("ann"), chips().getData());

        // tapping the chip fills the field and hides the history
        chips().getOnItemClickListener().onItemClick(chips(), null, 0);
        assertEquals("ann", field.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.search_history).getVisibility());

        // clearing empties the chips at once and the store in the background
        field.setText("");
        // The field is emptied first so the history panel, with its delete button, is the one
        // showing.
        activity.findViewById(R.id.history_delete).performClick();
        assertTrue(chips().getData().isEmpty());
        awaitUntil(() -> keywords().isEmpty());
    }
}
