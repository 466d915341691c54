/*
 * Builds a known three-song library for the screen tests. threeSongs first initializes LitePal and
 * MMKV on the Robolectric application, then saves the songs through MusicDao. It then blanks
 * MusicCache's path map and calls refreshAll, blocking until the cache has published a new map
 * holding all three songs. song gives every SongInfo the same duration and size, so screens that
 * format these values show known text.
 */
package free.local.mp3.music.player.main;


import android.app.Application;

import com.tencent.mmkv.MMKV;

import free.local.mp3.music.player.modle.SongInfo;

import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import unnamed.MusicCache;
import unnamed.MusicDao;

/** Three songs in the library, loaded into MusicCache as the app does at start. */
final class FoldersLibrary {
    static final String A = "/sdcard/Music/Rock/a.mp3";
    static final String B = "/sdcard/Music/Rock/b.mp3";
    static final String C = "/sdcard/Download/c.mp3";

    private FoldersLibrary() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void threeSongs() {
        LitePal.initialize(app());
        MMKV.initialize(app());
        MusicDao.SongDao.INSTANCE.saveOrUpdateAll(Arrays.asList(
                song(A, "1", "Ann", "Anthem", "Pop"),
                song(B, "2", "Ann", "Ballads", "Pop"),
                song(C, "3", "Bob", "Corners", "Jazz")));
        // The empty map is a reference to wait against: the condition holds only after refreshAll
        // has replaced this exact object, not merely when the size happens to match.
        java.util.Map<String, SongInfo> empty = new java.util.HashMap<>();
        MusicCache.INSTANCE.getSongsByPath().setValue(empty);
        MusicCache.INSTANCE.refreshAll();
        awaitUntil(() -> MusicCache.INSTANCE.getSongsByPath().getValue() != empty
                && MusicCache.INSTANCE.getAllSongs().size() == 3);
    }

    static SongInfo song(String path, String id, String artist, String album, String genre) {
        // The title is the file name minus its last four characters, plus " song". For example,
        // "c.mp3" becomes "c song".
        SongInfo song = new SongInfo(path, id, artist, path.substring(path.lastIndexOf('/') + 1, path.length() - 4) + " song");
        song.setAlbum(album);
        song.setGenres(genre);
        song.setDuration(185_000);
        song.setSize(5L * 1024 * 1024);
        return song;
    }

    static void awaitUntil(BooleanSupplier cond) {
        unnamed.DataRestart.awaitUntil(cond);
    }
}
