/*
 * Reads the tags with one MediaMetadataRetriever per call and writes them into the same song
 * object it was given, which it also returns.
 */
package unnamed

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import free.local.mp3.music.player.modle.SongInfo

/** Fills a song's title, artist, album, genre and duration from the file's own tags. */
object SongConverter {

    fun convert(song: SongInfo): SongInfo {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(song.data)
            // A tag that is missing or empty keeps the song's current value, for title, artist,
            // album and genre alike.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)?.takeIf { !TextUtils.isEmpty(it) }?.let { song.title = it }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)?.takeIf { !TextUtils.isEmpty(it) }?.let { song.artist = it }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)?.takeIf { !TextUtils.isEmpty(it) }?.let { song.album = it }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)?.takeIf { !TextUtils.isEmpty(it) }?.let { song.genres = it }
            // The duration tag is text in milliseconds; text that does not parse as a Long leaves
            // duration unchanged.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()?.let { song.duration = it }
        } catch (e: Exception) {
            // Any failure, such as an unreadable path, stops reading here, so fields already set
            // stay set and the rest keep their old values.
            e.printStackTraceWhenDebug()
        } finally {
            // release can throw as well; that error is dropped so the song is still returned.
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
        return song
    }
}
