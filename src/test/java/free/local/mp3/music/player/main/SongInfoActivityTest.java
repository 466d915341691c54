/*
 * Checks SongInfoActivity, which shows one song's details for the path given in the "PARAMETER"
 * extra. The expected texts follow from FoldersLibrary.song. A path the library lacks shows "No
 * Message", and an intent without the extra makes the screen finish.
 */
package free.local.mp3.music.player.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import free.local.mp3.music.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongInfoActivityTest {

    @Before
    public void start() {
        FoldersLibrary.threeSongs();
    }

    private String text(SongInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailsScreenShowsTheSongsFields() {
        Intent intent = new Intent(FoldersLibrary.app(), SongInfoActivity.class).putExtra("PARAMETER", FoldersLibrary.C);
        SongInfoActivity a = Robolectric.buildActivity(SongInfoActivity.class, intent).setup().get();
        assertEquals(a.getString(R.string.song_info), text(a, R.id.header_title));
        assertEquals("c song", text(a, R.id.song_name_txt));
        assertEquals("Bob", text(a, R.id.song_singer_txt));
        assertEquals("Corners", text(a, R.id.song_album_txt));
        assertEquals("Jazz", text(a, R.id.song_genres_txt));
        // 185,000 ms is 185 s, which is 3 min 5 s, so the text holds 03:05; contains allows other
        // text around it.
        assertTrue(text(a, R.id.song_time_txt).contains("03:05"));
        // 5 × 1024 × 1024 bytes divided by 1024 twice is 5.0. Building the expected text with
        // String.format keeps the default locale's decimal separator.
        assertEquals(String.format("%.2fMB", 5.0), text(a, R.id.song_size_txt));
        assertEquals(FoldersLibrary.C, text(a, R.id.song_path_txt));
    }

    @Test
    public void aSongNotInTheLibraryShowsNoMessage() {
        Intent intent = new Intent(FoldersLibrary.app(), SongInfoActivity.class).putExtra("PARAMETER", "/sdcard/none.mp3");
        SongInfoActivity a = Robolectric.buildActivity(SongInfoActivity.class, intent).setup().get();
        assertEquals("No Message", text(a, R.id.song_name_txt));
    }

    @Test
    public void withoutAPathTheScreenCloses() {
        SongInfoActivity a = Robolectric.buildActivity(SongInfoActivity.class,
                new Intent(FoldersLibrary.app(), SongInfoActivity.class)).setup().get();
        assertTrue(a.isFinishing());
    }
}
