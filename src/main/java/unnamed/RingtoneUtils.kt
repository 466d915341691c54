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
 * music, then sets it as the default for the given type.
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
        cursor.close()
        Log.e("AGameRing", "deleteId:$deleteId")
        context.contentResolver.delete(
            audioContentUri,
            MediaStore.MediaColumns.DATA + "=?",
            arrayOf(file.absolutePath)
        )
        newUri = context.contentResolver.insert(audioContentUri, values)
    } catch (exception: Exception) {
        // Any failure here, including a null cursor, leaves newUri null, so nothing is set and no
        // toast appears.
        printStackTraceWhenDebug(exception)
    }
    if (newUri != null) {
        val currentId = defaultUri?.lastPathSegment ?: ""
        // The phone ringtone takes the new uri when it is the type asked for, or when the old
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
        // A notification or alarm type gets its own default set to the new uri.
        if (ringtoneType != RingtoneManager.TYPE_RINGTONE) {
            RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, newUri)
        }
        ViewUtils.showToast(R.string.set_ring_success)
    }
}
