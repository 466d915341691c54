package free.local.mp3.music.player.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A directory row of the folders tab: its name and how many songs it holds. */
class RealFolder(val info: Pair<String, Int>) : MultiItemEntity {
    override fun getItemType(): Int = 8000
}
