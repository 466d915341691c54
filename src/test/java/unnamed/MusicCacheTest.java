/*
 * Checks MusicCache's lookups and what it keeps in storage. Each test starts from restartApp, and
 * a restartApp in the middle of a test makes the cache read back what was stored instead of what
 * it held in memory. query turns a folder name and a type code into the file names the cache
 * returns for them.
 */
package unnamed;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.DataRestart.A;
import static unnamed.DataRestart.B;
import static unnamed.DataRestart.C;
import static unnamed.DataRestart.names;
import static unnamed.DataRestart.restartApp;
import static unnamed.DataRestart.saveThreeSongs;

import android.app.Application;

import free.local.mp3.music.player.modle.SongInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicCacheTest {

    private final MusicCache cache = MusicCache.INSTANCE;

    @Before
    public void start() {
        restartApp();
    }

    private List<String> query(String name, int type) {
        return names(cache.querySongs(new Folder(name, type)));
    }

    @Test
    public void songsSavedThroughMusicDaoComeBackGroupedByArtistAlbumGenreAndFolder() {
        saveThreeSongs();

        // Name "all" with type 771 returns every saved song, in the order a, b, c.
        assertEquals(asList("a.mp3", "b.mp3", "c.mp3"), query("all", 771));
        // the largest group first
        assertEquals(asList("Ann", "Bob"), new ArrayList<>(cache.getArtistIndex().getValue().keySet()));
        // The same three songs come back under each name and its type code: Ann gives a and b,
        // First gives a and c, Jazz gives only c, and the two directory names split them two and
        // one.
        assertEquals(asList("a.mp3", "b.mp3"), query("Ann", 772));
        assertEquals(asList("a.mp3", "c.mp3"), query("First", 773));
        assertEquals(asList("c.mp3"), query("Jazz", 774));
        assertEquals(asList("a.mp3", "b.mp3"), query("Rock", 4396));
        assertEquals(asList("c.mp3"), query("Download", 4396));
    }

    @Test
    public void renamingAGenreOrAlbumThatStillListsADeletedSongRenamesTheOtherSongs() {
        // two songs with no genre and no album: both are indexed under ""
        String d = "/sdcard/Music/d.mp3", e = "/sdcard/Music/e.mp3";
        MusicDao.SongDao.INSTANCE.saveOrUpdateAll(asList(
                DataRestart.song(d, "4", "Cy", null, null), DataRestart.song(e, "5", "Cy", null, null)));
        // The restart rebuilds the cache from the stored rows, so both songs are now listed under
        // the empty name.
        restartApp();
        // deleting one leaves its path under "", which it was not looked up by
        cache.deleteSongs(asList(cache.getSongByPath(d)));

        // Renaming the empty name must still reach e, even though the deleted d is still listed
        // under that name.
        cache.renameGenre("", "Blues");
        cache.renameAlbum("", "Demos", "/sdcard/Music");
        assertEquals("Blues", cache.getSongByPath(e).getGenres());
        assertEquals("Demos", cache.getSongByPath(e).getAlbum());
    }

    @Test
    public void favouritesSurviveARestart() {
        saveThreeSongs();
        // switchLike returns the new state, which is true after the first toggle.
        assertTrue(cache.getSongByPath(B).switchLike());

        restartApp();
        SongInfo b = cache.getSongByPath(B);
        // After the reload, the liked state comes from storage and not from the earlier object.
        assertTrue(b.getLikeState());
        assertEquals(asList("b.mp3"), query("fav", 777));

        // The second toggle returns false, and after another restart the fav query is empty.
        assertFalse(b.switchLike());
        restartApp();
        assertEquals(emptyList(), query("fav", 777));
    }

    @Test
    public void recentPlaysSurviveARestartMostRecentFirst() throws InterruptedException {
        saveThreeSongs();
        cache.updateRecentPlay(A, false);
        // Five milliseconds apart, so the two plays get different times and the order is decided
        // by time.
        Thread.sleep(5);
        cache.updateRecentPlay(C, false);

        restartApp();
        // Most recent first: C was played after A.
        assertEquals(asList("c.mp3", "a.mp3"), query("recent", 776));

        // Passing true removes C from the recent plays, which leaves only A after the restart.
        cache.updateRecentPlay(C, true);
        restartApp();
        assertEquals(asList("a.mp3"), query("recent", 776));
    }
}
