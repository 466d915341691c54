package unnamed

import android.content.ContentResolver
import android.provider.MediaStore
import free.local.mp3.music.player.R
import free.local.mp3.music.player.aidl.PlaySong
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.modle.SongInfo

/**
 * Imports the device's audio from MediaStore into the SongInfo table (keyed by the MediaStore
 * _ID, as GenreLoader keys its genre rows), and turns songs into play-queue rows.
 */
object PlaySongMapper {
    @JvmField val instance = this

    fun get(): PlaySongMapper = this

    private var resolver: ContentResolver? = null

    private val suffixes = listOf("MP3", "WAV", "FLAC", "AAC", "M4A", "OGG", "OGA", "WMA", "APE", "AMR", "OPUS", "MID", "3GP")

    /** Upper-case file extensions of the audio files the file walk keeps. */
    fun getSuffixes(): List<String> = suffixes

    fun init() {
        resolver = App.instance.contentResolver
    }

    /** The MediaStore import: songs not yet in the library are added, then genres are read. */
    fun load() {
        if (resolver == null) init()
        val contentResolver = resolver ?: return
        val projection = arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE
        )
        val unknown = App.instance.getString(R.string.unknown_message)
        try {
            contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val path = cursor.getString(1) ?: continue
                    if (MusicDao.SongDao.findByPath(path) != null) continue
                    val song = SongInfo(path, cursor.getLong(0).toString(), cursor.getString(3) ?: unknown, cursor.getString(2) ?: path.substringAfterLast('/').substringBeforeLast('.'))
                    song.album = cursor.getString(4) ?: unknown
                    song.album_id = cursor.getString(5)
                    song.genres = unknown
                    song.duration = cursor.getLong(6)
                    song.size = cursor.getLong(7)
                    song.insertTime = System.currentTimeMillis()
                    song.sortIndex = MusicDao.SongDao.getMaxSortIndex() + 1
                    song.defaultAlbumIndex = MusicDao.SongDao.getMaxDefaultAlbumIndex() + 1
                    MusicDao.SongDao.saveOrUpdate(song)
                }
            }
            GenreLoader(contentResolver).loadGenres()
        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
        }
    }

    fun map(songs: List<SongInfo>): MutableList<PlaySong> = songs.mapTo(ArrayList(songs.size)) { PlaySong(it.data) }
}
