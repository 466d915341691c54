/*
 * Holds the in-memory music library as LiveData: songs keyed by file path, a song-id to path map,
 * album, artist and genre indexes of paths, a recent-play LruCache and the favorite set.
 * reloadSongs reads the song table and publishes songsByPath, then builds the id map and the three
 * indexes from it, so the indexes must be rebuilt whenever songsByPath is replaced. Renames,
 * deletes, favorites and play history change the held collections in place, reassign each LiveData
 * to itself so observers fire, and write the change through MusicDao. querySongs turns a Folder's
 * type and name into a song list by reading these maps.
 */
package unnamed

import android.util.LruCache
import free.local.mp3.music.player.modle.Favorite
import free.local.mp3.music.player.modle.SongInfo
import androidx.lifecycle.MutableLiveData

object MusicCache {

    /**
     * Starts the song, recent, favorite and sheet loads in turn; each load publishes its own
     * LiveData from its runRequest callback, so observers may see them update separately.
     */
    fun refreshAll() {
        reloadSongs()
        refreshRecentCache()
        refreshFavorites()
        SheetRepository.loadSheets()
    }

    /**
     * Keyed by SongInfo.data, the file path; every index below stores these paths, not SongInfo
     * objects.
     */
    val songsByPath = MutableLiveData<MutableMap<String, SongInfo>>(mutableMapOf())

    /**
     * Reverse lookup from song_id to path, needed because favorites and sheet entries store only
     * song ids.
     */
    val pathBySongId = MutableLiveData<MutableMap<String, String>>(mutableMapOf())

    /**
     * Keys are paths and values carry nothing; LruCache keeps at most 100 entries and drops the
     * least recently put one when full.
     */
    val recentCache = MutableLiveData(
        LruCache<String, Unit>(100)
    )

    val favorites = MutableLiveData<MutableSet<Favorite>>(mutableSetOf())

    val albumIndex = MutableLiveData<MutableMap<String, MutableList<String>>>(mutableMapOf())
    fun refreshAlbums() {
        // groupBy, sortedByDescending and toMap all keep order, so with groups of sizes 1 and 3
        // the size-3 album comes first in the published map; songs with no album group under the
        // empty string.
        runRequest({
            // album -> song paths, largest albums first
            songsByPath.value?.values?.groupBy { it.album ?: "" }
                .orEmpty()
                .toList()
                .sortedByDescending { it.second.size }
                .toMap()
                .mapValues { (_, infos) -> infos.map { it.data }.toMutableList() }
        }) {
            albumIndex.value = it.toMutableMap()
        }
    }

    val artistIndex = MutableLiveData<MutableMap<String, MutableList<String>>>(mutableMapOf())
    fun refreshArtists() {
        // Same ordering as albums, but the artist value is used as the key directly, with no
        // empty-string fallback.
        runRequest({
            // artist -> song paths, largest groups first
            songsByPath.value?.values?.groupBy { it.artist }
                .orEmpty()
                .toList()
                .sortedByDescending { it.second.size }
                .toMap()
                .mapValues { (_, infos) -> infos.map { it.data }.toMutableList() }
        }) {
            artistIndex.value = it.toMutableMap()
        }
    }

    val genreIndex = MutableLiveData<MutableMap<String, MutableList<String>>>(mutableMapOf())
    fun refreshGenres() {
        runRequest({
            // genre -> song paths, largest groups first
            songsByPath.value?.values?.groupBy { it.genres ?: "" }
                .orEmpty()
                .toList()
                .sortedByDescending { it.second.size }
                .toMap()
                .mapValues { (_, infos) -> infos.map { it.data }.toMutableList() }
        }) {
            genreIndex.value = it.toMutableMap()
        }
    }

    fun reloadSongs() {
        runRequest({
            val songList = MusicDao.SongDao.listSongs(-1)
            // Keeps the DAO's order; if two songs share a path, the later one replaces the earlier
            // but keeps the earlier slot.
            val songs = LinkedHashMap<String, SongInfo>(songList.size)
            songList.forEach { song ->
                songs[song.data] = song
            }
            songs
        }) { songs ->
            refreshSongMap(songs)
        }
    }

    private fun refreshSongMap(songs: LinkedHashMap<String, SongInfo>) {
        // Assigned before the indexes are refreshed, because refreshAlbums, refreshArtists and
        // refreshGenres read songsByPath.value rather than the songs argument.
        songsByPath.value = songs

        runRequest({
            val songIdMap = mutableMapOf<String, String>()
            songs.forEach { (path, song) ->
                songIdMap[song.song_id] = path
            }
            songIdMap
        }) {
            pathBySongId.value = it
        }

        refreshAlbums()

        refreshArtists()

        refreshGenres()
    }

