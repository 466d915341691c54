/*
 * Wraps LitePal queries for songs, the play queue, song sheets, search history and favorites, each
 * in its own nested object that callers reach directly. Reads run on the caller's thread and
 * return their rows. Several deletes and bulk renames are handed to runOnBackground instead, and
 * two methods use LitePal's async finders and finish inside a callback. Saves go through
 * saveOrUpdate with a key condition, so saving an object whose key already exists updates that row
 * rather than adding a second one.
 */
package unnamed

import android.content.ContentValues
import free.local.mp3.music.player.aidl.PlaySong
import free.local.mp3.music.player.modle.Favorite
import free.local.mp3.music.player.modle.SearchHistory
import free.local.mp3.music.player.modle.Sheet
import free.local.mp3.music.player.modle.SheetSongs
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager
import org.litepal.LitePal
import org.litepal.crud.async.FindMultiExecutor
import org.litepal.crud.callback.FindCallback
import org.litepal.crud.callback.FindMultiCallback

class MusicDao {
    companion object {
        /**
         * Inside a companion, `this` is the companion object, so instance exposes the companion
         * and not a MusicDao.
         */
        @JvmField val instance = this
        val searchHistoryDao = SearchHistoryDao
    }

    /**
     * 音乐对象操作增删改查
     */
    object SongDao {
        /**
         * Points at the SongDao object itself.
         */
        @JvmField val instance = this

        /**
         *  获取最大的sortIndex
         */
        fun getMaxSortIndex(): Int {
            // Descending order plus findFirst yields the highest sortIndex. An empty table gives
            // null, reported as 0.
            val songInfo = LitePal.order("sortIndex desc").findFirst(SongInfo::class.java)
            return songInfo?.sortIndex ?: 0
        }

        /**
         *  获取最大的defaultAlbumIndex
         */
        fun getMaxDefaultAlbumIndex(): Int {
            val songInfo =
                LitePal.order("defaultAlbumIndex desc").findFirst(SongInfo::class.java)
            // An empty table reports -1, and the maxOf floor also turns any stored value below -1
            // into -1.
            return maxOf(songInfo?.defaultAlbumIndex ?: -1, -1)
        }

        /**
         * 根据  path 获取 SongInfo
         */
        fun findByPath(path: String): SongInfo? {
            return LitePal.where("data = ?", path).findFirst(SongInfo::class.java)
        }

        /**
         * 获取所有音乐
         */
        fun listSongs(
            page: Int = -1,
            loadMore: Boolean = false
        ): List<SongInfo> {
            // page -1 returns every song. With loadMore, only page `page` comes back: page 3 skips
            // 2 × PAGE_SIZE rows and takes PAGE_SIZE. Without loadMore, pages 1 to `page` come
            // back together: page 3 takes the first 3 × PAGE_SIZE rows. All branches drop rows
            // with deleted = 1 or type = 1.
            return if (page != -1) {
                if (loadMore) {
                    LitePal.where("deleted != 1 and type!=1")
                        .order("sortIndex asc")
                        .offset((page - 1) * PlayControlManager.PAGE_SIZE)
                        .limit(PlayControlManager.PAGE_SIZE)
                        .find(SongInfo::class.java)
                } else {
                    LitePal.where("deleted != 1 and type!=1")
                        .order("sortIndex asc")
                        .offset(0)
                        .limit(page * PlayControlManager.PAGE_SIZE)
                        .find(SongInfo::class.java)
                }
            } else {
                LitePal.where("deleted != 1 and type!=1")
                    .order("sortIndex asc")
                    .find(SongInfo::class.java)
            }
        }

        fun getRecentlyPlayed(count: Int): List<SongInfo> {
            // Rows with lastPlayTime 0 are skipped, and the rest come newest first, capped at
            // count.
            return LitePal.where("lastPlayTime != 0 and deleted != 1 ")
                .order("lastPlayTime desc")
                .limit(count)
                .find(SongInfo::class.java)
        }

        fun deleteByPath(data: String) {
            runOnBackground {
                LitePal.deleteAll("SongInfo", "data = ?", data)
            }
        }

        /**
         * 保存单个
         */
        fun saveOrUpdate(songInfo: SongInfo) {
            // Keyed on song_id, so an existing row with that id is updated instead of duplicated.
            songInfo.saveOrUpdate("song_id = ?", songInfo.song_id)
        }

