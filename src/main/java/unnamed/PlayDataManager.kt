package unnamed

import free.local.mp3.music.player.play.PlayControlManager

/** Writes the play queue in its current order. */
object PlayDataManager {
    fun save() {
        PlayControlManager.playControl?.playList()?.let { MusicDao.PlaySongDao.reorder(ArrayList(it)) }
    }
}