    fun updateRecentPlay(path: String, noPlay: Boolean) {
        // An unknown path gives an empty list, so only the notification and an empty save happen.
        updateRecentPlay(listOfNotNull(songsByPath.notNullValue()[path]), noPlay)
    }

    fun renameSong(path: String, newName: String) {
        val song = songsByPath.notNullValue()[path] ?: return
        song.title = newName
        // Reassigning the same map makes LiveData dispatch to observers after the in-place title
        // change.
        songsByPath.value = songsByPath.value

        MusicDao.SongDao.renameSongAsync(path, newName)
    }

    fun deleteSongs(songs: List<SongInfo>) {
        removeFavorites(songs)

        songs.forEach { song ->
            songsByPath.notNullValue().remove(song.data)

            recentCache.notNullValue().remove(song.data)

            val albumPaths = albumIndex.notNullValue()[song.album]
            if (albumPaths != null) {
                // An album key is dropped together with its last path; artist and genre lists
                // below are only shrunk and can stay as empty entries.
                if (albumPaths.size > 1)
                    albumPaths.remove(song.data)
                else albumIndex.notNullValue().remove(song.album)
            }

            val artistPaths = artistIndex.notNullValue()[song.artist]
            artistPaths?.remove(song.data)

            val genrePaths = genreIndex.notNullValue()[song.genres]
            genrePaths?.remove(song.data)

            // Songs are flagged deleted and saved by saveOrUpdateAll below rather than removed
            // from storage.
            song.deleted = true
        }
        MusicDao.SongDao.saveOrUpdateAll(songs)

        // Each LiveData is reassigned once after the loop, so observers get one dispatch per map
        // for the whole batch.
        songsByPath.value = songsByPath.value
        recentCache.value = recentCache.value
        albumIndex.value = albumIndex.value
        artistIndex.value = artistIndex.value
        genreIndex.value = genreIndex.value

        SheetRepository.updateSheetSongs(changedSongs = songs, remove = true)
    }

    fun renameGenre(oldName: String, newName: String) {
        // Nothing happens unless oldName is a key; put replaces any list already stored under
        // newName.
        val paths = genreIndex.notNullValue()[oldName] ?: return
        genreIndex.value = genreIndex.notNullValue().apply {
            remove(oldName)
            put(newName, paths)
        }

        // These SongInfo objects are the ones held in songsByPath, so the new genre is visible
        // through every map without a reload.
        paths.forEach { path ->
            val song = songsByPath.notNullValue()[path] ?: return@forEach
            song.genres = newName
        }

        MusicDao.SongDao.updateGenre(oldName, newName)
    }

    fun renameArtist(oldName: String, newName: String) {
        val paths = artistIndex.notNullValue()[oldName] ?: return
        artistIndex.value = artistIndex.notNullValue().apply {
            remove(oldName)
            put(newName, paths)
        }

        paths.forEach { path ->
            val song = songsByPath.notNullValue()[path] ?: return@forEach
            song.artist = newName
        }

        MusicDao.SongDao.updateArtist(oldName, newName)
    }

    fun renameAlbum(oldName: String, newName: String, newDir: String) {
        // Same steps as renameGenre, except that each song's album_path and the stored rows also
        // get newDir.
        val paths = albumIndex.notNullValue()[oldName] ?: return
        albumIndex.value = albumIndex.notNullValue().apply {
            remove(oldName)
            put(newName, paths)
        }

        paths.forEach { path ->
            val song = songsByPath.notNullValue()[path] ?: return@forEach
            song.album = newName
            song.album_path = newDir
        }

        MusicDao.SongDao.updateAlbum(oldName, newName, newDir)
    }

    fun isFavorite(songId: String): Boolean {
        // Linear scan of the favorite set by song id.
        return favorites.value?.find { it.songID == songId } != null
    }

    fun getSongByPath(path: String): SongInfo? {
        return path.toSongInfo()
    }