        /**
         * 保存所有
         */
        fun saveOrUpdateAll(songInfo: List<SongInfo>) {
            // Each song is saved on its own, one statement per item.
            songInfo.forEach {
                it.saveOrUpdate("song_id = ?", it.song_id)
            }
        }

        /**
         * 设置流派
         */
        fun setGenre(name: String, songId: String) {
            // The scan calls this on its worker thread: the genre is written before this returns,
            // so the cache refresh that ends the scan reads it.
            val song = LitePal.where("song_id = ?", songId).findFirst(SongInfo::class.java)
            // An unknown song id is ignored.
            if (song == null) {
                return
            }
            // Once a song is marked isGenred, later calls leave its genre unchanged, so the first
            // genre written stays.
            if (song.isGenred) {
                return
            }
            song.genres = name
            song.isGenred = true
            // The write-back matches on data rather than song_id, so every row with this path
            // receives the genre.
            song.saveOrUpdate("data = ?", song.data)
        }

        /**
         * 更新专辑名称,
         * @param albumPath  专辑封面
         * @param newAlbumName       新名字
         */
        fun updateAlbum(oldAlbumName: String, newAlbumName: String, albumPath: String?) {
            // Both values are set on every song whose album exactly equals oldAlbumName. albumPath
            // is put even when it is null.
            val songInfo = ContentValues().apply {
                put("album_path", albumPath)
                put("album", newAlbumName)
            }
            runOnBackground {
                LitePal.updateAll(
                    "SongInfo",
                    songInfo,
                    "album= ?",
                    oldAlbumName,
                )
            }
        }

        /**
         * 更新流派名称
         * @param newGenreName 新流派名称
         */
        fun updateGenre(oldGenreName: String, newGenreName: String) {
            // Renames the genre on every song whose genres value exactly equals oldGenreName.
            val songInfo = ContentValues().apply {
                put("genres", newGenreName)
            }
            runOnBackground {
                LitePal.updateAll(
                    "SongInfo",
                    songInfo,
                    "genres= ?",
                    oldGenreName,
                )
            }
        }

        /**
         * 更新歌手名称
         * @param newSingerName 新歌手名称
         */
        fun updateArtist(oldSingerName: String, newSingerName: String) {
            // Renames the artist on every song whose artist value exactly equals oldSingerName.
            val songInfo = ContentValues().apply {
                put("artist", newSingerName)
            }
            runOnBackground {
                LitePal.updateAll(
                    "SongInfo",
                    songInfo,
                    "artist= ?",
                    oldSingerName,
                )
            }

        }

        fun renameSongAsync(path: String, name: String) {
            // The lookup finishes in the callback, so the title changes after this method returns.
            // No match means nothing is saved.
            val findFirstAsync = LitePal.where("data = ?", path)
                .findFirstAsync(SongInfo::class.java)
            findFirstAsync.listen(object : FindCallback<SongInfo> {
                override fun onFinish(song: SongInfo?) {
                    if (song == null) {
                        return
                    }
                    song.title = name
                    song.saveOrUpdate("data = ?", path)
                }
            })
        }
    }

    /**
     * 播放列表对象实现增删改查
     */
    object PlaySongDao {

        fun getAllPlaySongs(): MutableList<PlaySong> {
            // The queue is ordered by sortIndex ascending, the order that reorder assigns.
            return LitePal.order("sortIndex asc")
                .find(PlaySong::class.java).toMutableList()
        }

        fun findAllPlaySongsAsync(): FindMultiExecutor<PlaySong> {
            return LitePal.order("sortIndex asc")
                .findAsync(PlaySong::class.java)
        }

        fun deleteByPath(path: String) {
            runOnBackground {
                LitePal.deleteAll("PlaySong", "path = ?", path)
            }
        }

        fun savePlaySong(playSong: PlaySong) {
            playSong.saveOrUpdate("path = ?", playSong.path)
        }

