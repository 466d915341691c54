/*
 * Holds an ad configuration whose every value, timings included, is kept as a String, so callers
 * must parse numbers themselves.
 */
package free.local.mp3.music.player.bean

data class AdConfig(
        val flow: String,
        val inter: String,
        val reward: String,
        val version: String,
        val request_time: String,
        val splash_between: String,
        val setting_between: String,
        val splash_wait: String,
        val ad_time_out: String,
        val detail_between_count: String,
        val detail_between_time: String,
        val common_between_time: String,
        val update_content: String
) {
    /**
     * Key names spelled the same as the matching constructor fields, for reading or writing single
     * settings by name; version and update_content have no key here.
     */
    companion object {
        const val INTER = "inter"
        const val FLOW = "flow"
        const val REWARD = "reward"
        const val SPLASH_BETWEEN = "splash_between"
        const val SETTING_BETWEEN = "setting_between"
        const val DETAIL_BETWEEN_COUNT = "detail_between_count"
        const val SPLASH_WAIT = "splash_wait"
        const val REQUEST_TIME = "request_time"
        const val AD_TIME_OUT = "ad_time_out"
        const val DETAIL_BETWEEN_TIME = "detail_between_time"
        const val COMMON_BETWEEN_TIME = "common_between_time"
    }
}
