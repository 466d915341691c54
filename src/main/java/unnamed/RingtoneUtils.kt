package unnamed

import android.content.ContentValues
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import free.local.mp3.music.player.R
import java.io.File

/**
 * Replaces any MediaStore row for this path with one flagged as ringtone, notification, alarm and
 * music, then sets the default ringtone.
 */
fun setAsRingtone(context: Context, ringtoneType: Int, path: String, title: String) {
    var deleteId = ""
    val defaultUri = try {
        RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
    } catch (exception: Exception) {
        null
    }
    val file = File(path)
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DATA, file.absolutePath)
        put(MediaStore.MediaColumns.TITLE, title)
        put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
        put(MediaStore.Audio.Media.IS_RINGTONE, true)
        put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
        put(MediaStore.Audio.Media.IS_ALARM, true)
        put(MediaStore.Audio.Media.IS_MUSIC, true)
    }
    val audioContentUri = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)!!
    var newUri: Uri? = null
    try {
        // Keeps the old row's _ID so it can be compared with the current default ringtone after
        // that row is deleted.
        val cursor = context.contentResolver.query(audioContentUri, null, MediaStore.MediaColumns.DATA + "=?", arrayOf(path), null)
        if (cursor!!.moveToFirst()) {
            deleteId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
        }
        Log.e("AGameRing", "deleteId:$deleteId")
        context.contentResolver.delete(
            audioContentUri,
            MediaStore.MediaColumns.DATA + "=?",
            arrayOf(file.absolutePath)
        )
        newUri = context.contentResolver.insert(audioContentUri, values)
        cursor.close()
    } catch (exception: Exception) {
        // Any failure here, including a null cursor, leaves newUri null, so nothing is set and no
        // toast appears.
        printStackTraceWhenDebug(exception)
    }
    if (newUri != null) {
        val currentId = defaultUri?.lastPathSegment ?: ""
        // Only TYPE_RINGTONE is ever written. For other types the new uri is used only if the old
        // default was the deleted row; otherwise the old default is kept.
        val target = if (ringtoneType == RingtoneManager.TYPE_RINGTONE || currentId == deleteId) {
            newUri
        } else {
            defaultUri
        }
        RingtoneManager.setActualDefaultRingtoneUri(
            context,
            RingtoneManager.TYPE_RINGTONE,
            target
        )
        ViewUtils.showToast(R.string.set_ring_success)
    }
}