        /**
         * 删除不在新列表中的歌曲,再按新列表的顺序保存
         */
        fun reorder(newList: List<PlaySong>) {
            // An empty list returns at once, so this method never clears the whole queue.
            if (newList.isEmpty()) {
                return
            }

            findAllPlaySongsAsync().listen(object : FindMultiCallback<PlaySong> {
                override fun onFinish(list: MutableList<PlaySong>) {
                    // Removal uses PlaySong equality. Stored entries left over after this are the
                    // ones missing from newList, and they are deleted.
                    list.removeAll(newList)
                    list.forEach {
                        it.delete()
                    }
                    // Positions start at 1: a three-song list gets sortIndex 1, 2, 3, each saved
                    // by path.
                    newList.forEachIndexed { index, song ->
                        song.sortIndex = index + 1
                        savePlaySong(song)
                    }
                }
            })
        }
    }

    object SheetDao {
        fun getAllSheets(): MutableList<Sheet> {
            return LitePal.findAll(Sheet::class.java)
        }

        fun getSheetSongs(id: Int): MutableList<SheetSongs> {
            // The id is bound as a string. Songs come back in ascending sortIndex.
            return LitePal.where("sheetID = ?", id.toString())
                .order(" sortIndex asc")
                .find(SheetSongs::class.java)
        }

        fun saveOrUpdateSheetSongs(sheets: List<SheetSongs>) {
            sheets.forEach {
                // The key is the sheet and song pair, so re-adding a song to the same sheet
                // updates its row.
                it.saveOrUpdate(
                    "sheetID=? and songID=? ",
                    it.sheetID.toString(),
                    it.songID
                )
            }
        }

        fun deleteSheetById(sheetId: Int) {
            // The sheet row and its song links are removed by two separate background deletes.
            runOnBackground {
                LitePal.deleteAll("Sheet", "sheetId = ?", sheetId.toString())
            }
            runOnBackground {
                LitePal.deleteAll(
                    SheetSongs::class.java,
                    "sheetID=?", sheetId.toString()
                )
            }
        }

        // list删除
        fun removeSongsFromSheets(songInfos: List<SongInfo>) {
            // Deletes every link for each song, removing it from all sheets, with one background
            // task per song.
            songInfos.forEach {
                runOnBackground {
                    LitePal.deleteAll(
                        SheetSongs::class.java,
                        " songID=? ", it.song_id
                    )
                }
            }

        }

        fun saveOrUpdateSheet(sheet: Sheet) {
            // Keyed on the sheet id, so an existing sheet is updated in place.
            sheet.saveOrUpdate("sheetID = ?", sheet.sheetId.toString())
        }

        // list删除
        fun removeSheetSongs(sheetSongs: List<SheetSongs>) {
            // Unlike removeSongsFromSheets, only the given sheet and song pairs are removed.
            sheetSongs.forEach {
                runOnBackground {
                    LitePal.deleteAll(
                        SheetSongs::class.java,
                        "sheetID=? and songID=? ",
                        it.sheetID.toString(),
                        it.songID
                    )
                }
            }

        }

    }

    /**
     * 搜索历史
     */
    object SearchHistoryDao {
        fun addKeyword(keyWord: String) {
            // Keyed on the keyword, so repeating a search refreshes its lastTime instead of adding
            // a duplicate entry.
            SearchHistory(keyWord, System.currentTimeMillis())
                .saveOrUpdate("keyWord = ?", keyWord)
        }

        fun getRecentSearches(): MutableList<SearchHistory> {
            // Returns at most the 15 most recently used keywords.
            return LitePal.order("lastTime desc")
                .limit(15)
                .find(SearchHistory::class.java)
        }

        fun clearHistory() {
            runOnBackground {
                // Deletes every search history row.
                LitePal.deleteAll(SearchHistory::class.java)
            }
        }
    }

    object FavoriteDao {

        fun getAllFavorites(): MutableList<Favorite> {
            // Highest sortIndex first, the reverse of the play queue's order.
            return LitePal.order("sortIndex desc")
                .find(Favorite::class.java)
        }

        fun saveFavorites(favorite: List<Favorite>) {
            favorite.forEach {
                // Keyed on songID, so favouriting the same song again updates its row.
                it.saveOrUpdate("songID=? ", it.songID)
            }
        }

        fun deleteFavorites(favorite: List<Favorite>) {
            favorite.forEach {
                // Each object is deleted on its own through LitePal's instance delete.
                it.delete()
            }
        }
    }
}
