/*
 * Describes a song, local or from YouTube, as a LitePal record and a list item of type 11. Its
 * liked state is not stored in the object but read from MusicCache by song_id on each access, and
 * switchLike flips it there. Equality and hashing use only the data path.
 */
package free.local.mp3.music.player.modle

import com.chad.library.adapter.base.entity.MultiItemEntity

import org.litepal.crud.LitePalSupport

import unnamed.MusicCache
import unnamed.toList

/**
 * 歌曲实体类。
 */
class SongInfo(
    /**
     * 音乐文件的完整路径（在本地存储路径）
     */
    var data: String,
    var song_id: String,
    /**
     * 艺术家（歌手）
     */
    var artist: String,

    /**
     * 歌曲名称
     */
    var title: String
) : LitePalSupport(), MultiItemEntity {

    /**
     * 时长
     */
    var duration: Long = 0

    /**
     * 专辑名
     */
    var album: String? = null

    /**
     * 专辑 id
     */
    var album_id: String? = null

    /**
     * 专辑封面路径
     */
    var album_path: String? = null

    /**
     * 歌手图片路径
     */
    var singer_path: String? = null

    /**
     * 歌曲路径
     */
    var song_path: String? = null

    /**
     * 歌曲类型。 0：本地音乐  1：YouTube 在线歌曲
     */
    var type: Int = 0

    /**
     * 歌曲插入媒体库的时间。
     */
    var insertTime: Long = 0

    /**
     * 排序索引
     */
    var sortIndex: Int = 0

    /**
     * 是否喜欢收藏
     */
    val likeState: Boolean
        get() = MusicCache.isFavorite(song_id)

    /**
     * 是否被删除。
     */
    var deleted: Boolean = false

    /**
     * 流派。
     */
    var genres: String? = null

    /**
     * 是否已经设置过 Genre 信息。
     */
    var isGenred: Boolean = false

    /**
     * 歌曲指定的专辑封面。
     */
    var defaultAlbumIndex: Int = -1

    /**
     * 流派封面路径。
     */
    var genre_path: String? = null

    /**
     * 歌曲大小。
     */
    var size: Long = 0

    /**
     * 歌曲最后一次被播放的时间。
     */
    var lastPlayTime: Long = 0

    /**
     * Songs with the same data path are equal even when song_id, title or other fields differ, and
     * hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (other is SongInfo)
            return other.data == this.data
        return false
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    /**
     * 切换歌曲的喜欢状态并返回新的状态。
     */
    fun switchLike(): Boolean {
        // Reads the cached state once, then removes or adds this song through MusicCache and
        // returns the opposite of what was read.
        val isFavorite = likeState
        if (isFavorite) {
            MusicCache.removeFavorites(this.toList())
            return false
        } else {
            MusicCache.addFavorites(this.toList())
            return true
        }
    }


    /**
     * Type 11 lets a multi-type adapter tell songs apart from sheets, which report 1.
     */
    override fun getItemType(): Int {
        return 11
    }

    /**
     * Returns only the title, so text output shows neither path nor ID.
     */
    override fun toString(): String {
        return title
    }

    companion object{
        /**
         * Values for the type field: 0 for local songs, 1 for YouTube songs.
         */
        const val LOCAL_SONGINFO = 0
        const val YOUTUBE_SONGINFO = 1
    }
}
