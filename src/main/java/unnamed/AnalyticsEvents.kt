/*
 * Sends user-action and ad events to both AppsFlyer and Firebase Analytics through one companion
 * function, track, which attaches a single "name" parameter to every event. Nested singleton
 * objects group the reports by screen or feature, and each report method pairs a fixed event ID
 * with a default label that callers may replace. Ad request reports also send a shared total
 * event, and ad exhibitions pass a daily threshold of 10 to countDailyAction. The file keeps no
 * state of its own.
 */
package unnamed

import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.tencent.mmkv.MMKV
import free.local.mp3.music.player.app.App

/**
 * Holds no instance members; all reporting goes through the companion's track and the nested
 * objects, so callers never need an instance of this class.
 */
class AnalyticsEvents {
    companion object {
        /**
         * Every report in this file ends here: the same eventID goes to both SDKs, and name is the
         * only parameter sent, under the key "name" in each.
         */
        fun track(name: String, eventID: String) {
            // Only the debug log depends on isEnabled(); both SDK calls below run whatever it
            // returns.
            if (isEnabled()) LogUtil.debug("事件上报:$eventID $name")
            // AppsFlyer takes a map of event values, so the label is wrapped in a one-entry
            // HashMap keyed "name".
            val values = HashMap<String, Any>()
            values["name"] = name
            // App.instance is the application context for both SDKs, so track must not run before
            // App.instance is set.
            AppsFlyerLib.getInstance().trackEvent(App.instance, eventID, values)
            // Firebase takes a Bundle instead of a map; the key is the same "name" so both
            // dashboards can be matched on it.
            val bundle = Bundle().apply {
                putString("name", name)
            }
            FirebaseAnalytics.getInstance(App.instance).logEvent(eventID, bundle)
        }
    }

    /**
     * Home screen reports; the event IDs fall into three groups with the prefixes home_, lable_
     * and sysfolder_, one ID per method.
     */
    object HomeEvents {
        @JvmOverloads
        fun reportCreatePlaylist(name: String = "创建歌单") {
            track(name, "home_create")
        }
        @JvmOverloads
        fun reportSearch(name: String = "搜索") {
            track(name, "home_search")
        }
        @JvmOverloads
        fun reportToolbar(name: String = "工具栏") {
            track(name, "home_tools")
        }
        @JvmOverloads
        fun reportAlbumTab(name: String = "标签_专辑") {
            track(name, "lable_album")
        }
        @JvmOverloads
        fun reportAllTab(name: String = "标签_全部") {
            track(name, "lable_all")
        }
        @JvmOverloads
        fun reportArtistTab(name: String = "标签_歌手") {
            track(name, "lable_artist")
        }
        @JvmOverloads
        fun reportFolderTab(name: String = "标签_文件夹") {
            track(name, "lable_folder")
        }
        @JvmOverloads
        fun reportGenreTab(name: String = "标签_流派") {
            track(name, "lable_genre")
        }
        @JvmOverloads
        fun reportPlaylistTab(name: String = "标签_播放列表") {
            track(name, "lable_playlist")
        }
        @JvmOverloads
        fun reportFavoriteFolder(name: String = "系统文件夹_收藏") {
            track(name, "sysfolder_favorite")
        }
        @JvmOverloads
        fun reportRecentFolder(name: String = "系统文件夹_最近播放") {
            track(name, "sysfolder_recent")
        }

        fun ifEnabled(): HomeEvents? = if (isEnabled()) null else this
    }

    /**
     * List screen reports, each of which sends one event whose ID starts with list_.
     */
    object ListEvents {
        @JvmOverloads
        fun reportBatchOperation(name: String = "批量操作") {
            track(name, "list_batch")
        }
        @JvmOverloads
        fun reportPlaySingleFirst(name: String = "手动播放单首歌曲") {
            track(name, "list_play_single")
        }
        @JvmOverloads
        fun reportPlayAll(name: String = "播放全部") {
            track(name, "list_playall")
        }

        fun ifEnabled(): ListEvents? = if (isEnabled()) null else this
    }

    /**
     * PlayingEvents and PlayerEvents share the method names reportPlayQueue and reportPlayState,
     * and the default labels match too. Only the event ID prefix differs, playing_ here and
     * player_ there, so the object chosen decides which event is counted.
     */
    object PlayingEvents {
        @JvmOverloads
        fun reportAddTo(name: String = "加入到") {
            track(name, "playing_addto")
        }
        @JvmOverloads
        fun reportCirculation(name: String = "单曲/队列/随机循环") {
            track(name, "playing_circulation")
        }
        @JvmOverloads
        fun reportFavorite(name: String = "收藏/取消收藏") {
            track(name, "playing_favorite")
        }
        @JvmOverloads
        fun reportPlayQueue(name: String = "播放队列") {
            track(name, "playing_playqueue")
        }
        @JvmOverloads
        fun reportShare(name: String = "分享到") {
            track(name, "playing_share")
        }
        @JvmOverloads
        fun reportPlayState(name: String = "播放状态（播放/暂停）") {
            track(name, "playing_state")
        }

