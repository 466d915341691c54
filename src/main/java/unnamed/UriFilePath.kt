/*
 * Converts between files, content Uris and file-system paths for sharing and media access.
 * getShareableUri builds a FileProvider Uri on Android N and later, and swaps in a MediaStore
 * audio Uri when the provider reports an audio type. getRealPathFromUri routes to getPathFromUri,
 * which picks a strategy by document authority or Uri scheme: splitting document ids, querying the
 * DATA column, or, for one photos provider, decoding the image and inserting it into MediaStore.
 * getPicDir picks a storage directory for pictures.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.yalantis.ucrop.util.FileUtils
import free.local.mp3.music.player.app.App
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

fun findOrInsertAudioUri(context: Context, file: File): Uri? {
    val absolutePath = file.absolutePath
    val cursor = context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.Audio.Media._ID),
        MediaStore.Audio.Media.DATA + "=? ",
        arrayOf(absolutePath),
        null)
    if (cursor != null && cursor.moveToFirst()) {
        val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
        cursor.close()
        val baseUri = Uri.parse("content://media/external/audio/media")
        return Uri.withAppendedPath(baseUri, "" + id)
    }
    cursor?.close()
    if (file.exists()) {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, absolutePath)
        return context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
    }
    return null
}

fun getShareableUri(context: Context, file: File): Uri? {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        return Uri.fromFile(file)
    } else {
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths, and that is not caught here.
        val uri = FileProvider.getUriForFile(
            context, App.instance.packageName + ".provider", file)
        val contentResolver = context.contentResolver
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return uri
        }
        val mimeType = contentResolver.getType(uri)
        // A blank type is only logged, and the FileProvider Uri is returned unchanged.
        if (mimeType.isNullOrBlank()) {
            LogUtil.log("分享异常", mimeType)
        } else {
            // Any type containing "audio/", for example audio/mpeg, is replaced by the MediaStore
            // Uri, which can be null when the file does not exist.
            if (mimeType.contains("audio/")) {
                return findOrInsertAudioUri(context, file)
            }
        }
        return uri
    }
}

@SuppressLint("NewApi")
fun getPathFromUri(context: Context, uri: Uri): String? {
    // DocumentProvider
    val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
        // ExternalStorageProvider
        if (isExternalStorageDocument(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            // An id such as "primary:Music/a.mp3" splits into ["primary", "Music/a.mp3"] and maps
            // to the external storage root plus "/Music/a.mp3"; other volumes fall through to
            // null.
            val split = docId.split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            val type = split[0]
            if ("primary".equals(type, ignoreCase = true)) {
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            }
        } else if (isDownloadsDocument(uri)) {
            // DownloadsProvider
            val id = DocumentsContract.getDocumentId(uri)
            // The document id must parse as a Long, or valueOf throws NumberFormatException.
            val contentUri = ContentUris.withAppendedId(Uri.parse(
                    "content://downloads/public_downloads"), java.lang.Long.valueOf(id))
            return FileUtils.getDataColumn(context, contentUri, null, null)
        } else if (isMediaDocument(uri)) {
            // MediaProvider
            val docId = DocumentsContract.getDocumentId(uri)
            // An id like "audio:42" gives type "audio" and queries the audio table for _id 42; an
            // unknown type leaves contentUri null.
            val split = docId.split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()

            val type = split[0]

            var contentUri: Uri? = null
            if ("image" == type) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else if ("video" == type) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else if ("audio" == type) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
            return FileUtils.getDataColumn(context, contentUri,
                "_id=?", arrayOf(split[1]))
        }
    } else {
        // For non-document Uris the scheme must be non-null; content Uris are resolved by
        // authority, and file Uris return their path.
        val uriScheme = uri.scheme!!
        if ("content".equals(uriScheme, ignoreCase = true)) {
            // The first photos authority yields the last path segment; the second yields the
            // string of a newly inserted MediaStore image Uri rather than a file path.
            if (isGooglePhotosContentUri(uri)) return uri.lastPathSegment
            else if (isGooglePhotosProviderUri(uri)) return getPathFromBitmapStream(context, uri)
            return getDataColumn(context, uri)
        } else if ("file".equals(uriScheme, ignoreCase = true)) {
            val filePath = uri.path!!
            return "" + filePath
        }
    }
    // Reached for unmatched document authorities, non-primary volumes and schemes other than
    // content and file.
    return null
}

// Determine whether the Uri authority is MediaProvider
fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
}

fun isGooglePhotosContentUri(uri: Uri): Boolean {
    return "com.google.android.apps.photos.content" == uri.authority
}

// Google Photos provider
fun isGooglePhotosProviderUri(uri: Uri): Boolean {
    return "com.google.android.apps.photos.contentprovider" == uri.authority
}

/**
 * Decodes the image and re-inserts it into MediaStore. Returns null for a Uri without an authority,
 * a stream that can't be opened or an image that can't be decoded. The stream is closed in every case.
 */
fun getPathFromBitmapStream(context: Context, uri: Uri): String? {
    uri.authority ?: return null
    var input: InputStream? = null
    try {
        input = context.contentResolver.openInputStream(uri)
        val bitmap = BitmapFactory.decodeStream(input) ?: return null
        return saveBitmapToUri(context, bitmap).toString()
    } catch (e: FileNotFoundException) {
        printStackTraceWhenDebug(e)
    } finally {
        try {
            input?.close()
        } catch (e: IOException) {
            printStackTraceWhenDebug(e)
        }
    }
    return null
}

/**
 * Reads the DATA column of the first row, or null when there is no row. Throws if the query
 * returns null or the column is missing. The cursor is always closed.
 */
fun getDataColumn(context: Context, uri: Uri): String? {
    var cursor: Cursor? = null
    try {
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(column)
        cursor = context.contentResolver.query(uri, projection, null, null, null)
        val nonNullCursor = cursor!!
        val columnIndex = nonNullCursor.getColumnIndexOrThrow(column)
        return if (nonNullCursor.moveToFirst()) nonNullCursor.getString(columnIndex) else null
    } finally {
        cursor?.close()
    }
}

/**
 * Returns Uri.parse of the string that insertImage returns; the image is inserted with the title
 * "Title" and no description.
 */
fun saveBitmapToUri(context: Context, bitmap: Bitmap): Uri {
    val stream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
    return Uri.parse(MediaStore.Images.Media.insertImage(
        context.contentResolver, bitmap, "Title", null))
}

fun getRealPathFromUri (context:Context, uri:Uri):String? {
    // From KitKat on, document Uris are handled; older versions go straight to the DATA column
    // query.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        getPathFromUri(context, uri)
    } else {
        getDataColumn(context, uri)
    }
}

/*  Determine whether the Uri authority is ExternalStorageProvider */
fun isExternalStorageDocument (uri:Uri):Boolean {
    return "com.android.externalstorage.documents" == uri.authority
}

fun isDownloadsDocument (uri:Uri):Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
}

/**
 * Returns the app's external Pictures directory, or its internal files directory when that is unavailable.
 */
fun getPicDir(context: Context): String {
    // Uses getExternalFilesDir only when external storage is mounted and the directory either
    // exists or can be created.
    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        val dir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (dir != null && (dir.exists() || dir.mkdirs())) {
            return dir.absolutePath
        }
    }
    return context.filesDir.absolutePath
}
