/*
 * Carries a YouTube video's ID, thumbnail, title, length and channel as a LitePal record, and
 * converts it into a SongInfo so it can sit in song lists.
 */
package free.local.mp3.music.player.modle

import org.litepal.crud.LitePalSupport

/**
 * YouTube 视频 bean 类。
 */
data class YoutubeBean(
    val videoID: String,
    val thumb: String,
    val title: String,
    val duration: Long,
    val channelTitle: String
) : LitePalSupport() {

    fun toSongInfo(): SongInfo {
        // The video ID fills both data and song_id, so SongInfo equality compares converted videos
        // by ID; the channel title becomes the artist and the thumbnail the album cover path.
        return SongInfo(videoID, videoID, channelTitle, title).also {
            it.album_path = thumb
            it.duration = duration
            it.type = SongInfo.YOUTUBE_SONGINFO
            // insertTime is stamped at conversion, so converting the same bean twice gives two
            // different times.
            it.insertTime = System.currentTimeMillis()
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is YoutubeBean -> videoID == other.videoID && thumb == other.thumb &&
                    title == other.title && duration == other.duration && channelTitle == other.channelTitle

            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = videoID.hashCode()
        result = 31 * result + thumb.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + channelTitle.hashCode()
        return result
    }
}
