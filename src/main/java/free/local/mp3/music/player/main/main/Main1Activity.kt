/*
 * Hosts the main screen: a drawer layout whose content area holds a FolderHost fragment and a
 * bottom play bar, driven through PlayControlManager and PlayBarHelper. Start-up runs in two
 * stages. initDelegateSkin shows an optional interstitial, checks purchases, fetches remote
 * config, registers on EventBus and queues a one-shot idle task. afterInit, retried from onResume
 * until it succeeds, starts the play service, registers the screen receiver and resumes playback.
 * EventBus subscribers keep the play bar, progress ring, skin texts and drawer lock in step, while
 * remote-config JSON and purchase results are persisted into MMKV keys.
 */
package free.local.mp3.music.player.main.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.widget.ImageView
import android.widget.TextSwitcher

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.tencent.mmkv.MMKV

import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.base.BaseActivity
import free.local.mp3.music.player.colorful.view.CustomIndicator
import free.local.mp3.music.player.colorful.view.CustomSkinCompatTextView
import free.local.mp3.music.player.colorful.view.SkinCompatCircleImageView
import free.local.mp3.music.player.main.LockActivity
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.service.DownloadSkinService
import free.local.mp3.music.player.view.CircleProgress

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.ThreadMode

import unnamed.AdClickConfig
import unnamed.AdOpenConfig
import unnamed.AdShowFrequencyConfig
import unnamed.AdVisibilityEvent
import unnamed.AnalyticsEvents
import unnamed.AppChangeUpdate
import unnamed.IntentUtils
import unnamed.FolderHost
import unnamed.InfoPopup
import unnamed.IntValue
import unnamed.printStackTraceWhenDebug
import unnamed.InterstitialAdHelper
import unnamed.LanguageChangedEvent
import unnamed.LogUtil
import unnamed.MusicCache
import unnamed.PayHelper
import unnamed.PlaybackReporter
import unnamed.PlayBarHelper
import unnamed.PlayingSongChangeEvent
import unnamed.PlayStateChangeEvent
import unnamed.RequestViewModel
import unnamed.ScreenOffEvent
import unnamed.SkinChangedEvent
import unnamed.SkinHelper
import unnamed.SkinManager
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import unnamed.isEnabled as isDebug
import com.gyf.immersionbar.ImmersionBar
import unnamed.notNullValue
import org.greenrobot.eventbus.EventBus
import skin.support.app.SkinCompatDelegate
import unnamed.select
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import org.greenrobot.eventbus.Subscribe

/**
 * Subscriber methods here only receive events between initDelegateSkin registering the instance
 * with EventBus and onDestroy unregistering it.
 */
abstract class Main1Activity : BaseActivity() {
    /**
     * event.isEnabled chooses, through select, between LOCK_MODE_UNLOCKED and
     * LOCK_MODE_LOCKED_CLOSED; the locked mode keeps the drawer shut and stops it being swiped
     * open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun drawerChange(event: AdVisibilityEvent) {
        val toolBarDrawer = findViewById<DrawerLayout>(R.id.main_draw)
        toolBarDrawer.setDrawerLockMode(
                select(event.isEnabled,
                        DrawerLayout.LOCK_MODE_UNLOCKED,
                        DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            )
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_main_drawer
    }

    override fun initViews() {
    }

    //初始化监听事件
    override fun initListeners() {
        // The play-bar ids looked up here are looked up again in refreshPlayBar, so both places
        // must stay in step with activity_main_drawer.
        val layout = findViewById<ConstraintLayout>(R.id.main_play_container)
        val play = findViewById<ImageView>(R.id.main_play_play)
        val playList = findViewById<ImageView>(R.id.main_play_list)
        val playNext = findViewById<ImageView>(R.id.main_play_next)
        PlayBarHelper.bindControls(this, layout, play, playList, playNext)
        val toolBarDrawer = findViewById<DrawerLayout>(R.id.main_draw)
        toolBarDrawer.addDrawerListener(DrawerOpenListener())

    }

    /**
     * Root content fragment, taken in initData from an existing FolderHost or newly created there.
     */
    private var mainFragment: FolderHost? = null

    //初始化数据
    override fun initData() {
        mainFragment = findFragment(FolderHost::class.java)
        // A new FolderHost is created and loaded as root into main_fragment only when findFragment
        // finds none, so an existing instance is not loaded a second time.
        if (mainFragment == null) {
            mainFragment = FolderHost()
            loadRootFragment(R.id.main_fragment, mainFragment!!)
        }
        val songName = findViewById<TextSwitcher>(R.id.main_play_name)
        PlayBarHelper.initNameSwitcher(songName)
    }

