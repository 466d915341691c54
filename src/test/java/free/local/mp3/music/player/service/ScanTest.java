/*
 * Checks the three ways songs enter the library: FullScanService walking external storage,
 * PlaySongMapper importing from MediaStore, and ScanService leaving genres in MusicCache. Files
 * are real bytes written under Robolectric's external storage directory, with their tags supplied
 * through ShadowMediaMetadataRetriever. MediaStore is replaced by FakeMediaStore, registered under
 * its authority. Each test ends by reading what was stored, through MusicDao or MusicCache.
 */
package free.local.mp3.music.player.service;

import static free.local.mp3.music.player.service.PlayTestSupport.app;
import static free.local.mp3.music.player.service.PlayTestSupport.startStores;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import free.local.mp3.music.player.modle.SongInfo;
import unnamed.MusicCache;
import unnamed.MusicDao;
import unnamed.PlaySongMapper;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void start() {
        startStores();
    }

    /**
     * Creates the folder if needed and writes 64 bytes. The content does not matter, because the
     * tags come from the retriever shadow.
     */
    private static File write(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        return f;
    }

    @Test
    public void fullScanFindsTheAudioFilesOfAFolder() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File song = write(new File(root, "Music/Rock"), "song.mp3");
        File text = write(new File(root, "Music/Rock"), "notes.txt");
        // Both this file in a dot folder and the .txt file are expected to be skipped, while
        // song.mp3 is kept.
        File hidden = write(new File(root, ".cache"), "hidden.mp3");
        // The shadow returns these values for this path only. A stored title of "Tagged" therefore
        // shows that the scan read tags rather than the file name.
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Tagged");
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");

        Intent intent = new Intent(app(), FullScanService.class);
        FullScanService service = Robolectric.buildIntentService(FullScanService.class, intent).create().get();
        // Called directly, so the scan runs on the test thread and has finished by the time it
        // returns.
        service.onHandleIntent(intent);

        SongInfo found = MusicDao.SongDao.INSTANCE.findByPath(song.getAbsolutePath());
        assertNotNull(found);
        assertEquals("Tagged", found.getTitle());
        assertEquals(200_000L, found.getDuration());
        assertTrue(found.getDefaultAlbumIndex() >= 0);
        assertNull(MusicDao.SongDao.INSTANCE.findByPath(text.getAbsolutePath()));
        assertNull(MusicDao.SongDao.INSTANCE.findByPath(hidden.getAbsolutePath()));
    }

    /** MediaStore with three audio rows (ids 7, 8, 9), each in its own genre: Jazz, Rock, Pop. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Genre id i + 1 maps to GENRES[i] and to the single audio row with id 7 + i.
         */
        private static final String[] GENRES = {"Jazz", "Rock", "Pop"};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers by the URI path: the audio media list, the genre list, or the members of one
            // genre. Any other URI gets an empty cursor with the requested columns.
            String path = uri.getPath();
            // The columns come from the caller's projection, and MatrixCursor rejects a row whose
            // value count differs. The row widths below must therefore match the projection the
            // importer passes.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < 3; i++) {
                long id = 7 + i;
                if (path.endsWith("/audio/media")) {
                    c.addRow(new Object[]{id, "/sdcard/Music/" + id + ".mp3", "Song " + id, "Ann", "Album", "3", 150_000L, 1000L});
                } else if (path.endsWith("/audio/genres")) {
                    c.addRow(new Object[]{i + 1L, GENRES[i]});
                } else if (path.contains("/audio/genres/" + (i + 1) + "/members")) {
                    c.addRow(new Object[]{id, "Song " + id, "Ann", "Album", 150_000L, 1, 3L, 4L});
                }
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are ignored: insert returns null, delete and update return 0.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void theMediaStoreImportAddsAudioRowsKeyedAsTheGenresAre() {
        // Registered before init so that PlaySongMapper's queries reach the fake provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FakeMediaStore());
        PlaySongMapper.instance.init();
        PlaySongMapper.instance.load();

        SongInfo found = MusicDao.SongDao.INSTANCE.findByPath("/sdcard/Music/7.mp3");
        assertNotNull(found);
        assertEquals("7", found.getSong_id());
        assertEquals("Song 7", found.getTitle());
        assertEquals(150_000L, found.getDuration());
        assertTrue(found.getSortIndex() > 0);
        assertTrue(found.getDefaultAlbumIndex() >= 0);
        // Id 7 is the only member of genre 1, so its genre is Jazz. Its song id is the MediaStore
        // id as text.
        assertEquals("Jazz", found.getGenres());
    }

    @Test
    public void theLaunchScanLeavesTheGenresInTheCacheTheScreensRead() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FakeMediaStore());
        Intent intent = new Intent(app(), ScanService.class);
        // onHandleIntent is called directly, as in the full scan. The genre index is filled
        // afterwards, hence the wait.
        Robolectric.buildIntentService(ScanService.class, intent).create().get().onHandleIntent(intent);

        PlayTestSupport.awaitUntil(() -> MusicCache.INSTANCE.getGenreIndex().getValue().keySet()
                .equals(new HashSet<>(Arrays.asList("Jazz", "Rock", "Pop"))));
        // Each genre has exactly one member, so Rock's list holds one entry.
        assertEquals(1, MusicCache.INSTANCE.getGenreIndex().getValue().get("Rock").size());
    }
}