        fun ifEnabled(): PlayingEvents? = if (isEnabled()) null else this
    }

    object PlayerEvents {
        /**
         * Nothing here counts days or plays; reportAppUse3Days and reportMusicPlay10Times send
         * their event each time they are called, so the caller must check the condition first.
         */
        @JvmOverloads
        fun reportAppUse3Days(name: String = "连续使用3天的用户") {
            track(name, "AppUse_3days")
        }
        @JvmOverloads
        fun reportMusicPlay10Times(name: String = "每天播放次数大于10次") {
            track(name, "MusicPlay_10times")
        }
        @JvmOverloads
        fun reportNextSong(name: String = "下一首") {
            track(name, "player_nextsong")
        }
        @JvmOverloads
        fun reportPlaying(name: String = "进入播放详情页") {
            track(name, "player_playing")
        }
        @JvmOverloads
        fun reportPlayQueue(name: String = "播放队列") {
            track(name, "player_playqueue")
        }
        @JvmOverloads
        fun reportPlayState(name: String = "播放状态（播放/暂停）") {
            track(name, "player_state")
        }

        fun ifEnabled(): PlayerEvents? = if (isEnabled()) null else this
    }

    /**
     * Tools menu reports; ToolsEvents.reportShare sends tools_share, which is a different event
     * from playing_share and options_share.
     */
    object ToolsEvents {
        @JvmOverloads
        fun reportEqualizer(name: String = "均衡器") {
            track(name, "tools_equalizer")
        }
        @JvmOverloads
        fun reportRate(name: String = "评价") {
            track(name, "tools_rate")
        }
        @JvmOverloads
        fun reportSetting(name: String = "设置") {
            track(name, "tools_setting")
        }
        @JvmOverloads
        fun reportShare(name: String = "分享") {
            track(name, "tools_share")
        }
        @JvmOverloads
        fun reportSubscription(name: String = "订阅会员") {
            track(name, "tools_subscription")
        }
        @JvmOverloads
        fun reportTheme(name: String = "主题") {
            track(name, "tools_theme")
        }
        @JvmOverloads
        fun reportTiming(name: String = "定时") {
            track(name, "tools_timing")
        }

        fun ifEnabled(): ToolsEvents? = if (isEnabled()) null else this
    }

    /**
     * Settings screen reports, each of which sends one setting_ event.
     */
    object SettingEvents {
        @JvmOverloads
        fun reportLanguage(name: String = "语言设置") {
            track(name, "setting_language")
        }
        @JvmOverloads
        fun reportLocking(name: String = "锁屏组件") {
            track(name, "setting_locking")
        }
        @JvmOverloads
        fun reportUpdateCheck(name: String = "检查更新") {
            track(name, "setting_update")
        }

        fun ifEnabled(): SettingEvents? = if (isEnabled()) null else this
    }

    /**
     * Sends one event for each of the three choices in the update prompt (update_no,
     * update_nomore, update_yep), so the three counts can be compared.
     */
    object UpdateEvents {
        @JvmOverloads
        fun reportUpdateNo(name: String = "暂时不") {
            track(name, "update_no")
        }
        @JvmOverloads
        fun reportUpdateNoMore(name: String = "不再提示") {
            track(name, "update_nomore")
        }
        @JvmOverloads
        fun reportUpdateYep(name: String = "去更新") {
            track(name, "update_yep")
        }

        fun ifEnabled(): UpdateEvents? = if (isEnabled()) null else this
    }

    /**
     * Per-song options menu reports. reportAddToPlaylist here sends options_addto, while
     * BatchEvents.reportAddToPlaylist sends batch_addto.
     */
    object OptionsEvents {
        @JvmOverloads
        fun reportAddToPlaylist(name: String = "添加至歌单") {
            track(name, "options_addto")
        }
        @JvmOverloads
        fun reportEdit(name: String = "编辑") {
            track(name, "options_edit")
        }
        @JvmOverloads
        fun reportFavorite(name: String = "收藏/取消收藏") {
            track(name, "options_favorite")
        }
        @JvmOverloads
        fun reportNext(name: String = "下一个播放") {
            track(name, "options_next")
        }
        @JvmOverloads
        fun reportRing(name: String = "设为铃声") {
            track(name, "options_ring")
        }
        @JvmOverloads
        fun reportShare(name: String = "分享") {
            track(name, "options_share")
        }

        fun ifEnabled(): OptionsEvents? = if (isEnabled()) null else this
    }

