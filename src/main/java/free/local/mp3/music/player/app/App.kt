/*
 * Sets up the application process and the state its screens and ads share. onCreate stores the
 * singleton, then initialises the database, the utility library, MMKV, the skin engine, the ad
 * units and the analytics and crash SDKs, in that order. Ad clicks are counted per placement and
 * in total in MMKV. Reaching a configured limit stores a ban timestamp, and while that ban lasts
 * filterAdUnits gives the placement an empty unit list. Background and foreground moves are linked
 * by the "splash_last_time" key: going to background writes it, and coming back after the interval
 * can launch HotSplashActivity.
 */
package free.local.mp3.music.player.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.WindowManager
import com.appsflyer.AppsFlyerLib
import com.blankj.utilcode.util.Utils
import com.crashlytics.android.Crashlytics
import com.facebook.ads.AudienceNetworkActivity
import com.facebook.stetho.Stetho
import com.google.android.gms.ads.AdActivity
import com.tencent.mmkv.MMKV
import free.local.mp3.music.player.R
import free.local.mp3.music.player.colorful.bean.DoubleColorSkin
import free.local.mp3.music.player.main.HotSplashActivity
import free.local.mp3.music.player.main.LockActivity
import free.local.mp3.music.player.main.SplashActivity
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager
import java.text.SimpleDateFormat
import java.util.Locale
import org.litepal.LitePal
import com.blankj.utilcode.util.ActivityUtils
import unnamed.AdManager
import unnamed.AnalyticsEvents
import com.blankj.utilcode.util.AppUtils
import com.afollestad.materialdialogs.MaterialDialog
import unnamed.ComponentRegistry
import io.fabric.sdk.android.Fabric
import unnamed.DebugConfig
import unnamed.DefaultComponent
import skin.support.app.SkinAppCompatViewInflater
import unnamed.Downloader
import skin.support.constraint.app.SkinConstraintViewInflater
import unnamed.InterstitialAdHelper
import unnamed.LogUtil
import androidx.multidex.MultiDex
import unnamed.ResourceSkinStrategy
import io.reactivex.plugins.RxJavaPlugins
import skin.support.SkinCompatManager
import unnamed.SkinManager
import unnamed.SkinResourceProvider
import com.blankj.utilcode.util.TimeUtils
import unnamed.isEnabled
import unnamed.needsBackgroundPermission
import unnamed.printStackTraceWhenDebug

class App : Application() {
    companion object Companion {
        /**
         * Assigned as the first step of onCreate. Reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set

        /** Whether this build is the China channel; PayHelper toasts a purchase only there. */
        val isCnChannel = false

        /**
         * Compares the placement's click counter, an Int stored under the flag itself, with a
         * limit held as a string under a config key. A missing limit becomes Int.MAX_VALUE, so the
         * limit is never reached. Example: "ad_inter" with count 3 and
         * "AdClickConfig_Interstitial_Clicks" = "3" gives 3 >= 3, true. "ad_inter" and
         * "ad_inter_common" keep separate counters but share one limit.
         */
        fun isClickLimitReached(flag: String): Boolean {
            if (isEnabled()) {
                Log.i(
                    "checkClickCount",
                    "flag $flag:${MMKV.defaultMMKV()
                        .decodeInt(flag)} >= ${MMKV.defaultMMKV().decodeString(
                        when (flag) {
                            "total_count" -> "Total_Ad_Clicks"
                            "ad_inter", "ad_inter_common" -> "AdClickConfig_Interstitial_Clicks"
                            "ad_flow" -> "AdClickConfig_NativeBanner_InformationFlow"
                            "ad_flow_detail" -> "AdClickConfig_Native_Playlist"
                            "ad_flow_album" -> "AdClickConfig_Native_Albumlist"
                            else -> {
                                throw IllegalArgumentException("checkClickTime of the flag:" + flag + " has be ignored")
                            }
                        }
                    )?.toInt() ?: Int.MAX_VALUE}"
                )
            }
            // A limit string that is not a number makes toInt throw NumberFormatException.
            return MMKV.defaultMMKV().decodeInt(flag) >= (MMKV.defaultMMKV()
                .decodeString(
                    when (flag) {
                        "total_count" -> "Total_Ad_Clicks"
                        "ad_inter", "ad_inter_common" -> "AdClickConfig_Interstitial_Clicks"
                        "ad_flow" -> "AdClickConfig_NativeBanner_InformationFlow"
                        "ad_flow_detail" -> "AdClickConfig_Native_Playlist"
                        "ad_flow_album" -> "AdClickConfig_Native_Albumlist"
                        else -> {
                            // Only the placements and the total are accepted. Any other throws here
                            // even when logging is off.
                            throw IllegalArgumentException("checkClickTime of the flag:" + flag + " has be ignored")
                        }
                    }
                )?.toInt() ?: Int.MAX_VALUE)
        }

