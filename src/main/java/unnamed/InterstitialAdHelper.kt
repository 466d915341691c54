/*
 * Decides whether to show an interstitial ad, handing control back to the caller through a
 * callback. showInterstitialAd returns at once for VIP users and during ban periods. Unless
 * forced, it also needs a minimum gap since the stored last time and a cached ad. Otherwise it
 * loads through the shared AdCache and reacts to the Logger events. A backup load refills the
 * cache after a miss, a failure, a forced show or a close.
 */
package unnamed

import android.util.Log
import com.google.android.gms.ads.InterstitialAd
import com.tencent.mmkv.MMKV
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.play.PlayControlManager

object InterstitialAdHelper {
    /**
     * When isEnabled() is false, the splash_wait string from MMKV is parsed, so a non-numeric
     * value throws while this object initializes.
     */
    private val waitSeconds = if (isEnabled()) 5L else {
        MMKV.defaultMMKV().decodeString("splash_wait", 5.toString()).toLong()
    }
    /**
     * The wait is passed in milliseconds: 5 seconds becomes 5000.
     */
    private val interstitialAd = AdCache("ad_inter", waitSeconds * 1000, tag = toString())

    fun getInterstitialAd(): AdCache {
        return interstitialAd
    }

    fun showInterstitialAd(force: Boolean = false, callback: () -> Unit) {
        if (PlayControlManager.isVip() || App.isInBanPeriod("last_ban_day")) {
            callback()
            return
        }
        if (App.isInBanPeriod("ad_inter")) {
            callback()
            return
        }
        // Calls callback before show, so the caller goes on at once; only the two listed ad types
        // reach callback here.
        val interAdShower: (AdWrapper) -> Unit = {
            AnalyticsEvents.AdEvents.ifEnabled()?.reportInterstitialSucceed()
            val ad = it.ad
            when (ad) {
                is InterstitialAd -> {
                    callback()
                    if (ad.isLoaded) ad.show()
                }
                is com.facebook.ads.InterstitialAd -> {
                    callback()
                    if (!ad.isAdInvalidated) ad.show()
                }
            }
        }
        // Loads into the same cache again with a logger that ignores every event.
        val backup: () -> Unit = {
            Log.i("InterAdHelper", "请求备用广告")
            interstitialAd.load(AdConfig2.getOrInit(), object : Logger {
                override fun info(channel: String?, key: String) {
                }

                override fun infoWithArg(channel: String, key: String, value: Any) {
                }

                override fun logEvent(channel: String, adWrapper: AdWrapper) {
                }

                override fun warn(channel: String, key: String) {
                }

                override fun error(channel: String, key: String) {
                }

                override fun debug(channel: String, key: String) {
                }
            })
        }
        // With splash_between at 30, a last time 20 or 30 s ago blocks the ad and 31 s ago allows
        // it; a missing time of 0 makes the gap huge.
        val lastClickTime = MMKV.defaultMMKV().decodeLong("splash_last_time", 0L)
        val adInterTime = if (isEnabled()) 10L else {
            MMKV.defaultMMKV().decodeString("splash_between", "30").toLong()
        }
        if (!force) {
            val elapsed = System.currentTimeMillis() - lastClickTime
            // too soon since the last ad, or nothing cached yet
            if (elapsed / 1000 <= adInterTime || interstitialAd.findAd { true } == null) {
                // With no cached ad, one is requested for later and the caller continues without
                // an ad.
                if (interstitialAd.findAd { true } == null) {
                    Log.i("InterAdHelper", "无缓存  不展示")
                    backup()
                    callback()
                    return
                }
                // Too soon, and an ad is cached: the caller goes on without an ad.
                Log.i("InterAdHelper", "时机未到:${(System.currentTimeMillis() - lastClickTime) / 1000} < $adInterTime")
                callback()
                return
            }
        }
        Log.i("InterAdHelper", "请求广告并展示")
        // Forced calls are not reported as requests.
        if (!force)
            AnalyticsEvents.AdEvents.ifEnabled()?.reportInterstitialRequest()
        // The logger methods stand in for ad events: debug is close, warn is show, infoWithArg is
        // failure and logEvent is prepared.
        interstitialAd.load(AdConfig2.getOrInit(), object : Logger {
            override fun debug(channel: String, key: String) {
                Log.i("InterAdHelper", "onAdClose")
                // A closed ad is destroyed before the backup load and the cache reload.
                interstitialAd.getAd(key)?.destroy()
                backup()
                interstitialAd.reload()
            }

            override fun error(channel: String, key: String) {
                Log.i("InterAdHelper", "onAdClick")
            }

            override fun warn(channel: String, key: String) {
                Log.i("InterAdHelper", "onAdShow")
                AnalyticsEvents.AdEvents.ifEnabled()?.reportInterstitialExhibition()
            }

            override fun info(channel: String?, key: String) {
                Log.i("InterAdHelper", "onAdRequest")
            }

            override fun infoWithArg(channel: String, key: String, value: Any) {
                Log.i("InterAdHelper", "onAdFailed")
                // A failed load still calls callback, so the caller is not left waiting.
                backup()
                callback()
            }

            override fun logEvent(channel: String, adWrapper: AdWrapper) {
                Log.i("InterAdHelper", "onAdPrepared")
                // A forced call does not pass the prepared ad to interAdShower; it continues and
                // requests a backup.
                if (force) {
                    callback()
                    backup()
                } else {
                    interAdShower(adWrapper)
                }
            }

        }, show = true)
    }
}
