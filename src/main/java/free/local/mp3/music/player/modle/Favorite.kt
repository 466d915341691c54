/*
 * Stores a song ID with a sort index as a LitePal record; equality and hashing use only songID,
 * ignoring sortIndex.
 */
package free.local.mp3.music.player.modle

import org.litepal.crud.LitePalSupport

data class Favorite(var songID: String, var sortIndex: Int = 0) : LitePalSupport() {

    override fun equals(other: Any?): Boolean {
        if (other is Favorite)
            return other.songID == this.songID
        return false
    }

    override fun hashCode(): Int {
        return songID.hashCode()
    }
}
