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
        val cr = resolver ?: return
        val projection = arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE
        )
        val unknown = App.instance.getString(R.string.unknown_message)
        try {
            cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)?.use { c ->
                while (c.moveToNext()) {
                    val path = c.getString(1) ?: continue
                    if (MusicDao.SongDao.findByPath(path) != null) continue
                    val si = SongInfo(path, c.getLong(0).toString(), c.getString(3) ?: unknown, c.getString(2) ?: path.substringAfterLast('/').substringBeforeLast('.'))
                    si.album = c.getString(4) ?: unknown
                    si.album_id = c.getString(5)
                    si.genres = unknown
                    si.duration = c.getLong(6)
                    si.size = c.getLong(7)
                    si.insertTime = System.currentTimeMillis()
                    si.sortIndex = MusicDao.SongDao.getMaxSortIndex() + 1
                    si.defaultAlbumIndex = MusicDao.SongDao.getMaxDefaultAlbumIndex() + 1
                    MusicDao.SongDao.saveOrUpdate(si)
                }
            }
            GenreLoader(cr).loadGenres()
        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
        }
    }

    fun map(songs: List<SongInfo>): MutableList<PlaySong> = songs.mapTo(ArrayList(songs.size)) { PlaySong(it.data) }
}
