/*
 * Common base for skin list entries; each subclass reports one of the SKIN_ constants as its item
 * type, letting a multi-type adapter pick its row layout.
 */
package free.local.mp3.music.player.colorful.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class SkinBean(val name: String) : MultiItemEntity {

    var isWhite = false
    open var needVIP = false

    var isSingle = false
    var defaultCount: Int = 0

    companion object {
        const val DEFAULT_SECOND_COLOR = "#65C97A"
        const val SKIN_DOUBLE_COLOR = 4398;
        const val SKIN_LOCAL_PICTURE = 4397;
        const val SKIN_ICON = 4399;
        const val SKIN_RES = 4400;
    }
}
