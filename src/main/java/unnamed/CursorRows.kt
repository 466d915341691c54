package unnamed

import android.database.Cursor
import android.provider.BaseColumns
import android.provider.MediaStore

/** One row of the MediaStore genre list. */
class GenreRow(val id: Long, val name: String) {
    companion object {
        fun fromCursor(c: Cursor): GenreRow = GenreRow(
            c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID)),
            c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME)) ?: ""
        )
    }
}

/** Runs block on every row of a cursor (null: nothing), closing it afterwards if close is true. */
fun Cursor?.forEachRow(close: Boolean, block: (Cursor) -> Unit) {
    val c = this ?: return
    try {
        while (c.moveToNext()) block(c)
    } finally {
        if (close) c.close()
    }
}

fun Cursor?.forEachSong(close: Boolean, block: (Cursor) -> Unit) = forEachRow(close, block)
