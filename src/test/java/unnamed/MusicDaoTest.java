/*
 * Checks MusicDao's play queue and song deletion against LitePal storage. Each test polls with
 * awaitUntil until the stored rows match, then restarts the app and reads the persisted state back
 * through the cache or the DAO.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.DataRestart.A;
import static unnamed.DataRestart.B;
import static unnamed.DataRestart.C;
import static unnamed.DataRestart.awaitUntil;
import static unnamed.DataRestart.names;
import static unnamed.DataRestart.restartApp;
import static unnamed.DataRestart.saveThreeSongs;

import android.app.Application;

import free.local.mp3.music.player.aidl.PlaySong;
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
public class MusicDaoTest {

    @Before
    public void start() {
        restartApp();
    }

    /**
     * Reads the stored queue through the DAO and keeps only the paths, in the order the DAO
     * returns them.
     */
    private static List<String> queue() {
        List<String> paths = new ArrayList<>();
        for (PlaySong s : MusicDao.PlaySongDao.INSTANCE.getAllPlaySongs()) paths.add(s.path);
        return paths;
    }

    @Test
    public void reorderKeepsOnlyTheNewQueueInItsOrderAcrossARestart() {
        MusicDao.PlaySongDao.INSTANCE.reorder(asList(new PlaySong(A), new PlaySong(B), new PlaySong(C)));
        // Polls until the stored queue matches, since the reorder's write is checked only after it
        // lands.
        awaitUntil(() -> queue().equals(asList(A, B, C)));

        // B leaves the queue and C moves to the front
        MusicDao.PlaySongDao.INSTANCE.reorder(asList(new PlaySong(C), new PlaySong(A)));
        awaitUntil(() -> queue().equals(asList(C, A)));

        restartApp();
        // After the restart a plain assertion is enough, because the poll above already saw the
        // write.
        assertEquals(asList(C, A), queue());
    }

    @Test
    public void deletedSongsLeaveTheLibraryFavouritesAndPlaylistsAfterARestart() {
        saveThreeSongs();
        MusicCache cache = MusicCache.INSTANCE;
        SongInfo a = cache.getSongByPath(A);
        SongInfo b = cache.getSongByPath(B);
        a.switchLike();
        b.switchLike();
        Sheet sheet = new Sheet("Road", "Road");
        sheet.setSheetId(7);
        SheetRepository.INSTANCE.addSheet(sheet);
        SheetRepository.INSTANCE.updateSheetSongs(sheet, asList(a, b), false);

        cache.deleteSongs(asList(a));
        // Deleting a must drop its link to the sheet, which leaves one SheetSongs row of the two.
        awaitUntil(() -> LitePal.findAll(SheetSongs.class).size() == 1);

        restartApp();
        // After the restart a is gone from all songs, from favourites and from the Road sheet,
        // while b and c remain where they were.
        assertEquals(asList("b.mp3", "c.mp3"), names(cache.querySongs(new Folder("all", 771))));
        assertEquals(asList("b.mp3"), names(cache.querySongs(new Folder("fav", 777))));
        assertEquals(asList("b.mp3"), names(cache.querySongs(new Folder("Road", 775))));
        // the row stays, marked deleted
        assertTrue(MusicDao.SongDao.INSTANCE.findByPath(A).getDeleted());
    }
}
