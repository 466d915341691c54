// Stand-in for the download library's set-up facade this app names `Downloader` (in package
// `unnamed`; the library itself is okdownload, which is served). init turns on okdownload's own
// console log and setLogger hangs the app's logger on okdownload's log hook (Util.setLogger).
package unnamed

import com.liulishuo.okdownload.core.Util

object Downloader {
    interface Logger {
        fun warn(tag: String?, message: String)
        fun debug(tag: String?, message: String)
    }

    fun init() {
        Util.enableConsoleLog()
    }

    fun setLogger(logger: Logger) {
        Util.setLogger(object : Util.Logger {
            override fun e(tag: String?, msg: String?, e: Exception?) {
                logger.warn(tag, "$msg ${e ?: ""}")
            }

            override fun w(tag: String?, msg: String?) {
                logger.warn(tag, msg.toString())
            }

            override fun d(tag: String?, msg: String?) {
                logger.debug(tag, msg.toString())
            }

            override fun i(tag: String?, msg: String?) {
                logger.debug(tag, msg.toString())
            }
        })
    }
}
