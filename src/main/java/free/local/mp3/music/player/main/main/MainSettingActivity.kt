/*
 * Drives the main screen's navigation drawer. initListeners wires each drawer entry so that it
 * first closes the drawer through closeDrawer, then opens a popup, dialog or screen, and reports
 * the matching analytics event when one is enabled. The same method checks timestamps kept in
 * default MMKV to decide whether to open the rating dialog without a tap. initDelegateSkin adds
 * updateTimeView to PlayControlManager's shutDownListeners and onDestroy removes it, so the
 * countdown label is updated only while the activity lives. All view lookups go through
 * findCachedView, which remembers each result by id in viewCache.
 */
package free.local.mp3.music.player.main.main

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout

import com.tencent.mmkv.MMKV

import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.colorful.view.CustomSkinCompatTextView
import free.local.mp3.music.player.main.setting.BuyVipActivity
import free.local.mp3.music.player.main.setting.EqualizerActivity
import free.local.mp3.music.player.main.setting.MoreSettingActivity
import free.local.mp3.music.player.main.setting.SkinActivity
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.service.PlayService

import java.util.HashMap

import unnamed.AnalyticsEvents
import com.blankj.utilcode.util.AppUtils
import unnamed.ChooseTimePopup
import unnamed.LogUtil
import unnamed.IntentUtils
import unnamed.RatingDialog
import unnamed.ViewUtils

class MainSettingActivity : Main1Activity() {

    /**
     * Created lazily by findCachedView. Maps a view id to the last lookup result, which may be
     * null.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Closes the start-side drawer if main_draw exists. Every drawer click handler calls this
     * first, so the drawer is already shut when the next screen or popup appears.
     */
    fun closeDrawer() {
        findCachedView<DrawerLayout>(R.id.main_draw)?.closeDrawer(Gravity.START)
    }

    override fun getTargetView(): View? {
        return findCachedView<ConstraintLayout>(R.id.main_total)
    }


    /**
     * Calls super first, then binds the drawer entries. The rate listener must be bound before the
     * auto-rating check below, because that check opens the dialog by calling performClick on the
     * same view.
     */
    override fun initListeners() {
        super.initListeners()
        // 定时关闭
        findCachedView<ConstraintLayout>(R.id.setting_fragment_timeoff_ly)!!.setOnClickListener {
            closeDrawer()
            AnalyticsEvents.ToolsEvents.ifEnabled()?.apply {
                reportTiming()
            }
            ChooseTimePopup(this).showPopupWindow()
        }
        // 均衡器
        findCachedView<ConstraintLayout>(R.id.setting_fragment_equalizer_ly)!!.setOnClickListener {
            closeDrawer()
            startActivity(Intent(this, EqualizerActivity::class.java))
            AnalyticsEvents.ToolsEvents.ifEnabled()?.apply {
                reportEqualizer()
            }
        }
        // 切换主题
        findCachedView<ConstraintLayout>(R.id.setting_fragment_night_ly)!!.setOnClickListener {
            closeDrawer()
            startActivity(Intent(this, SkinActivity::class.java))
            AnalyticsEvents.ToolsEvents.ifEnabled()?.apply {
                reportTheme()
            }
        }

        // 退出播放
        findCachedView<TextView>(R.id.setting_fragment_exit)!!.setOnClickListener {
            closeDrawer()
            // Stops PlayService through the application context, then finishes this activity.
            App.instance.stopService(Intent(App.instance, PlayService::class.java))
            finish()
        }

        // 评分
        findCachedView<ConstraintLayout>(R.id.setting_fragment_rate)!!.setOnClickListener {
            closeDrawer()
            RatingDialog(this).apply {
                setOnRatingListener({ it ->
                    LogUtil.log("OnRatingChangeListener: $it")
                    // A five-star rating opens the market listing for this package and reports the
                    // event. Any other value only shows a thank-you toast.
                    if (it == 5) {
                        this@MainSettingActivity.apply {
                            IntentUtils.openMarket(this, packageName)
                            AnalyticsEvents.ToolsEvents.ifEnabled()?.apply {
                                reportRate()
                            }
                        }
                    } else {
                        ViewUtils.showToast(R.string.rate_thank)
                    }
                })
            }.showPopup()
        }

        // rate_key holds -1 when it was never written, 1 once auto-prompting has ended, and
        // otherwise the time in milliseconds when the current wait began. Example: the first run
        // at time T stores T. A later run more than 24 hours (86,400,000 ms) after T opens the
        // dialog, sets rate_key_first and restarts the wait. A run more than 3 days (259,200,000
        // ms) after that opens the dialog once more and stores 1, so it never opens by itself
        // again.
        val rateTime = MMKV.defaultMMKV().decodeLong("rate_key", -1)
        // 1L 表示不再自动弹出评分
        if (rateTime != 1L) {
            if (rateTime == -1L) {
                // 记录首次时间
                MMKV.defaultMMKV().encode("rate_key", System.currentTimeMillis())
            } else {
                // 是否已自动弹出过一次
                val firstShow = MMKV.defaultMMKV().decodeBool("rate_key_first", false)
                if (firstShow) {
                    if (System.currentTimeMillis() - rateTime > 3 * 24 * 60 * 60 * 1000) {
                        (findCachedView<ConstraintLayout>(R.id.setting_fragment_rate))?.apply {
                            // performClick runs the rate listener above, which also closes the
                            // drawer before showing RatingDialog.
                            performClick()
                            MMKV.defaultMMKV().encode("rate_key", 1L)
                        }
                    }
                } else {
                    if (System.currentTimeMillis() - rateTime > 24 * 60 * 60 * 1000) {
                        (findCachedView<ConstraintLayout>(R.id.setting_fragment_rate))?.apply {
                            performClick()
                            MMKV.defaultMMKV().encode("rate_key_first", true)
                            MMKV.defaultMMKV().encode("rate_key", System.currentTimeMillis())
                        }
                    }
                }
            }
        }

        // 设置
        findCachedView<ConstraintLayout>(R.id.setting_fragment_more)!!.setOnClickListener {
            closeDrawer()
            AnalyticsEvents.ToolsEvents.ifEnabled()?.apply {
                reportSetting()
            }
            startActivity(Intent(this@MainSettingActivity, MoreSettingActivity::class.java))
        }

        // 分享
        findCachedView<ConstraintLayout>(R.id.setting_fragment_share)!!.setOnClickListener {
            closeDrawer()
            AnalyticsEvents.ToolsEvents.ifEnabled()?.apply {
                reportShare()
            }
            // The shared text is a store-listing address built from the package name that AppUtils
            // reports. It is sent as plain EXTRA_TEXT through a system chooser.
            val shareText = "https://play.google.com/store/apps/details?id=${AppUtils.getAppPackageName()}"
            val intent = Intent(Intent.ACTION_SEND);
            intent.type = "text/plain";
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(intent, "分享"));
        }

