/*
 * Keeps every sheet and each sheet's song list in memory as LiveData and mirrors each change to
 * SheetDao. Loading is two chained requests: SheetListLoader reads the sheets, storeSheets
 * publishes them and starts SheetSongsMapBuilder, and SheetSongsMapSetter publishes the resulting
 * map. songsBySheetName is keyed by sheet name, so a rename has to move that entry. Mutators edit
 * the lists and maps in place and then reassign the same value.
 */
package unnamed

import free.local.mp3.music.player.modle.Sheet
import free.local.mp3.music.player.modle.SheetSongs
import free.local.mp3.music.player.modle.SongInfo
import unnamed.MusicDao.SheetDao
import androidx.lifecycle.MutableLiveData

object SheetRepository {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField val instance = this

    /**
     * ✴️所有的歌单信息
     */
    val sheets: MutableLiveData<MutableList<Sheet>> = MutableLiveData(mutableListOf())


    /**
     * ✴️所有的歌单的歌
     */
    val songsBySheetName: MutableLiveData<LinkedHashMap<String, MutableList<SheetSongs>>> =
        MutableLiveData(linkedMapOf())

    /**
     * 🔶获取歌单列表并将最新创建的歌单置顶
     */
    fun getLatestSheetsFirst(): List<Sheet> {
        //获取所有歌单
        val sheetList = sheets.notNullValue().toMutableList()

        //找到最新创建的歌单置顶
        val lastCreatedSheet = sheets.notNullValue().maxByOrNull { it.create }
        // With create values 5, 9 and 3 in that order, the result is 9, 5, 3 and the other sheets
        // keep their relative order; an empty list comes back as an empty copy.
        if (lastCreatedSheet != null) {
            sheetList.apply {
                remove(lastCreatedSheet); add(0, lastCreatedSheet)
            }
        }

        //返回置顶后的歌单列表
        return sheetList
    }

    /**
     * 加载所有歌单
     */
    fun loadSheets() {
        // The loaded sheets are passed to storeSheets, which publishes them before it requests the
        // songs map.
        runRequest(SheetListLoader, SheetListSaver::storeSheets)
    }

    /**
     * 🔶添加创建歌单,写数据库
     */
    fun addSheet(sheet: Sheet) {
        sheets.notNullValue().add(sheet)
        SheetDao.saveOrUpdateSheet(sheet)
        sheets.value = sheets.value
    }

    /**
     * 🔶删除歌单及歌单下的歌,写数据库
     */
    fun deleteSheet(sheet: Sheet) {
        // Songs are dropped from memory by the sheet's name, which is the map key, while the
        // database delete goes by sheetId.
        songsBySheetName.notNullValue().remove(sheet.name)
        sheets.notNullValue().remove(sheet)
        SheetDao.deleteSheetById(sheet.sheetId)
        sheets.value = sheets.value
        songsBySheetName.value = songsBySheetName.value
    }

    /**
     * 🔶歌单重命名,写数据库
     */
    fun renameSheet(oldName: String?, sheet: Sheet) {
        // sheet.name is treated as the new key; the sheet is saved and sheets republished even
        // when the name is unchanged.
        SheetDao.saveOrUpdateSheet(sheet)
        sheets.value = sheets.value
        if (oldName == sheet.name) return
        // If nothing is stored under oldName, including the null oldName passed by
        // updateSheetSongs, the method ends after the save.
        val songList = songsBySheetName.notNullValue()[oldName] ?: return
        songsBySheetName.notNullValue().run {
            // Removing and then putting moves the entry to the end of the LinkedHashMap's
            // insertion order.
            remove(oldName)
            put(sheet.name, songList)
        }
        songsBySheetName.value = songsBySheetName.value
    }

