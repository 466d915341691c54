package free.local.mp3.music.player.service

import android.app.IntentService
import android.content.Intent
import free.local.mp3.music.player.colorful.bean.IconSkin
import free.local.mp3.music.player.colorful.bean.SkinBean
import android.content.Context
import com.tencent.mmkv.MMKV
import free.local.mp3.music.player.R
import java.io.File
import unnamed.LogUtil
import unnamed.SkinManager
import skin.support.utils.SkinFileUtils
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil

/**
 * Each intent triggers one pass over SkinManager.skins; skins already available are not
 * fetched again.
 */
class DownloadSkinService : IntentService("DownloadSkinService") {
    private val downloadListener = DownloadTaskListener()

    /**
     * 下载所有在线皮肤
     */
    private fun downloadIconSkins() {
        val skinBeans = SkinManager.skins
        val iconSkinBeans = ArrayList<SkinBean>()
        for (skinBean in skinBeans) {
            // Only IconSkin entries that SkinManager.isSkinAvailable rejects are queued. Every
            // other skin type is skipped.
            if (skinBean is IconSkin && !SkinManager.isSkinAvailable(skinBean.name)) {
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
        val skinName = SkinManager.getDisplayName(skinBean)

        val skinZip = File(SkinFileUtils.getSkinDir(this), "$skinName.zip")
        val status = StatusUtil.getStatus(
            skinUrl(this, skinName),
            SkinFileUtils.getSkinDir(this),
            "${skinName}.zip",
        )
        // Returns only when the zip exists and status equals StatusUtil.Status.COMPLETED. A COMPLETED status
        // with the file gone starts a fresh download.
        if (skinZip.exists() && status == StatusUtil.Status.COMPLETED) {
            return
        }
        // When status is StatusUtil.Status.RUNNING nothing new is built, only logged.
        if (status != StatusUtil.Status.RUNNING) {
            val builder = DownloadTask.Builder(
                skinUrl(this, skinName),
                SkinFileUtils.getSkinDir(this),
                "${skinName}.zip",
            )
            builder.setMinIntervalMillisCallbackProcess(10)
            builder.setConnectionCount(5)
            val downloadTask = builder.build()
            // 剩余重试次数
            downloadTask.addTag(4396, 20)
            downloadTask.enqueue(downloadListener)

        } else {
            LogUtil.debug("download status>>>>$status")
        }

    }


    companion object {
        /** MMKV key of the skin server's address, which overrides the string skin_server (e.g. in tests). */
        const val KEY_SKIN_SERVER = "skin_server"

        /** Where the icon skin skinName is fetched: <skin server>skins/<skinName>103.zip. */
        fun skinUrl(context: Context, skinName: String): String {
            val server = MMKV.defaultMMKV().decodeString(KEY_SKIN_SERVER, context.getString(R.string.skin_server))
            return "${server}skins/${skinName}103.zip"
        }
    }

    class DownloadTaskListener : DownloadListener1() {
        override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
            LogUtil.debug("DownloadTask", "taskStart service:${task.url}")
        }

        override fun taskEnd(
            task: DownloadTask,
            cause: EndCause,
            e: Exception?,
            model: Listener1Assist.Listener1Model
        ) {
            LogUtil.debug("DownloadTask", "task:${task.id} taskEnd:${cause} realCause：${e?.message}")
            if (cause != EndCause.COMPLETED) {
                // A missing or non-Int tag reads as Int.MIN_VALUE and stops retrying. The count
                // drops by one before task.enqueue(this) is called again.
                if ((task.getTag(4396) as? Int ?: Int.MIN_VALUE) > 0) {
                    var retriesLeft = task.getTag(4396) as Int
                    retriesLeft--
                    task.addTag(4396, retriesLeft)
                    task.enqueue(this)
                }
            }
        }

        override fun progress(task: DownloadTask, current: Long, total: Long) {
            // A total of 0 makes this division yield NaN or Infinity. It only affects the log.
            LogUtil.debug("DownloadTask", "progress>>${task.id}:${current * 100F / total}")
        }

        override fun connected(
            task: DownloadTask,
            count: Int,
            current: Long,
            total: Long
        ) {

            LogUtil.debug("DownloadTask", "connected")
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

            LogUtil.debug("DownloadTask", "retry")
        }
    }
}