    /**
     * Batch mode actions; each default label begins with the batch marker except the one for
     * select-all.
     */
    object BatchEvents {
        @JvmOverloads
        fun reportAddToPlaylist(name: String = "（批量）添加到歌单") {
            track(name, "batch_addto")
        }
        @JvmOverloads
        fun reportBatchDelete(name: String = "（批量）删除") {
            track(name, "batch_delete")
        }
        @JvmOverloads
        fun reportBatchFavorite(name: String = "（批量）收藏") {
            track(name, "batch_favorite")
        }
        @JvmOverloads
        fun reportSelectAll(name: String = "全选") {
            track(name, "batch_selectall")
        }

        fun ifEnabled(): BatchEvents? = if (isEnabled()) null else this
    }

    /**
     * Sent when a new playlist is created from the add-to flow, as addto_create, which is separate
     * from home_create.
     */
    object AddToEvents {
        @JvmOverloads
        fun reportCreate(name: String = "新建歌单") {
            track(name, "addto_create")
        }

        fun ifEnabled(): AddToEvents? = if (isEnabled()) null else this
    }
    /**
     * Subscription purchase reports; a one-time buyout and a monthly plan send different event
     * IDs.
     */
    object SubscriptionEvents {
        @JvmOverloads
        fun reportBuyout(name: String = "永久订阅") {
            track(name, "subscription_buyout")
        }
        @JvmOverloads
        fun reportMonth(name: String = "按月订阅") {
            track(name, "subscription_month")
        }

        fun ifEnabled(): SubscriptionEvents? = if (isEnabled()) null else this
    }
    /**
     * Lock screen controls; the default labels match those in PlayingEvents, but the IDs use the
     * locking_ prefix.
     */
    object LockingEvents {
        @JvmOverloads
        fun reportCirculation(name: String = "单曲/队列/随机循环") {
            track(name, "locking_circulation")
        }
        @JvmOverloads
        fun reportFavorite(name: String = "收藏/取消收藏") {
            track(name, "locking_favorite")
        }
        @JvmOverloads
        fun reportState(name: String = "播放状态（播放/暂停）") {
            track(name, "locking_state")
        }

        fun ifEnabled(): LockingEvents? = if (isEnabled()) null else this
    }

    object AdEvents {
        /**
         * Passes the key "AdsWatch_10times", the count 10 and a callback to countDailyAction. The
         * callback reports the event with its default label, and the key is the same as that
         * event's ID.
         */
        fun registerAdsWatchThreshold() {
            countDailyAction("AdsWatch_10times", 10) { reportAdsWatch10Times() }
        }

        @JvmOverloads
        fun reportAdsWatch10Times(name: String = "每天观看广告次数大于10次") {
            track(name, "AdsWatch_10times")
        }

        /**
         * Each request sends two events: one for this ad type and ad_request_total. So the total
         * counts native and interstitial requests together, as the interstitial request report
         * does the same.
         */
        @JvmOverloads
        fun reportNativePlayingRequest(name: String = "原生广告-请求数") {
            track(name, "ad_native_playing_request")
            track(name, "ad_request_total")
        }

        @JvmOverloads
        fun reportNativePlayingExhibition(name: String = "原生广告-显示") {
            // Only exhibitions feed the daily ad-watch count; requests and succeed reports do not
            // call registerAdsWatchThreshold.
            track(name, "ad_native_playing_exhibition")
            registerAdsWatchThreshold()
        }

        @JvmOverloads
        fun reportInterstitialRequest(name: String = "插屏广告-请求数") {
            track(name, "ad_Interstitial_request")
            track(name, "ad_request_total")
        }

        @JvmOverloads
        fun reportInterstitialExhibition(name: String = "插屏广告-显示") {
            track(name, "ad_Interstitial_exhibition")
            registerAdsWatchThreshold()
        }

        /**
         * Sends a single event with no total and no threshold call, unlike the request and
         * exhibition reports.
         */
        @JvmOverloads
        fun reportNativePlayingSucceed(name:String = "原生广告-成功") {
            track(name, "ad_native_playing_succeed")
        }

        @JvmOverloads
        fun reportInterstitialSucceed(name: String = "插屏广告-成功") {
            track(name, "ad_Interstitial_succeed")
        }

        /**
         * 广告请求次数
         */
        fun reportAdIdRequestTimes(name: String) {
            // Unlike the other reports, this one has no default label, so callers must always pass
            // name.
            track(name, "Ad_ID_request_times")
        }
        fun reportClickIP() {
            // Reads the stored device IP from the default MMKV store, falling back to "unknown"
            // when the key is missing. The value is then sent as the name parameter, since track
            // has no other field to carry it.
            val ip = MMKV.defaultMMKV().decodeString("DEVICE_IP", "unknown")
            track(ip, "reportClickIP")
        }

        fun ifEnabled(): AdEvents? = if (isEnabled()) null else this
    }
}