        // VIP
        findCachedView<ConstraintLayout>(R.id.setting_fragment_vip)!!.setOnClickListener {
            closeDrawer()
            // Opens BuyVipActivity with a fixed "from" extra that marks the menu as the entry
            // point, then reports the subscription event.
            Intent(this@MainSettingActivity, BuyVipActivity::class.java)
                .apply {
                    putExtra("from", "菜单")
                    startActivity(this)
                }
            AnalyticsEvents.ToolsEvents.ifEnabled()?.apply {
                reportSubscription()
            }
        }
    }

    /**
     * Sets the version label only when the view is a CustomSkinCompatTextView, formatting
     * R.string.setting_version2 with the app's version name. Any other TextView keeps its layout
     * text.
     */
    override fun initData() {
        super.initData()
        (findCachedView<TextView>(R.id.setting_version))?.apply {
            if (this is CustomSkinCompatTextView) {
                this.formatText(R.string.setting_version2, AppUtils.getAppVersionName())
            }
        }
    }

    override fun onBackPressedSupport() {
        // While main_draw's isDrawerOpen(START) is true, back goes to closeDrawer(START) and is consumed. Otherwise the
        // default back handling runs.
        if (findCachedView<DrawerLayout>(R.id.main_draw)!!.isDrawerOpen(Gravity.START)) {
            findCachedView<DrawerLayout>(R.id.main_draw)!!.closeDrawer(Gravity.START)
            return
        }
        super.onBackPressedSupport()
    }

    override fun onDestroy() {
        // Removes the bound reference that initDelegateSkin added. Kotlin bound references to the
        // same function on the same receiver compare equal, so the earlier entry is matched.
        PlayControlManager.instance.shutDownListeners.remove(::updateTimeView)
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Countdown callback. Null clears the label. Zero or below clears it, stops PlayService and
     * finishes the activity. A positive count is shown through formatTime in milliseconds, so 90
     * seconds is passed as 90000.
     */
    fun updateTimeView(seconds: Int?) {
        if (seconds == null) {
            findCachedView<TextView>(R.id.setting_fragment_timeoff_time)!!.apply {
                setText("")
            }
            return
        }
        if (seconds <= 0) {
            (findCachedView<TextView>(R.id.setting_fragment_timeoff_time))!!.apply {
                setText("")
            }
            App.instance.stopService(Intent(App.instance, PlayService::class.java))
            finish()
        } else {
            findCachedView<TextView>(R.id.setting_fragment_timeoff_time)!!.apply {
                setText(PlayControlManager.instance.formatTime(seconds * 1000))
            }
        }
    }

    override fun initDelegateSkin() {
        super.initDelegateSkin()
        // Registers the countdown callback, which stays in shutDownListeners until onDestroy
        // removes it.
        PlayControlManager.instance.shutDownListeners.add(::updateTimeView)
    }

    /**
     * 按 id 查找 View，并缓存查找结果
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a miss, so an id with no view is looked up again on every call.
        // A view that was found is served from the map from then on.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        // This cast is unchecked, so the caller's T must match the real view class. Otherwise the
        // ClassCastException appears where the caller uses the result.
        return view as T?
    }


}