    fun querySongs(folder: Folder): List<SongInfo> {
        return when (folder.type) {
            // Returns a new list of all songs in songsByPath order.
            771 -> {
                songsByPath.notNullValue().values.toMutableList()
            }

            // songs whose parent directory has the folder's name
            4396 -> {
                // For a path like /music/rock/a.mp3 the parent name is rock, so the song matches a
                // folder named rock.
                songsByPath.notNullValue().values.filter { it.data.substringBeforeLast("/").substringAfterLast("/") == folder.name }.toMutableList()
            }

            // favorites
            777 -> {
                // Favorites whose id has no known path, or whose path no longer resolves, are
                // skipped.
                favorites.notNullValue().mapNotNull { pathBySongId.notNullValue()[it.songID]?.toSongInfo() }.toMutableList()
            }

            // recently played, most recent first
            776 -> {
                (recentCache.notNullValue().snapshot()?.keys ?: mutableSetOf()).mapNotNull { path -> path.toSongInfo() }.toMutableList().asReversed()
            }

            // songs of a sheet
            775 -> {
                (SheetRepository.songsBySheetName.notNullValue()[folder.name] ?: mutableListOf()).mapNotNull { songs ->
                    pathBySongId.notNullValue()[songs.songID]?.toSongInfo()
                }.toMutableList()
            }

            // artist, album or genre
            772, 773, 774 -> {
                // Picks the index for the type; the else branch cannot be reached because the
                // outer case only admits 772 to 774.
                val map = when (folder.type) {
                    772 -> artistIndex
                    773 -> albumIndex
                    774 -> genreIndex
                    else -> throw IllegalArgumentException("impossible ${folder.type}")
                }
                // An unknown name gives an empty list instead of an error.
                val data = map.notNullValue()[folder.name] ?: mutableListOf()
                data.mapNotNull { path -> path.toSongInfo() }.toMutableList()
            }

            784 -> {
                songsByPath.notNullValue().values.toMutableList()
            }

            else -> throw IllegalArgumentException("initData ${folder.name} ${folder.type}")
        }
    }

    fun updateRecentPlay(songs: List<SongInfo>, noPlay: Boolean) {
        // noPlay resets the play time and drops the path from the cache; otherwise the song is
        // stamped with the current time and put, becoming the most recent entry.
        if (noPlay) {
            songs.forEach {
                it.lastPlayTime = 0L
                recentCache.notNullValue().remove(it.data)
            }
        } else {
            songs.forEach {
                it.lastPlayTime = System.currentTimeMillis()
                recentCache.notNullValue().put(it.data, Unit)
            }
        }
        // Notifies observers of the in-place cache change before the songs are saved.
        recentCache.value = recentCache.value
        MusicDao.SongDao.saveOrUpdateAll(songs)
    }

    fun refreshFavorites() {
        runRequest({
            MusicDao.FavoriteDao.getAllFavorites().toMutableSet()
        }) {
            favorites.value = it
        }
    }

    fun refreshRecentCache() {
        runRequest({
            val recentPlayed = MusicDao.SongDao.getRecentlyPlayed(100)
            val lruCache = LruCache<String, Unit>(100)
            (recentPlayed.size - 1 downTo 0).forEach {
                lruCache.put(recentPlayed[it].data, Unit)
            }
            lruCache
        }) {
            recentCache.value = it
        }
    }

    fun getAllSongs(): List<SongInfo> {
        return songsByPath.notNullValue().values.toMutableList()
    }

    fun removeFavorites(songs: List<SongInfo>? = null, songIds: List<String>? = null) {
        if (songs != null) {
            // Only favorites already in the set are deleted; songs that are not favorites are
            // ignored.
            val removeFavorites = songs.mapNotNull { song ->
                favorites.notNullValue().find { it.songID == song.song_id }
            }
            MusicDao.FavoriteDao.deleteFavorites(removeFavorites)
            favorites.value?.removeAll(removeFavorites)
        }
        if (songIds != null) {
            val removeFavorites = songIds.mapNotNull { songId ->
                favorites.notNullValue().find { it.songID == songId }
            }
            MusicDao.FavoriteDao.deleteFavorites(removeFavorites)
            favorites.value?.removeAll(removeFavorites)
        }
        // One reassignment notifies observers for both branches.
        favorites.value = favorites.value
    }

    fun addFavorites(songs: List<SongInfo>? = null, songIds: List<String>? = null) {
        // New favorites continue after the highest sortIndex: with a maximum of 5, two songs get 6
        // and 7; an empty set starts at 1.
        val lastIndex = favorites.notNullValue().maxByOrNull { it.sortIndex }?.sortIndex ?: 0
        if (songs != null) {
            val newFavorites = songs.mapIndexed { index, song ->
                Favorite(songID = song.song_id, sortIndex = lastIndex + index + 1)
            }
            MusicDao.FavoriteDao.saveFavorites(newFavorites)
            favorites.value?.addAll(newFavorites)
        }
        if (songIds != null) {
            val newFavorites = songIds.mapIndexed { index, s ->
                Favorite(songID = s, sortIndex = lastIndex + index + 1)

            }
            MusicDao.FavoriteDao.saveFavorites(newFavorites)
            favorites.value?.addAll(newFavorites)
        }
        favorites.value = favorites.value
    }

}
