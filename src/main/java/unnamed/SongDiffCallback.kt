package unnamed

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.chad.library.adapter.base.entity.MultiItemEntity
import free.local.mp3.music.player.modle.SongInfo

/** Song rows are the same row when their file path is; other rows (ads) when they are the same object. */
class SongDiffCallback(list: List<MultiItemEntity>) : BaseQuickDiffCallback<MultiItemEntity>(list) {
    override fun areItemsTheSame(oldItem: MultiItemEntity, newItem: MultiItemEntity): Boolean {
        if (oldItem is SongInfo && newItem is SongInfo) return oldItem.data == newItem.data
        return oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: MultiItemEntity, newItem: MultiItemEntity): Boolean {
        if (oldItem is SongInfo && newItem is SongInfo) {
            return oldItem.title == newItem.title && oldItem.artist == newItem.artist &&
                oldItem.album_path == newItem.album_path && oldItem.likeState == newItem.likeState
        }
        return oldItem === newItem
    }
}
