package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * A list of songs a screen opens: a row of the library lists and the query a song
 * list shows. type says which songs: 771 all, 772 an artist, 773 an album, 774 a
 * genre, 775 a sheet (id is its sheetId), 776 recently played, 777 favourites, 784 all (search),
 * 4396 a directory; title is the artist, album, genre, sheet or directory name.
 * MusicCache.querySongs lists its songs.
 */
class Folder(
    var count: Int,
    var title: String,
    var type: Int,
    var id: Int = 0,
    var path: String? = null,
    var iconRes: Int? = null,
    private val itemType: Int = 1
) : MultiItemEntity, Serializable {

    constructor(name: String, type: Int) : this(0, name, type)

    val name: String get() = title

    val sheetId: Int get() = id

    override fun getItemType(): Int = itemType
}
