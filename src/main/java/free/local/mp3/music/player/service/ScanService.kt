/*
 * Reloads song data without walking storage. It posts ScanningChange(true), initializes and loads
 * PlaySongMapper, refreshes MusicCache and then posts ScanningChange(false), so listeners see the
 * start and the end around the work, and it logs the elapsed time.
 */
package free.local.mp3.music.player.service

import android.app.IntentService
import android.content.Intent
import unnamed.LogUtil
import unnamed.MusicCache
import unnamed.PlaySongMapper
import unnamed.ScanningChange
import org.greenrobot.eventbus.EventBus

class ScanService : IntentService("ScanService") {

    override fun onHandleIntent(intent: Intent?) {
        val start = System.currentTimeMillis()
        LogUtil.debug("扫描", "开始：$start")
        // 正在扫描数据
        EventBus.getDefault().post(ScanningChange(true))
        val mapper = PlaySongMapper.get()
        mapper.init()
        mapper.load()

        // 刷新数据
        MusicCache.refreshAll();
        EventBus.getDefault().post(ScanningChange(false))
        // 扫描完毕
        LogUtil.debug("扫描", "结束,耗时" + (System.currentTimeMillis() - start))

    }
}
