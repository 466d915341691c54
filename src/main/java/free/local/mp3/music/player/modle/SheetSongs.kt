/*
 * Links a sheet ID to a song ID with a sort position, stored as a LitePal join record.
 */
package free.local.mp3.music.player.modle

import org.litepal.crud.LitePalSupport

/**
 * 歌单和歌曲的中间表。
 */
data class SheetSongs(
    var sheetID: Int,
    var songID: String,
    var sortIndex: Int = 0

) : LitePalSupport() {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            // All three fields must match, so one song at two positions in the same sheet counts
            // as two distinct records.
            other is SheetSongs -> sheetID == other.sheetID && songID == other.songID && sortIndex == other.sortIndex
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = sheetID
        result = 31 * result + songID.hashCode()
        result = 31 * result + sortIndex
        return result
    }

}
