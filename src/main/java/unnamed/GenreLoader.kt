/*
 * Copies genre tags from the external MediaStore into SongDao. loadGenres reads each genre row
 * through queryGenres and GenreRow.fromCursor, then hands its id and name to addSongsOfGenre. That
 * method queries the genre's members and stores the genre name against each member's song id.
 * Either query may return a null cursor.
 */
package unnamed

import android.content.ContentResolver
import android.database.Cursor
import android.provider.BaseColumns
import android.provider.MediaStore
import unnamed.MusicDao.SongDao

class GenreLoader(val resolver: ContentResolver) {

	fun loadGenres() {
		queryGenres().forEachRow(true) {
			val genre = GenreRow.fromCursor(it)
			LogUtil.log("\u6d41\u6d3e", genre.name)
			addSongsOfGenre(genre.id, genre.name)
		}
	}

	fun queryGenres(): Cursor? {
		val uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI
		val projection = arrayOf(BaseColumns._ID, MediaStore.Audio.Genres.NAME)
		return resolver.query(uri, projection, null, null, MediaStore.Audio.Genres.DEFAULT_SORT_ORDER)
	}

	fun addSongsOfGenre(id: Long, genreName: String) {
		queryGenreMembers(id).forEachSong(true) {
			// The id is read as text, and is found by column name, so _ID must stay in
			// queryGenreMembers' projection.
			val songId = it.getString(it.getColumnIndex(MediaStore.Audio.Media._ID))
			LogUtil.log("\u6d41\u6d3e \u6b4c\u66f2", songId)
			SongDao.instance.setGenre(genreName, songId)
		}
	}

	fun queryGenreMembers(id: Long): Cursor? {
		// Uses the "external" volume, the same one queryGenres reads, so the genre id matches the
		// genre rows.
		val contentUri = MediaStore.Audio.Genres.Members.getContentUri("external", id)
		val projection = arrayOf(
				BaseColumns._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID)
		return resolver.query(contentUri, projection, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER)
	}

}