        /**
         * A ban is a start timestamp stored in MMKV. It stays active until BanDay units have
         * passed. A key that was never written decodes as 0, so it counts as expired, and the
         * method returns false.
         */
        fun isInBanPeriod(flag: String): Boolean {
            var banKey = flag
            // "last_ban_day" is the global ban set from the total click count. Any other flag gets
            // its own key, such as "ad_flowlast_ban_day".
            if (flag != "last_ban_day") banKey = flag + "last_ban_day"

            // BanDay counts minutes when enabled, days otherwise
            if (isEnabled()) {
                LogUtil.log(
                    "checkInBan",
                    " $banKey 正常?:" + (MMKV.defaultMMKV().decodeLong(banKey) + (MMKV.defaultMMKV()
                        .decodeString(
                            "BanDay",
                            "0"
                        )!!.toInt()) * 60 * 1000L * (if (isEnabled()) 1 else 24 * 60) < System.currentTimeMillis())
                )
            }

            // Example with isEnabled() false and BanDay "2": 2 * 60 * 1000 * 1440 = 172,800,000
            // ms, which is two days after the stored time. With isEnabled() true the same "2"
            // means two minutes. A BanDay value that is not a number throws here.
            if (MMKV.defaultMMKV().decodeLong(banKey) + (MMKV.defaultMMKV().decodeString(
                    "BanDay", "0"
                )!!.toInt()) * 60 * 1000L * (if (isEnabled()) 1 else 24 * 60) < System.currentTimeMillis()
            ) {
                Log.i("checkInBan", "清除限制$banKey")
                // Writing 0 clears the expired ban, so later checks take this branch at once.
                MMKV.defaultMMKV().encode(banKey, 0L)
                return false
            }
            return true
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files are reachable during onCreate.
        MultiDex.install(this)
    }


    /**
     * it's time to initial 3rd party sdk
     */
    fun initThirdPartySdks() {
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this.applicationContext)
        AppsFlyerLib.getInstance().startTracking(this)

        // With a handler set, undeliverable RxJava errors are only logged through
        // printStackTraceWhenDebug. Without one, RxJava passes them to the thread's
        // uncaught-exception handler.
        RxJavaPlugins.setErrorHandler {
            printStackTraceWhenDebug(it)
        }

        // When isEnabled() is true, the debug tools and the downloader logger are set up.
        // Otherwise only Crashlytics is started.
        if (isEnabled()) {
            DebugConfig.enabled = true
            Stetho.initializeWithDefaults(this)
            Downloader.init()
            Downloader.setLogger(object : Downloader.Logger {
                override fun warn(tag: String?, message: String) {
                    Log.w("DownloadTask", message)
                }

                override fun debug(tag: String?, message: String) {
                    Log.d("DownloadTask", message)
                }
            })

        } else {

            Fabric.with(this, Crashlytics())
        }

