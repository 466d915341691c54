package free.local.mp3.music.player.service

import android.app.IntentService
import android.content.Intent
import free.local.mp3.music.player.colorful.bean.IconSkin
import free.local.mp3.music.player.colorful.bean.SkinBean
import java.io.File
import unnamed.LogUtil
import unnamed.SkinManager2
import unnamed.SkinStorage
import unnamed.h10
import unnamed.i00
import unnamed.i10
import unnamed.j00
import unnamed.oz
import unnamed.sz

/**
 * Each intent triggers one pass over SkinManager2.getSkins(); skins already available are not
 * fetched again.
 */
class DownloadSkinService : IntentService("DownloadSkinService") {
    private val downloadListener = DownloadTaskListener()

    /**
     * 下载所有在线皮肤
     */
    private fun downloadIconSkins() {
        val skinBeans = SkinManager2.getSkins()
        val iconSkinBeans = ArrayList<SkinBean>()
        for (skinBean in skinBeans) {
            // Only IconSkin entries that SkinManager2.isSkinAvailable rejects are queued. Every
            // other skin type is skipped.
            if (skinBean is IconSkin && !SkinManager2.isSkinAvailable(skinBean.name)) {
                iconSkinBeans.add(skinBean)
            }
        }

        for (skinBean in iconSkinBeans) {
            downloadSkin(skinBean)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        downloadIconSkins()
    }

    private fun downloadSkin(skinBean: SkinBean) {
        val skinName = SkinManager2.getDisplayName(skinBean)

        val st = File(SkinStorage.getSkinDir(this), "$skinName.zip")
        val status = sz.b(
            "https://cdn.example/musicplayer/skins/${skinName}103.zip",
            SkinStorage.getSkinDir(this),
            "${skinName}.zip",
        )
        // Returns only when the zip exists and status equals sz.a.COMPLETED. A COMPLETED status
        // with the file gone starts a fresh download.
        if (st.exists() && status == sz.a.COMPLETED) {
            return
        }
        // When status is sz.a.RUNNING nothing new is built, only logged.
        if (status != sz.a.RUNNING) {
            val builder = oz.a(
                "https://cdn.example/musicplayer/skins/${skinName}103.zip",
                SkinStorage.getSkinDir(this),
                "${skinName}.zip",
            )
            builder.b(10)
            builder.a(5)
            val downloadTask = builder.a()
            // 剩余重试次数
            downloadTask.a(4396, 20)
            downloadTask.a(downloadListener)

        } else {
            LogUtil.d("download status>>>>$status")
        }

    }


    class DownloadTaskListener : h10() {
        override fun a(task: oz, model: i10.b) {
            LogUtil.d("DownloadTask", "taskStart service:${task.e()}")
        }

        override fun a(
            task: oz,
            cause: i00,
            e: Exception?,
            model: i10.b
        ) {
            LogUtil.d("DownloadTask", "task:${task.a()} taskEnd:${cause} realCause：${e?.message}")
            if (cause != i00.COMPLETED) {
                // A missing or non-Int tag reads as Int.MIN_VALUE and stops retrying. The count
                // drops by one before task.a(this) is called again.
                if ((task.a(4396) as? Int ?: Int.MIN_VALUE) > 0) {
                    var sig = task.a(4396) as Int
                    sig--
                    task.a(4396, sig)
                    task.a(this)
                }
            }
        }

        override fun a(task: oz, current: Long, total: Long) {
            // A total of 0 makes this division yield NaN or Infinity. It only affects the log.
            LogUtil.d("DownloadTask", "progress>>${task.a()}:${current * 100F / total}")
        }

        override fun a(
            task: oz,
            count: Int,
            current: Long,
            total: Long
        ) {

            LogUtil.d("DownloadTask", "connected")
        }

        override fun a(task: oz, cause: j00) {

            LogUtil.d("DownloadTask", "retry")
        }
    }
}
