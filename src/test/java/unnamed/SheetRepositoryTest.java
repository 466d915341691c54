/*
 * Walks one playlist (a Sheet) through create, add songs, rename, remove a song and delete with
 * SheetRepository. Each step is followed by restartApp, and the test then checks the sheet names
 * the repository exposes and the songs MusicCache lists under that name. saveThreeSongs provides
 * the songs to pick from, and steps that remove rows wait on the LitePal tables before the
 * restart.
 */
package unnamed;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static unnamed.DataRestart.A;
import static unnamed.DataRestart.C;
import static unnamed.DataRestart.awaitUntil;
import static unnamed.DataRestart.names;
import static unnamed.DataRestart.restartApp;
import static unnamed.DataRestart.saveThreeSongs;

import android.app.Application;

import free.local.mp3.music.player.modle.Sheet;
import free.local.mp3.music.player.modle.SheetSongs;
import free.local.mp3.music.player.modle.SongInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SheetRepositoryTest {

    private final SheetRepository repo = SheetRepository.INSTANCE;

    @Before
    public void start() {
        restartApp();
    }

    private List<String> sheetNames() {
        List<String> names = new ArrayList<>();
        // getSheets().getValue() must be non-null here, or the loop throws.
        for (Sheet s : repo.getSheets().getValue()) names.add(s.getName());
        return names;
    }

    private Sheet onlySheet() {
        // Asserting the count first means each step also proves that no duplicate sheet was
        // created.
        assertEquals(1, repo.getSheets().getValue().size());
        return repo.getSheets().getValue().get(0);
    }

    private List<String> songsOf(String name) {
        // Songs are looked up by the playlist's name through a Folder, so after a rename they must
        // be found under the new name.
        return names(MusicCache.INSTANCE.querySongs(new Folder(name, 775)));
    }

    @Test
    public void playlistCreateRenameAddRemoveAndDeleteSurviveRestarts() {
        saveThreeSongs();
        SongInfo a = MusicCache.INSTANCE.getSongByPath(A);
        SongInfo c = MusicCache.INSTANCE.getSongByPath(C);

        // create, as FilterFragment's "+" row does, and add two songs
        Sheet road = new Sheet("Road", "Road");
        road.setSheetId(1001);
        repo.addSheet(road);
        // false adds the listed songs; the removal step below uses the same method with true.
        repo.updateSheetSongs(onlySheet(), asList(a, c), false);
        restartApp();
        assertEquals(asList("Road"), sheetNames());
        assertEquals(asList("a.mp3", "c.mp3"), songsOf("Road"));

        // rename, as FilterFragment.applyEdit does
        Sheet sheet = onlySheet();
        String oldName = sheet.getName();
        sheet.setName("Trip");
        repo.renameSheet(oldName, sheet);
        restartApp();
        assertEquals(asList("Trip"), sheetNames());
        assertEquals(asList("a.mp3", "c.mp3"), songsOf("Trip"));

        // remove one song
        repo.updateSheetSongs(onlySheet(), asList(a), true);
        awaitUntil(() -> LitePal.findAll(SheetSongs.class).size() == 1);
        restartApp();
        assertEquals(asList("c.mp3"), songsOf("Trip"));

        // delete
        repo.deleteSheet(onlySheet());
        awaitUntil(() -> LitePal.findAll(Sheet.class).isEmpty()
                && LitePal.findAll(SheetSongs.class).isEmpty());
        restartApp();
        assertEquals(emptyList(), sheetNames());
        assertEquals(emptyList(), songsOf("Trip"));
    }
}
