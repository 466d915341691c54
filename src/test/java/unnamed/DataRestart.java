/*
 * Test helpers that simulate a process start for the data layer and wait on asynchronous work.
 * restartApp re-initializes LitePal and MMKV and replaces every LiveData held by MusicCache and
 * SheetRepository with a fresh empty container. It then calls refreshAll and waits until each
 * LiveData holds a different object, which proves the reload replaced them all. awaitUntil
 * interleaves main-looper draining with short sleeps so that work posted from background threads
 * can land. The A, B and C paths and saveThreeSongs give tests a small library over two folders,
 * two artists, two albums and two genres.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.LruCache;

import com.tencent.mmkv.MMKV;

import free.local.mp3.music.player.modle.Favorite;
import free.local.mp3.music.player.modle.Sheet;
import free.local.mp3.music.player.modle.SheetSongs;
import free.local.mp3.music.player.modle.SongInfo;

import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/** Start and restart of the app's data layer in a test, as App.onCreate and the scan do. */
public final class DataRestart {

    private DataRestart() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until cond holds (background work finishes on other threads). */
    public static void awaitUntil(BooleanSupplier cond) {
        // The deadline is 10 s of wall-clock time, not looper time, because the awaited work runs
        // on real threads.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs everything due on the main looper before each check, so results posted back by
            // background threads are applied first.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                // A 5 ms pause gives worker threads time before the next pass.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A new process: LitePal and MMKV are initialized again with the same context, the in-memory
     * caches start empty, and MusicCache.refreshAll() loads them from storage.
     */
    static void restartApp() {
        LitePal.initialize(app());
        MMKV.initialize(app());

        MusicCache cache = MusicCache.INSTANCE;
        SheetRepository sheets = SheetRepository.INSTANCE;
        // Each placeholder is a new object kept in a local, so the wait below compares by
        // identity. The wait ends only when every LiveData holds something other than its
        // placeholder.
        Map<String, SongInfo> songs = new HashMap<>();
        Map<String, String> ids = new HashMap<>();
        LruCache<String, Unit> recent = new LruCache<>(100);
        Set<Favorite> favorites = new HashSet<>();
        Map<String, List<String>> albums = new HashMap<>();
        Map<String, List<String>> artists = new HashMap<>();
        Map<String, List<String>> genres = new HashMap<>();
        List<Sheet> sheetList = new ArrayList<>();
        LinkedHashMap<String, List<SheetSongs>> sheetSongs = new LinkedHashMap<>();
        set(cache.getSongsByPath(), songs);
        set(cache.getPathBySongId(), ids);
        set(cache.getRecentCache(), recent);
        set(cache.getFavorites(), favorites);
        set(cache.getAlbumIndex(), albums);
        set(cache.getArtistIndex(), artists);
        set(cache.getGenreIndex(), genres);
        set(sheets.getSheets(), sheetList);
        set(sheets.getSongsBySheetName(), sheetSongs);

        // The wait below also covers SheetRepository's two LiveData, so the reload must replace
        // those too or the wait fails after 10 s.
        cache.refreshAll();
        awaitUntil(() -> cache.getSongsByPath().getValue() != songs
                && cache.getPathBySongId().getValue() != ids
                && cache.getRecentCache().getValue() != recent
                && cache.getFavorites().getValue() != favorites
                && cache.getAlbumIndex().getValue() != albums
                && cache.getArtistIndex().getValue() != artists
                && cache.getGenreIndex().getValue() != genres
                && sheets.getSheets().getValue() != sheetList
                && sheets.getSongsBySheetName().getValue() != sheetSongs);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void set(androidx.lifecycle.MutableLiveData data, Object value) {
        data.setValue(value);
    }

    static SongInfo song(String path, String id, String artist, String album, String genre) {
        // Same title rule as PlayTestSupport.song: the file name after the last slash.
        SongInfo song = new SongInfo(path, id, artist, path.substring(path.lastIndexOf('/') + 1));
        song.setAlbum(album);
        song.setGenres(genre);
        return song;
    }

    static final String A = "/sdcard/Music/Rock/a.mp3";
    static final String B = "/sdcard/Music/Rock/b.mp3";
    static final String C = "/sdcard/Download/c.mp3";

    /** Three songs saved through MusicDao, then a restart that loads them. */
    static void saveThreeSongs() {
        MusicDao.SongDao.INSTANCE.saveOrUpdateAll(Arrays.asList(
                song(A, "1", "Ann", "First", "Pop"),
                song(B, "2", "Ann", "Second", "Pop"),
                song(C, "3", "Bob", "First", "Jazz")));
        // Restarting after the save means the caches are filled from storage, as after a real
        // launch.
        restartApp();
    }

    /** The file names of the songs, in order. */
    static List<String> names(List<SongInfo> songs) {
        List<String> names = new ArrayList<>();
        // Reads the path from getData, so /sdcard/Download/c.mp3 gives c.mp3.
        for (SongInfo s : songs) names.add(s.getData().substring(s.getData().lastIndexOf('/') + 1));
        return names;
    }
}