    /**
     * Skipped entirely in debug builds, leaving stored flags untouched. buy_month is cleared
     * before the billing client starts, so it comes back only if verifyPurchases finds the month
     * SKU; buy_forever is not cleared here. Verification runs only when the callback receives
     * true.
     */
    fun queryPurchases() {
        if (isDebug()) {
            return
        }
        MMKV.defaultMMKV().encode("buy_month", false)
        PayHelper.startBillingClient(
            App.instance
        ) {
            if (it) {
                verifyPurchases()
            }
        }
    }

    /**
     * Created on first use, which is inside the idle handler queued by initDelegateSkin.
     */
    private val requestViewModel: RequestViewModel by lazy { RequestViewModel() }

    /**
     * A language change reruns refreshSkin, so CustomSkinCompatTextView entries reload their text
     * through refreshText.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun languageChange(change: LanguageChangedEvent) {
        refreshSkin()

    }


    /**
     * Only logs the request code, then defers to the base implementation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.log("onActivityResult1", requestCode.toString())
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * With two or more back-stack entries the top fragment is popped. With one or none, the home
     * screen is launched instead of finishing, so the activity stays alive behind it; a count of 1
     * sends the user home.
     */
    override fun onBackPressedSupport() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            pop()
        } else {
            LogUtil.log("mxm backStackEntryCount", supportFragmentManager.backStackEntryCount.toString())
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        }
    }

    /**
     * Null until registerLockReceiver runs; onDestroy unregisters it only when set.
     */
    private var lockReceiver: LockReceiver? = null

    /**
     * Playback state is saved here as well as in onPause, before the receiver is removed and
     * teardown runs.
     */
    override fun onDestroy() {
        PlayControlManager.instance.saveState()
        lockReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The event is posted before super, so subscribers refresh the current song on every relaunch
     * with a new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        EventBus.getDefault().post(PlayingSongChangeEvent())
        super.onNewIntent(intent)
    }

    /**
     * Saving on every pause persists the playback state even when onDestroy is never reached.
     */
    override fun onPause() {
        PlayControlManager.instance.saveState()
        super.onPause()
    }

    /**
     * Inside the checkTheme callback, afterInit reruns until it has succeeded once; the play bar
     * is then redrawn and the immersion bar rebuilt through initImmersionBar. None of this runs
     * unless checkTheme invokes the callback.
     */
    override fun onResume() {
        super.onResume()
        SkinManager.instance.checkTheme {
            if (!isInitialized) {
                afterInit()
            }
            refreshPlayBar()
            val bar = ImmersionBar.with(this)
            initImmersionBar(bar)
            bar.init()
        }
    }


    /**
     * This is set only after restorePlayControl and registerLockReceiver both succeed. Until then
     * afterInit runs again on every resume; exceptions are printed in debug builds.
     */
    private var isInitialized = false

    //初始化后
    override fun afterInit() {
        super.afterInit()
        // While the app is not in the foreground nothing happens and isInitialized stays false, so
        // the next onResume retries. isInitialized is set before resumePlayback, so an exception
        // inside resumePlayback is printed but never retried.
        if (AppUtils.isAppForeground()) {
            try {
                restorePlayControl()
                registerLockReceiver()
                isInitialized = true
                resumePlayback()
            } catch (e: Exception) {
                e.printStackTraceWhenDebug()
            }
        }
    }

    /**
     * Starts the play service through PlayControlManager; afterInit calls it before the receiver
     * is registered.
     */
    fun restorePlayControl() {
        PlayControlManager.instance.startPlayService()
    }

    /**
     * Each call creates a fresh receiver and stores it in lockReceiver for onDestroy to
     * unregister; all three screen actions reach LockReceiver.onReceive.
     */
    fun registerLockReceiver() {
        lockReceiver = LockReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        this.registerReceiver(lockReceiver, filter)
    }

    /**
     * Play-state and skin events both redraw the whole play bar through refreshPlayBar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playStateChange(playStateChange: PlayStateChangeEvent) {

        refreshPlayBar()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun skinChange(skinChange: SkinChangedEvent) {
        refreshPlayBar()
    }

    /**
     * Each IntValue event's value goes straight to the circle_progress view through
     * PlayBarHelper.updateProgress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun progressChange(progressChange: IntValue) {
        updateCircleProgress(progressChange.value)
    }

    /**
     * Declared inner so it can post to this activity's window and start LockActivity from it.
     */
    inner class LockReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The when only tests for ACTION_SCREEN_ON; SCREEN_OFF, USER_PRESENT and a null intent
            // all fall into the false branch.
            when (intent?.action.let { it ==  Intent.ACTION_SCREEN_ON}) {
                true -> {
                    PlaybackReporter.instance.setScreenOff(false)
                    // LockActivity starts only when playState() is 10, a current song exists and
                    // playStateManager is ready or null, since null passes the != false test. The
                    // !! cannot fail, because a null playControl makes the first comparison false
                    // and stops the chain.
                    if (PlayControlManager.instance.playControl?.playState() == 10
                            && PlayControlManager.instance.playControl!!.currentPlaySong() != null
                            && PlayControlManager.instance.playStateManager?.isReady() != false)
                        // Posting to the decor view defers the start to the UI thread's queue;
                        // nothing starts if the window or decor view is null.
                        this@Main1Activity.getWindow()?.getDecorView()?.post {
                            this@Main1Activity.startActivity(
                                Intent(
                                    App.instance,
                                    LockActivity::class.java
                                )
                            )
                        }

                }
                false -> {
                    // Screen-off is reported only when currentSong and playControl are both
                    // non-null, and ScreenOffEvent is posted only for song.type 1 with playState
                    // 12 or 10. USER_PRESENT, like screen on, marks the screen as not off.
                    if (intent?.action == Intent.ACTION_SCREEN_OFF)
                        PlayControlManager.instance.currentSong?.let { song ->
                            PlayControlManager.instance.playControl?.run {
                                val state = this.playState()
                                PlaybackReporter.instance.setScreenOff(true)
                                if (song.type == 1 && (state == 12 || state == 10))
                                    this@Main1Activity.getWindow()?.getDecorView()?.post {
                                        EventBus.getDefault().post(ScreenOffEvent())
                                    }
                            }
                        }
                    else PlaybackReporter.instance.setScreenOff(false)
                }
            }
        }
    }

    /**
     * isReady() == false holds only for a non-null manager that is not ready, so a null
     * playStateManager skips init. The notification hint shows while hint_notification is false or
     * was never stored.
     */
    fun resumePlayback() {
        if (PlayControlManager.instance.playStateManager?.isReady() == false) {
            PlayControlManager.instance.init(this)
        }
        if (MMKV.defaultMMKV().decodeBool("hint_notification", false).not())
            PlayControlManager.instance.showNotificationHint(this)
    }

    /**
     * A null result becomes an empty list, and an empty list clears both flags. Each purchase
     * whose sku matches forever_id or month_id sets its flag and stores its token; other SKUs are
     * ignored. A non-empty list without forever_id leaves buy_forever at its previous value.
     */
    private fun verifyPurchases() {
        var purchases = PayHelper.queryPurchases() ?: listOf()
        if (purchases.isNullOrEmpty()) {
            if (isDebug())
                ToastUtils.showShort("查询失败")
            MMKV.defaultMMKV().encode("buy_month", false)
            MMKV.defaultMMKV().encode("buy_forever", false)
        }
        purchases.forEach {
            if (it.sku == getString(R.string.forever_id)) {
                LogUtil.log(localClassName, "商品已购买")
                MMKV.defaultMMKV().encode("buy_forever", true)
                MMKV.defaultMMKV().encode("buy_forever_token", it.purchaseToken)
                if (isDebug())
                    ToastUtils.showShort("商品已购买")
            } else if (it.sku == getString(R.string.month_id)) {
                LogUtil.log(localClassName, "商品包月已购买")
                MMKV.defaultMMKV().encode("buy_month", true)
                MMKV.defaultMMKV().encode("buy_month_token", it.purchaseToken)
                if (isDebug())
                    ToastUtils.showShort("商品包月已购买")
            }

        }
    }

    /**
     * Only onDrawerOpened acts: it reports the toolbar event when
     * AnalyticsEvents.HomeEvents.ifEnabled() returns non-null. The other callbacks are empty.
     */
    class DrawerOpenListener : DrawerLayout.DrawerListener {
        override fun onDrawerOpened(drawerView: View) {
            AnalyticsEvents.HomeEvents.ifEnabled()?.reportToolbar()
        }

        override fun onDrawerClosed(drawerView: View) {
        }

        override fun onDrawerStateChanged(newState: Int) {

        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

        }
    }

    fun refreshSkin() {
        // SkinHelper.update runs first, before any registered view is refreshed.
        SkinHelper.update(this)
        val factory2 = layoutInflater.factory2
        // The skin factory's registered views are read from its list. Cleared weak references are
        // filtered out, and only CustomSkinCompatTextView and CustomIndicator entries are
        // refreshed. If the factory is not a SkinCompatDelegate, only SkinHelper.update runs.
        if (factory2 is SkinCompatDelegate) {
            val skinViews = factory2.skinViews
            val refs = skinViews.asSequence().filter { it.get() != null && it.get().run { this is CustomSkinCompatTextView || this is CustomIndicator } }
            refs.forEach { ref ->
                val view = ref.get()
                when (view) {
                    is CustomSkinCompatTextView -> {
                        view.refreshText()
                    }
                    is CustomIndicator -> {
                        view.applySkin()
                    }
                }
            }
        }
    }


    /**
     * Runs on resume and on play-state and skin events, looking the views up each time before
     * passing them to PlayBarHelper.
     */
    fun refreshPlayBar() {
        val layout = findViewById<ConstraintLayout>(R.id.main_play_container)
        val play = findViewById<ImageView>(R.id.main_play_play)
        val cover = findViewById<SkinCompatCircleImageView>(R.id.main_play_img)
        val songName = findViewById<TextSwitcher>(R.id.main_play_name)
        PlayBarHelper.refreshPlayBar(layout, play, cover, songName)
    }


    fun updateCircleProgress(progress: Int) {
        val circleProgress = findViewById<CircleProgress>(R.id.circle_progress)
        PlayBarHelper.updateProgress(progress, circleProgress)
    }

    /**
     * An empty adClickConfig string leaves the stored values unchanged. Otherwise the JSON is
     * parsed into AdClickConfig and each field overwrites its own MMKV key, including
     * Total_Ad_Clicks and BanDay.
     */
    private fun applyAdClickConfig(remoteConfig: FirebaseRemoteConfig) {
        val firebaseValue = remoteConfig.getString("adClickConfig")
        LogUtil.log("getAdClickConfig:$firebaseValue")
        if (firebaseValue.isNotEmpty()) {
            val config: AdClickConfig = GsonUtils.fromJson(firebaseValue, AdClickConfig::class.java)
            MMKV.defaultMMKV().encode("AdClickConfig_Interstitial_Clicks", config.interstitialClicks)
            MMKV.defaultMMKV().encode("AdClickConfig_Native_Albumlist", config.albumlistClicks)
            MMKV.defaultMMKV().encode("AdClickConfig_Native_Playlist", config.playlistClicks)
            MMKV.defaultMMKV().encode("AdClickConfig_NativeBanner_InformationFlow", config.informationFlowClicks)
            MMKV.defaultMMKV().encode("Total_Ad_Clicks", config.totalAdClicks)
            MMKV.defaultMMKV().encode("BanDay", config.banDay)

        }
    }

    /**
     * Same pattern as the click config: an empty adOpenConfig stores nothing; otherwise four
     * placement keys are overwritten.
     */
    private fun applyAdOpenConfig(remoteConfig: FirebaseRemoteConfig) {
        val firebaseValue = remoteConfig.getString("adOpenConfig")
        LogUtil.log("getAdOpenConfig:$firebaseValue")
        if (firebaseValue.isNotEmpty()) {
            val config: AdOpenConfig = GsonUtils.fromJson(firebaseValue, AdOpenConfig::class.java)
            MMKV.defaultMMKV().encode("Interstitial_OpenScreen", config.interstitialOpenScreen)
            MMKV.defaultMMKV().encode("Native_Albumlist", config.nativeAlbumlist)
            MMKV.defaultMMKV().encode("Native_Playlist", config.nativePlaylist)
            MMKV.defaultMMKV().encode("NativeBanner_InformationFlow", config.nativeBannerInformationFlow)
        }
    }

    /**
     * Start-up order: an interstitial unless the launching intent carries showAd=false (a missing
     * extra counts as true), binding to PlayControlManager, the purchase check, a dialog-free
     * config fetch, and only then EventBus registration. Events posted before that registration
     * are not delivered to this activity.
     */
    override fun initDelegateSkin() {
        super.initDelegateSkin()
        if (intent.getBooleanExtra("showAd", true))
            InterstitialAdHelper.showInterstitialAd {}
        PlayControlManager.instance.bindActivity(this)
        onPostInit()
        queryPurchases()
        getAdConfig()

        EventBus.getDefault().register(this)
        // The music cache is rebuilt only when songsByPath is empty.
        if (MusicCache.songsByPath.notNullValue().isEmpty())
            MusicCache.refreshAll()
        // Returning false removes the idle handler after its first run. The data request and,
        // outside debug builds, the skin-download service therefore start once, when the main
        // queue first goes idle.
        Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
            requestViewModel.requestData()
            if (isDebug().not())
                App.instance.startService(Intent(App.instance, DownloadSkinService::class.java))
            false
        })

    }

    /**
     * Empty here; initDelegateSkin calls it after binding PlayControlManager.
     */
    fun onPostInit() {
    }

    /**
     * Only the native playlist frequency is read from AD_Show_Frequency; an empty string stores
     * nothing.
     */
    private fun applyAdShowFrequency(remoteConfig: FirebaseRemoteConfig) {
        val firebaseValue = remoteConfig.getString("AD_Show_Frequency")
        LogUtil.log("getAdAShowFrequency:$firebaseValue")
        if (firebaseValue.isNotEmpty()) {
            val config: AdShowFrequencyConfig =
                GsonUtils.fromJson(firebaseValue, AdShowFrequencyConfig::class.java)
            MMKV.defaultMMKV().encode("AdShowFrequencyConfig_Native_Playlist", config.nativePlaylist)

        }
    }

    /**
     * Created on the first getAdConfig(true) call and reused afterwards.
     */
    private var tipDialog: QMUITipDialog? = null
    /**
     * The default false shows no dialog, which is how initDelegateSkin calls it.
     */
    fun getAdConfig(showDialog: Boolean = false) {
        LogUtil.log("获取广告数据", "开始")

        if (showDialog) {
            if (tipDialog == null) {
                val builder = QMUITipDialog.Builder(this)
                builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                builder.setTipWord(this.getString(R.string.loading))
                tipDialog = builder.create()
            }
            tipDialog?.show()
        }

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // When AppUtils.isAppDebug() is true the minimum fetch interval is 60 s; otherwise it is
        // 4200 s (70 minutes).
        val configSettings: FirebaseRemoteConfigSettings = if (AppUtils.isAppDebug())
            FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(AppUtils.isAppDebug())
                .setMinimumFetchIntervalInSeconds(60)
                .build()
        else
            FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(AppUtils.isAppDebug())
                .setMinimumFetchIntervalInSeconds(4200).build()

        remoteConfig.setConfigSettings(configSettings)

        // Passing the activity ties the listener to its lifecycle, so the listener is removed when
        // the activity stops. The dialog is dismissed on success and failure alike. On success the
        // four apply steps run in order, each reading the values just activated.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task: Task<Boolean> ->
                if (showDialog) {
                    tipDialog?.dismiss()
                }
                if (task.isSuccessful) {
                    val updated = task.result
                    LogUtil.log("Config", "Config params updated: $updated ")
                    applyAppUpdateConfig(remoteConfig)
                    applyAdOpenConfig(remoteConfig)
                    applyAdShowFrequency(remoteConfig)
                    applyAdClickConfig(remoteConfig)

                } else {
                    LogUtil.log("Config", "Fetch failed:")
                }
            }
    }

    /**
     * An update_force of "1" marks a forced update; any other value is treated as optional.
     */
    private fun applyAppUpdateConfig(remoteConfig: FirebaseRemoteConfig) {
        val firebaseValue = remoteConfig.getString("appUpdate")
        LogUtil.log("checkUpdateToAnother:$firebaseValue")
        if (firebaseValue.isNotEmpty()) {
            val config: AppChangeUpdate =
                GsonUtils.fromJson(firebaseValue, AppChangeUpdate::class.java)
            val version = config.update_version
            val updatePackage = config.update_packageName
            val isForceUpdate = config.update_force == "1"

            // The popup needs both a versionCode and a package name, and the versionCode must be greater
            // than AppUtils.getAppVersionCode(). For example, 42 against 42 returns without prompting.
            if (version == null || updatePackage == null) return
            if (version.toInt() <= AppUtils.getAppVersionCode()) return

            // A non-forced prompt shows at most once per calendar day: today's yyyy-MM-dd string
            // is compared with update_hint_time and stored before the popup opens. A forced update
            // prompts after every successful fetch that carries a newer version.
            val today = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")
            if (isForceUpdate.not() && MMKV.defaultMMKV().decodeString("update_hint_time") == today) return

            MMKV.defaultMMKV().encode("update_hint_time", today)
            InfoPopup(this).run {
                setTitle(R.string.app_update)
                setMsg(R.string.app_content)
                // Cancelling a forced update releases playback and finishes the activity;
                // cancelling an optional one does nothing more here.
                setCancelButton(R.string.no_ad_cancel) {
                    if (isForceUpdate) {
                        // 强制退出
                        PlayControlManager.instance.release()
                        finish()
                    }
                }
                // Confirming opens the package's store page and always finishes the activity.
                setSureButton(R.string.app_ok) {
                    IntentUtils.openMarket(this@Main1Activity, updatePackage)
                    finish()
                }
                showPopupWindow()
            }
        }
    }
}
