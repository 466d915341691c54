/*
 * Walks external storage recursively, adds audio files to the song database, and then refreshes
 * the cache. onCreate arms scanPending and onHandleIntent clears it on the first intent, so only
 * the first intent delivered to a service instance scans; later intents handled while that
 * instance is alive return at once. A scan posts ScanningChange(true), loads PlaySongMapper (whose
 * suffix list the file filter reads), recurses through scanDirectory, refreshes MusicCache and
 * posts ScanningChange(false). minLength is read from the intent before the walk and is shared
 * with the filter.
 */
package free.local.mp3.music.player.service

import android.app.IntentService
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.modle.SongInfo
import java.io.File
import java.io.FileFilter
import java.util.Locale
import com.blankj.utilcode.util.EncryptUtils
import unnamed.LogUtil
import unnamed.MusicCache
import unnamed.MusicDao
import unnamed.PlaySongMapper
import unnamed.ScanningChange
import unnamed.SongConverter
import unnamed.ViewUtils
import unnamed.printStackTraceWhenDebug
import org.greenrobot.eventbus.EventBus

class FullScanService : IntentService("ScanService") {

    private var scanPending = false

    override fun onCreate() {
        scanPending = true
        super.onCreate()
    }

    override fun onHandleIntent(intent: Intent?) {
        if (!scanPending) {
            return
        }
        scanPending = false
        // 正在扫描数据
        EventBus.getDefault().post(ScanningChange(true))
        // A null intent or a missing extra gives 0, which lets every matching file through both
        // length checks.
        minLength = intent?.getLongExtra("minLength", 0) ?: 0
        val start = System.currentTimeMillis()
        LogUtil.debug("扫描", "开始：$start $minLength")
        // The mapper is loaded before the walk because the filter asks it for the accepted
        // suffixes on every file.
        val mapper = PlaySongMapper.get()
        mapper.init()
        mapper.load()

        val rootFile = Environment.getExternalStorageDirectory()
        scanDirectory(rootFile)
        // 刷新数据
        MusicCache.refreshAll();
        EventBus.getDefault().post(ScanningChange(false))
        // 扫描完毕
        Log.i("扫描", "结束,耗时" + (System.currentTimeMillis() - start))
        ViewUtils.showToast(R.string.scan_finished)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start request, including those whose intent onHandleIntent then skips
        // because scanPending is already false.
        ViewUtils.showToast(R.string.full_scan_started)
        return super.onStartCommand(intent, flags, startId)
    }

    private var minLength: Long = 0

    private fun scanDirectory(
        parentDir: File
    ) {
        // The work happens inside accept: files are checked and stored, directories are recursed
        // into, and the list returned by listFiles is not used.
        parentDir.listFiles(object : FileFilter {
            override fun accept(file: File): Boolean {
                if (file.isFile) {
                    try {
                        // A path with no dot yields the whole path as its suffix and so fails the
                        // lookup. For /x/a.mp3 the suffix is mp3, uppercased to MP3, which must
                        // appear in that form in getSuffixes.
                        val suffix = file.absolutePath.substringAfterLast(".")

                        val suffixes: List<String> = PlaySongMapper.get().getSuffixes()
                        if (suffixes.indexOf(suffix.uppercase(Locale.getDefault())) < 0) {
                            return false
                        }
                        // The same minLength is compared with the file size in bytes here and with
                        // the duration in milliseconds below.
                        if (file.length() >= minLength) {
                            val song = MusicDao.SongDao.findByPath(file.absolutePath)
                            if (song == null) {
                                Log.i("scanFile yes", file.absolutePath)
                                val newSong = SongInfo(
                                    file.absolutePath,
                                    EncryptUtils.encryptMD5ToString(file.absolutePath),
                                    App.instance.getString(R.string.unknown_message),
                                    file.name.substringBeforeLast(".")
                                )
                                newSong.album = App.instance.getString(R.string.unknown_message)
                                newSong.genres = App.instance.getString(R.string.unknown_message)
                                newSong.insertTime = System.currentTimeMillis()
                                // readDuration gives 0 for unreadable files, so with minLength
                                // above 0 such files are dropped before anything is saved.
                                newSong.duration = readDuration(file.absolutePath).toLong()
                                if (newSong.duration < minLength) {
                                    return false
                                }
                                newSong.size = file.length()
                                // Each new song takes the current maximum plus one, so 41 becomes
                                // 42, and songs found in one pass get increasing indexes in scan
                                // order.
                                newSong.sortIndex = MusicDao.SongDao.getMaxSortIndex() + 1
                                newSong.defaultAlbumIndex =
                                    MusicDao.SongDao.getMaxDefaultAlbumIndex() + 1
                                MusicDao.SongDao.saveOrUpdate(SongConverter.convert(newSong))
                            } else {
                                // A known song is changed only when it is flagged deleted, and it
                                // is restored only if its stored duration reaches minLength. A
                                // known song that is not deleted counts as accepted without a
                                // write.
                                if (song.deleted) {
                                    if (song.duration < minLength) return false
                                    song.deleted = false
                                    MusicDao.SongDao.saveOrUpdate(SongConverter.convert(song))
                                }
                            }
                            return true
                        }
                    } catch (e: Exception) {
                        e.printStackTraceWhenDebug()
                    }
                    return false
                }
                val parent = file.parentFile
                Log.i("loadSongsFromMediaStore", parent.path.toString())
                // Skips the Android folder and hidden folders. Under a parent whose lowercased
                // name equals the literal below, only the two named subfolders are scanned.
                if (file.name != "Android" && !file.name.startsWith(".")) {
                    val parent = file.parentFile
                    if (parent?.name?.lowercase() == "tencent") {
                        if (file.name == "MicroMsg" || file.name == "QQfile_recv") {
                            scanDirectory(file)
                        }
                    } else {
                        scanDirectory(file)
                    }
                }
                return false
            }

        })
    }

    /**
     * Returns the duration in milliseconds from the file's metadata, or 0 when it is missing, is
     * not an integer, or the source can't be opened.
     */
    private fun readDuration(path: String): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return if (!TextUtils.isEmpty(duration)) {
                duration!!.toInt()
            } else 0
        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
        } finally {
            // Released on every path, a file that can't be read included.
            retriever.release()
        }
        return 0
    }
}