    /**
     * 🔶更新歌单歌曲, 删除或添加 写数据库
     */
    fun updateSheetSongs(
        sheet: Sheet? = null /* if delete all,sheet is null*/,
        changedSongs: List<SongInfo>,
        remove: Boolean = false
    ) {


        // A null sheet means the songs are removed from every sheet, so require throws
        // IllegalArgumentException unless remove is true. In the remove branch, a sheet with no
        // list under its name is skipped.
        if (sheet == null) {
            //how to remove all songs
            require(remove) { "fucking error，deleteSongs must be true when the sheet is null" }

            // 所有歌单移除changedSongs,即将:
            // 1 队列 changedSongs 移除数据
            SheetDao.removeSongsFromSheets(changedSongs.toList())
            // Each sheet's list is filtered on songID against the song_id values in changedSongs,
            // and the matches are then removed from the database and from the list.
            songsBySheetName.notNullValue().forEach { (_, sheetSongs) ->
                //2_1 针对每个歌列队列,得到可移除的歌
                val removeSafe = sheetSongs.filter { it.songID in changedSongs.map { it.song_id } }
                //2_2 移出数据库
                SheetDao.removeSheetSongs(removeSafe.toList())
                //2_3 移出内存
                sheetSongs.removeAll(removeSafe)

            }

        } else {

            //how to remove some songs
            if (remove) {
                // 对应歌单移除changedSongs,即将:
                // 1 找到歌单列表
                songsBySheetName.notNullValue()[sheet.name]?.let { sheetSongs ->
                    //2_1 可移除列表
                    val removeSafe = sheetSongs.filter { it.songID in changedSongs.map { it.song_id } }

                    //2_2 移出数据库
                    SheetDao.removeSheetSongs(removeSafe.toList())
                    //2_3 移出内存
                    sheetSongs.removeAll(removeSafe)

                }

            } else {
                // 对应歌单添加changedSongs,即将:
                // 1 找到歌单列表
                val sheetSongs = songsBySheetName.notNullValue()[sheet.name] ?: mutableListOf()

                //2 找到该列表最大的排序号用于定位
                val lastSheetSong = sheetSongs.maxByOrNull { it.sortIndex }
                // An empty or new list starts from 0, so the first added song gets sortIndex 1.
                // With a current maximum of 4, three new songs get 5, 6 and 7.
                val maxSortIndex = lastSheetSong?.sortIndex ?: 0

                //3 检查是否需要添加
                val addSafe = changedSongs.filter {
                    // Songs already in the sheet by songID are skipped, but duplicates within
                    // changedSongs are not checked against each other.
                    val existSong = sheetSongs.find { sheetSong -> sheetSong.songID == it.song_id }
                    existSong == null
                }

                //4_1 转换数据类型
                val sheetSongsAdd = addSafe.mapIndexed { index, songInfo ->
                    SheetSongs(
                        sheet.sheetId,
                        songInfo.song_id,
                        sortIndex = maxSortIndex + index + 1
                    )
                }

                //4-2 添加内存
                sheetSongs.addAll(sheetSongsAdd)
                // Needed when the sheet had no list yet, so that the new list is stored under its
                // name.
                songsBySheetName.notNullValue()[sheet.name] = sheetSongs

                //4-3 添加到数据库
                SheetDao.saveOrUpdateSheetSongs(sheetSongsAdd)
                // A fresh create time makes this sheet the first one returned by
                // getLatestSheetsFirst.
                sheet.create = System.currentTimeMillis()
                // With a null oldName this only saves the sheet and republishes sheets.
                renameSheet(null, sheet)
            }
        }

        // Lists and maps are mutated in place, so the same value is assigned back to make
        // MutableLiveData notify observers of the change.
        songsBySheetName.value = songsBySheetName.value
    }

    object SheetListSaver {

        fun storeSheets(loaded: List<Sheet>) {
            // Copied into a new mutable list, so later in-place edits leave the loaded list alone.
            SheetRepository.sheets.value = loaded.toMutableList()
            // The builder captures the loaded list, so songs are fetched for exactly those sheets.
            runRequest(SheetSongsMapBuilder(loaded), SheetSongsMapSetter::storeSongMap)
        }

        /**
         * A function object that runRequest can invoke; it makes one getSheetSongs call per sheet.
         */
        class SheetSongsMapBuilder(private val list: List<Sheet>) :
            () -> LinkedHashMap<String, MutableList<SheetSongs>> {
            override operator fun invoke(): LinkedHashMap<String, MutableList<SheetSongs>> {

                return linkedMapOf<String, MutableList<SheetSongs>>().also { map ->
                    for (sheet in list) {
                        // Sheets that share a name share one key, so the later sheet's songs
                        // replace the earlier sheet's.
                        map[sheet.name] = SheetDao.getSheetSongs(sheet.sheetId).toMutableList()
                    }
                }
            }
        }


        //结果储存数据模型
        object SheetSongsMapSetter {
            fun storeSongMap(loaded: LinkedHashMap<String, MutableList<SheetSongs>>) {
                // Replaces the whole map, so in-place edits made to the previous map are dropped.
                SheetRepository.songsBySheetName.value = loaded
            }
        }
    }

    object SheetListLoader : () -> List<Sheet> {
        /**
         * The result is copied by storeSheets before it is kept.
         */
        override operator fun invoke(): List<Sheet> = SheetDao.getAllSheets()
    }
}