        // The component registry is installed and the status listener is registered only after the
        // SDKs above have started.
        ComponentRegistry.install(DefaultComponent())
        registerAppStatusListener()
    }

    /**
     * it's time to initial skin configuration
     */
    fun initSkinConfig() {
        // The inflaters and strategies are added before any skin is loaded or switched below.
        val initializer = SkinCompatManager.init(this)
        initializer.addInflater(SkinAppCompatViewInflater())
        initializer.addInflater(SkinConstraintViewInflater())
        initializer.addStrategy(ResourceSkinStrategy())
        initializer.addStrategy(SkinResourceProvider())

        // If the stored SKIN_VERSION is anything other than 103, the default double-colour skin is
        // applied. A missing key reads as 0, which counts as a mismatch. If it is 103, the saved
        // skin is loaded again.
        if (MMKV.defaultMMKV().decodeInt("SKIN_VERSION", 0) != 103) {
            // 默认皮肤使用指定颜色，
            SkinManager.switchSkin(DoubleColorSkin.getDefaultSkin(), {})
        } else {
            SkinCompatManager.getInstance().loadSkin()
        }
    }

    fun registerAppStatusListener() {
        AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity?) {
                // SplashActivity is also rejected inside showAdOnResume. LockActivity is skipped
                // only here.
                if (activity !is LockActivity && activity !is SplashActivity) {
                    showAdOnResume(activity)
                }
            }

            override fun onBackground(activity: Activity?) {
                // The dialog is offered only while the "start_activity_background" flag is unset.
                // The positive button sets that flag, so after it is pressed the dialog no longer
                // appears.
                if (needsBackgroundPermission() && !MMKV.defaultMMKV()
                        .decodeBool("start_activity_background", false)
                ) {
                    // If no song is current, this return leaves onBackground at once. stopRefresh
                    // and the splash_last_time update below are then skipped.
                    val song =
                        PlayControlManager.currentSong ?: return
                    if (song.type == SongInfo.YOUTUBE_SONGINFO) {
                        try {
                            val materialDialog = MaterialDialog(ActivityUtils.getTopActivity())
                            materialDialog.title(R.string.abc_perm_dialog_title_recordaudio)
                            materialDialog.message(R.string.abc_perm_dialog_msg_recordaudio)
                            materialDialog.negativeButton(
                                R.string.abc_alert_main_notallow,
                                null
                            ) {
                            }
                            // Sets the flag first and then opens this app's system details page in
                            // a new task, because it is started from the Application context.
                            materialDialog.positiveButton(
                                R.string.abc_perm_dialog_confirm_recordaudio,
                                null
                            ) {
                                // open the app's system settings page
                                MMKV.defaultMMKV().encode("start_activity_background", true)
                                val intent = Intent()
                                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                intent.data = Uri.parse("package:${instance.packageName}")
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                instance.startActivity(intent)
                            }
                            materialDialog.cancelable(false)
                            val window = materialDialog.window
                            if (window != null) {
                                // The overlay window type lets the dialog appear above other apps.
                                // TYPE_APPLICATION_OVERLAY is used from API 26 (O), and TYPE_PHONE
                                // is used below that. Any exception while building or showing the
                                // dialog is caught and only logged.
                                window.setType(
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE)
                            }
                            materialDialog.show()
                        } catch (e: Exception) {
                            printStackTraceWhenDebug(e)
                        }
                    }
                }
                PlayControlManager.stopRefresh()
                // Leaving from LockActivity does not reset the timer. Any other activity stores
                // the time that showAdOnResume measures against.
                if (activity !is LockActivity) {
                    MMKV.defaultMMKV().encode("splash_last_time", System.currentTimeMillis())
                }
            }
        })
    }

    override fun onCreate() {
        // Set before super.onCreate and before any SDK init, so code run during initialisation can
        // already use App.instance.
        instance = this
        super.onCreate()

        LitePal.initialize(this)

        Utils.init(this)

        // MMKV must be initialised before initSkinConfig, initAds and the listeners, because all
        // of them read MMKV.
        Log.i("mmkv root: ", MMKV.initialize(this))
        initSkinConfig()

        // initAds runs in onCreate, so ban and limit checks choose the ad unit lists only once per
        // process start.
        initAds()

        initThirdPartySdks()

    }

    /**
     * Called from onForeground for each activity that comes to the front. notifyPlayState at the
     * end runs for VIP users too, but not for null, splash or ad activities.
     */
    fun showAdOnResume(resumed: Activity?) {
        if (resumed == null) {
            return
        }

        // Ad screens are skipped so that closing a full-screen ad does not trigger another one.
        if (resumed is SplashActivity ||
            resumed is AudienceNetworkActivity
            || resumed is AdActivity
        ) {
            return
        }

        if (!PlayControlManager.isVip()) {
            val lastShowSplashTime = MMKV.defaultMMKV().decodeLong("splash_last_time", 0L)
            // The interval is in seconds. It is 10 when isEnabled() is true, and otherwise the
            // "splash_between" string, default "30". A non-numeric value throws.
            val interval =
                if (isEnabled()) 10L else MMKV.defaultMMKV()
                    .decodeString("splash_between", "30")!!.toLong()



            // Example: splash_last_time was 100,000 ms ago, giving 100 s, which is more than 30.
            // If an interstitial is available, HotSplashActivity is started. Posting to the decor
            // view runs the start later on the UI thread's queue instead of inside the status
            // callback. If time remains but an ad is ready, nothing is shown.
            if ((System.currentTimeMillis() - lastShowSplashTime) / 1000 > interval && InterstitialAdHelper.getInterstitialAd().findAd { true } != null) {
                val window = resumed.window
                window.decorView.post(HotSplashStarter(resumed))
            } else if (InterstitialAdHelper.getInterstitialAd().findAd { true } == null) {
                // Runs only when findAd returns null, whether or not the interval has passed. It
                // calls showInterstitialAd with an empty callback.
                InterstitialAdHelper.showInterstitialAd {
                }
            }


        }

        Log.i("刷新", "开始")
        PlayControlManager.notifyPlayState()

    }

    /**
     * A Runnable posted to the decor view. It starts HotSplashActivity from the resumed activity,
     * so the activity context is used for the intent.
     */
    private class HotSplashStarter(private val resumed: Activity) :
        Runnable {
        override fun run() {
            resumed.startActivity(Intent(resumed, HotSplashActivity::class.java))
        }
    }

    /**
     * init ad configuration
     */
    fun initAds() {
        // Each entry maps a placement id to its unit ids. filterAdUnits may replace the list with
        // an empty one.
        val adUnits: Map<String, List<String>>
        val isDebug = AppUtils.isAppDebug()
        // Debug builds use fixed unit ids from the code. A test device id is passed only when
        // isEnabled() is true.
        if (isDebug) {
            adUnits = mapOf(
                filterAdUnits(
                    "ad_flow",
                    listOf("ca-app-pub-3940256099942544/2247696110")
                ),
                filterAdUnits(
                    "ad_flow_album",
                    listOf("ca-app-pub-3940256099942544/2247696110")
                ),
                filterAdUnits(
                    "ad_flow_detail",
                    listOf("ca-app-pub-3940256099942544/2247696110")
                ),
                filterAdUnits(
                    "ad_inter_common",
                    listOf("ca-app-pub-3940256099942544/1033173712")
                ),
                filterAdUnits(
                    "ad_inter",
                    listOf("ca-app-pub-3940256099942544/1033173712")
                )
            )
            val admobAppKey = getString(R.string.google_key)
            AdManager.init(
                _context = this,
                appKey = admobAppKey,
                adUnits = adUnits,
                testDeviceIdOrNull = if (isEnabled()) "B1C1B1C2825D3EFE6E5EF70EA4AA10C6" else null
            )
        } else {
            // Release builds read unit ids from string resources. "ad_inter" and "ad_inter_common"
            // share one interstitial id.
            adUnits = mapOf(
                filterAdUnits(
                    "ad_flow",
                    listOf(getString(R.string.admob_native_id_1))
                ),
                filterAdUnits(
                    "ad_flow_album",
                    listOf(getString(R.string.admob_native_id_2))
                ),
                filterAdUnits(
                    "ad_flow_detail",
                    listOf(getString(R.string.admob_native_id_3))
                ),
                filterAdUnits(
                    "ad_inter_common",
                    listOf(getString(R.string.admob_interstitial_id))
                ),
                filterAdUnits(
                    "ad_inter",
                    listOf(getString(R.string.admob_interstitial_id))
                )
            )
            val admobAppKey = getString(R.string.google_key)
            AdManager.init(
                _context = this,
                appKey = admobAppKey,
                adUnits = adUnits
            )
            // A timeout is applied only when "ad_time_out" exists and is not empty. toLong throws
            // if it is not a number.
            MMKV.defaultMMKV().decodeString("ad_time_out")?.let {
                if (it.isNotEmpty()) {
                    AdManager.setTimeout(it.toLong())
                }
            }
        }



        // Called for each ad request, with the requested id as the lambda argument. The request is
        // reported to analytics when AdEvents is enabled.
        AdManager.setRequestAction({
            if (AppUtils.isAppDebug()) {
                LogUtil.debug("realRequest:$it")
            }
            AnalyticsEvents.AdEvents.ifEnabled()?.reportAdIdRequestTimes(it)
        })

        // The clicked id is used as the MMKV counter key. It must be one of the five placement
        // ids, because isClickLimitReached throws for any other. Both the placement count and
        // "total_count" go up by one before the limits are checked.
        AdManager.setClickRecorder({
            MMKV.defaultMMKV().encode(it, MMKV.defaultMMKV().decodeInt(it) + 1)
            MMKV.defaultMMKV().encode(
                "total_count",
                MMKV.defaultMMKV().decodeInt("total_count") + 1
            )

            // Reaching the placement limit starts that placement's ban now. Each later click while
            // at or over the limit moves the ban start forward.
            if (isClickLimitReached(it)) {
                MMKV.defaultMMKV().encode("$it" + "last_ban_day", System.currentTimeMillis())
            }

            // Reaching the total limit starts the global ban, which isInBanPeriod("last_ban_day")
            // checks for every placement.
            if (isClickLimitReached("total_count")) {
                MMKV.defaultMMKV().encode("last_ban_day", System.currentTimeMillis())
            }

            AnalyticsEvents.AdEvents.ifEnabled()?.reportClickIP()
        })
    }


    /**
     * Returns the pair that goes into the ad unit map. When the placement may load, the pair holds
     * the given ids, and otherwise it holds an empty list. A global or placement ban is checked
     * before the daily counters are reset.
     */
    fun filterAdUnits(
        id: String, adUnitIds: List<String>
    ): Pair<String, List<String>> {
        // 有效期内不加载广告
        if (isInBanPeriod("last_ban_day") || isInBanPeriod(id)) {
            return id to emptyList()
        }

        val lastTime = MMKV.defaultMMKV().decodeString("last_count_day")
        val time = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
        // The period key is the day, so all click counters reset when the day changes between
        // calls. The first call in a new day resets every counter, not just this id's. A globally
        // banned run returns above and resets nothing.
        if (lastTime != time) {
            //计数周期变化，清零
            MMKV.defaultMMKV().encode("ad_flow", 0)
            MMKV.defaultMMKV().encode("ad_flow_detail", 0)
            MMKV.defaultMMKV().encode("ad_flow_album", 0)
            MMKV.defaultMMKV().encode("ad_inter", 0)
            MMKV.defaultMMKV().encode("ad_inter_common", 0)
            MMKV.defaultMMKV().encode("total_count", 0)
            MMKV.defaultMMKV().encode("last_count_day", time)
        }

        // Each placement loads only if its remote switch string equals "1", the default when
        // missing, and its click limit has not been reached. Example: "Native_Playlist" "1" with
        // ad_flow_detail count 2 and limit "5" loads, but a count of 5 does not.
        val interNeedLoad =
            (MMKV.defaultMMKV().decodeString(
                "Interstitial_OpenScreen",
                "1"
            ) == "1")
                    && !isClickLimitReached("ad_inter")
        val detailNeedLoad =
            MMKV.defaultMMKV().decodeString("Native_Playlist", "1") ==
                    "1" && !isClickLimitReached("ad_flow_detail")
        val albumNeedLoad =
            MMKV.defaultMMKV().decodeString("Native_Albumlist", "1") ==
                    "1" && !isClickLimitReached("ad_flow_album")
        val flowNeedLoad =
            MMKV.defaultMMKV().decodeString("NativeBanner_InformationFlow", "1") ==
                    "1" && !isClickLimitReached("ad_flow")

        // unlisted ids are always loaded
        val needLoad = when (id) {
            "ad_inter" -> interNeedLoad
            "ad_flow" -> flowNeedLoad
            "ad_flow_album" -> albumNeedLoad
            "ad_flow_detail" -> detailNeedLoad
            "ad_inter_d" -> interNeedLoad
            else -> true
        }
        // "ad_inter_common" is not listed in the when above, so it gets its unit ids whenever no
        // ban applies.
        val pair = id to if (needLoad) adUnitIds else emptyList()

        Log.i("filterAdID", "filterAdID:" + id + " -> " + adUnitIds + " " + pair)
        return pair
    }

}
