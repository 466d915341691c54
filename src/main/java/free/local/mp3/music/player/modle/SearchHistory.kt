/*
 * Keeps a search keyword with the time it was used as a LitePal record.
 */
package free.local.mp3.music.player.modle

import org.litepal.crud.LitePalSupport

data class SearchHistory(var keyWord: String, var lastTime: Long) : LitePalSupport() {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            // Both keyword and time must match, so one keyword saved at two times gives two
            // distinct records.
            other is SearchHistory -> keyWord == other.keyWord && lastTime == other.lastTime
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = keyWord.hashCode()
        result = 31 * result + lastTime.hashCode()
        return result
    }
}
