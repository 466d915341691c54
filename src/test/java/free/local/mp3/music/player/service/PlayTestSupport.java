/*
 * Shared fixtures for the service tests. They cover store initialization, a library of three paths
 * registered with Robolectric's MediaPlayer shadow and saved through MusicDao, SongInfo
 * construction, and the wait that drives the main looper.
 */
package free.local.mp3.music.player.service;


import android.app.Application;

import com.tencent.mmkv.MMKV;

import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import free.local.mp3.music.player.modle.SongInfo;
import unnamed.MusicCache;
import unnamed.MusicDao;

/** A library of three songs the test MediaPlayer knows (3 minutes each). */
final class PlayTestSupport {

    static final String A = "/sdcard/Music/a.mp3";
    static final String B = "/sdcard/Music/b.mp3";
    static final String C = "/sdcard/Music/c.mp3";

    private PlayTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void startStores() {
        LitePal.initialize(app());
        MMKV.initialize(app());
    }

    static void librarySongs() {
        startStores();
        for (String path : Arrays.asList(A, B, C)) {
            // Gives the shadow MediaPlayer media info for each path, a 180000 ms duration, so it
            // can prepare these paths.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180_000, 0));
        }
        MusicDao.SongDao.INSTANCE.saveOrUpdateAll(Arrays.asList(song(A, "1"), song(B, "2"), song(C, "3")));
        // The app reads its library through MusicCache, which it loads at start-up.
        MusicCache.INSTANCE.reloadSongs();
        // Waits until the cache holds the first and last of the three songs, allowing reloadSongs
        // to complete off the calling thread.
        awaitUntil(() -> MusicCache.INSTANCE.getSongByPath(A) != null && MusicCache.INSTANCE.getSongByPath(C) != null);
    }

    static SongInfo song(String path, String id) {
        // The title is the file name after the last slash, so /sdcard/Music/b.mp3 gives b.mp3. The
        // artist is always Ann.
        return new SongInfo(path, id, "Ann", path.substring(path.lastIndexOf('/') + 1));
    }

    static void awaitUntil(BooleanSupplier cond) {
        unnamed.DataRestart.awaitUntil(cond);
    }
}
