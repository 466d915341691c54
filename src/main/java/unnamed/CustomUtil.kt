/*
 * Shared helpers: a per-day action counter stored in the default MMKV store, a duration formatter,
 * and background runners on GlobalScope that catch errors and print them through
 * printStackTraceWhenDebug. The LitePal extensions pass their work to runOnBackground, so saves
 * and deletes finish after the call returns.
 */
package unnamed

import com.blankj.utilcode.util.TimeUtils
import com.tencent.mmkv.MMKV

import free.local.mp3.music.player.modle.SongInfo

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.litepal.crud.LitePalSupport
import androidx.lifecycle.MutableLiveData

/** 每天的action计数，当天计数从target-1增加到target时回调targetCallBack*/
fun countDailyAction(name: String, target: Int, targetCallBack: () -> Unit) {
    // Each count is stored under the key "<name>_<yyyy-MM-dd>", and "<name>_lastDay" holds the day
    // that was last started.
    val currentDay = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
    val todayCount: Int = MMKV.defaultMMKV().decodeInt("${name}_$currentDay", 0)
    if (todayCount == 0) {
        // nothing recorded
        // 先检查上次记录的日期
        val lastDay: String? = MMKV.defaultMMKV().decodeString("${name}_lastDay", null)
        // On a new day the previous day's count key is removed, so each name keeps at most one day
        // key.
        if (lastDay != currentDay) {
            // 已经是新的一天了
            MMKV.defaultMMKV().removeValueForKey("${name}_$lastDay")
            MMKV.defaultMMKV().encode("${name}_lastDay", currentDay)
        }
        MMKV.defaultMMKV().encode("${name}_$currentDay", 1)
        // With target 1 the first call already reaches it.
        if (target == 1) {
            targetCallBack()
        }
    } else if(todayCount < target){
        // increment
        MMKV.defaultMMKV().encode("${name}_$currentDay", todayCount + 1)
        // The count stops at target, so the callback fires once a day. For example, with target 3
        // it fires on the third call and later calls change nothing. A target of 0 or less never
        // fires.
        if (todayCount == target - 1) {
            targetCallBack()
        }
    }
}

/**
 * Example: 3,725,000 ms is 1 h 2 min 5 s, which gives "01:02:05". 65,000 ms gives "01:05", because
 * a zero hour part is dropped.
 */
fun formatDuration(durationMs: Long): String {
    val totalSeconds = durationMs / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    val hoursString = if (hours < 10) "0$hours" else "$hours"
    val minutesString = if (minutes < 10) "0$minutes" else "$minutes"
    val secondsString = if (seconds < 10) "0$seconds" else "$seconds"
    return if (hours > 0) "$hoursString:$minutesString:$secondsString" else "$minutesString:$secondsString"
}


fun LitePalSupport.saveOrUpdateAndExecute(vararg f: String) = runOnBackground { saveOrUpdate(*f) }
fun LitePalSupport.deleteAndExecute() = runOnBackground { delete() }
fun SongInfo.toList(): List<SongInfo> = listOf(this)

fun String.toSongInfo(): SongInfo? {
    return MusicCache.songsByPath.value?.get(this@toSongInfo)
}

/**
 * Throws a NullPointerException when the LiveData holds no value.
 */
fun <T> MutableLiveData<T>.notNullValue(): T = this.getValue()!!

fun <T> runRequest(
    request: () -> T,
    success: (T) -> Unit
) {
    // request runs off the main thread. success runs on Main only if request returned, and
    // exceptions from either one are caught and printed.
    GlobalScope.launch {
        try {
            val result = request()
            // 切换到主线程
            withContext(Dispatchers.Main) {
                success(result) // 处理请求成功的数据
            }
        } catch (e: Throwable) {
            e.printStackTraceWhenDebug()
        }
    }
}

fun runOnBackground(h: () -> Any?) {
    GlobalScope.launch {
        try {
            h()
        } catch (t: Throwable) {
            t.printStackTraceWhenDebug()
        }
    }
}

val isTestMode: Boolean
    get() = false

/** The test-mode switch, isTestMode. */
fun isEnabled(): Boolean = isTestMode
