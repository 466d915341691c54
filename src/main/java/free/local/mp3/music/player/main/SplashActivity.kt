/*
 * Runs the launch screen: on each start it asks for storage read and write permission, and once
 * they are granted it runs a one-time set of start-up jobs alongside an interstitial ad request
 * and a chained logo animation. Three flags gate leaving the screen: the ad callback sets stage to
 * STAGE_ALL_DONE, the animation's last step sets animationDone, and onResume and onPause toggle
 * resumed. Each of those three events calls launchNextScreen, so whichever happens last opens the
 * next screen and finishes this one. A refused permission opens a non-cancelable dialog that asks
 * again, opens app settings, or closes the activity.
 */
package free.local.mp3.music.player.main

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.tencent.mmkv.MMKV

import free.local.mp3.music.player.R
import free.local.mp3.music.player.base.BaseActivity
import free.local.mp3.music.player.bean.AdConfig
import free.local.mp3.music.player.main.main.MainSettingActivity
import free.local.mp3.music.player.main.setting.SkinActivity
import free.local.mp3.music.player.service.ScanService

import java.text.SimpleDateFormat
import java.util.Locale

import unnamed.AnalyticsEvents
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.BarHide
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.afollestad.materialdialogs.MaterialDialog
import unnamed.InterstitialAdHelper
import unnamed.LogUtil
import unnamed.MusicCache
import com.tbruyelle.rxpermissions2.RxPermissions
import skin.support.utils.SkinFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    /**
     * Only these two stage values are ever assigned in this class, and the ad callback is the
     * single place that moves stage to STAGE_ALL_DONE.
     */
    companion object {

        private const val STAGE_INIT = 0
        private const val STAGE_ALL_DONE = 4

    }

    /**
     * Set once the name fade-in, the last step of animateLogo, has ended.
     */
    private var animationDone = false
    private var stage = STAGE_INIT
    /**
     * True between onResume and onPause, so the next screen is never started while this one is in
     * the background; if the other two conditions complete meanwhile, the next onResume does the
     * launch.
     */
    private var resumed = false
    private var appInitStarted = false

    override fun initViews() {

    }

    override fun initListeners() {

    }

    override fun getTargetView(): View {
        return findViewById<View>(R.id.child_gone)
    }

    /**
     * 3日app use 上传代码
     * yyyy-MM-dd
     * 是否上传今日：是则return
     * 连续3日则上传，否则更新最近日期集合
     */
    private fun updateAppUseRecord() {

        // Example over three days D1, D2, D3 with no earlier report: on D1 the set is empty, so it
        // becomes {D1}; on D2 yesterday D1 is present but D0 is not, giving {D1, D2}; on D3 both
        // D2 and D1 are present, so the event is reported, D3 is stored as the last day, and the
        // set is overwritten with an empty one.
        val recentDays = MMKV.defaultMMKV().decodeStringSet("AppUse_3days", emptySet<String>())
        val lastDay = MMKV.defaultMMKV().decodeString("AppUse_3days_lastDay", null)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        val currentDay = TimeUtils.getNowString(format)
        // Only the day of the last report is stored under this key, so this return stops a second
        // report on the same day; a same-day rerun without a report just rebuilds the same set.
        if (currentDay == lastDay) {
            return
        }

        val yesterday = TimeUtils.getStringByNow(-1L, format, TimeConstants.DAY)
        val dayBeforeYesterday = TimeUtils.getStringByNow(-2L, format, TimeConstants.DAY)
        // Starts empty, so any date older than yesterday is dropped when the set is written back.
        val writeBack = mutableSetOf<String>()

        if (recentDays.contains(yesterday)) {

            if (recentDays.contains(dayBeforeYesterday)) {
                AnalyticsEvents.PlayerEvents.ifEnabled()?.reportAppUse3Days()
                // writeBack stays empty on this branch, so the streak starts over from the next
                // day, e.g. D4 gives {D4}.
                MMKV.defaultMMKV().encode("AppUse_3days_lastDay", currentDay)
            } else {
                writeBack.add(yesterday)
                writeBack.add(currentDay)
            }

        } else {
            writeBack.add(currentDay)
        }


        MMKV.defaultMMKV().encode("AppUse_3days", writeBack)

    }

    private fun deleteUselessSkins() {

        // The stored SKIN_VERSION acts as a one-time marker: once it holds 103, the cleanup is
        // skipped on later launches.
        if (MMKV.defaultMMKV().decodeInt("SKIN_VERSION", 0) != 103) {

            GlobalScope.launch(Dispatchers.IO) {
                // The marker is written before the files are deleted, so an interrupted deletion
                // is not run again on a later launch.
                MMKV.defaultMMKV().encode("SKIN_VERSION", 103)
                val skinDir = SkinFileUtils.getSkinDir(this@SplashActivity)
                // Removes only the .zip files in the skin directory, as chosen by ZipFileFilter.
                FileUtils.deleteFilesInDirWithFilter(skinDir, ZipFileFilter)
            }

        }

    }


    private fun startAppInit() {
        // onStart asks again each time the screen comes back; the start-up itself runs once.
        if (appInitStarted) return
        appInitStarted = true

        // The ad helper's callback is the only place that marks the ad step finished. It then
        // tries to leave, which succeeds only if the animation has also ended and the screen is
        // resumed.
        InterstitialAdHelper.showInterstitialAd(true, callback = {
            stage = STAGE_ALL_DONE
            launchNextScreen()
        })

        // The animation runs alongside the ad request, and its last step sets the animationDone
        // flag.
        animateLogo()

        // Clears the cached AdConfig entry and resets splash_last_time to zero in the default MMKV
        // store.
        MMKV.defaultMMKV().remove(AdConfig::class.java.simpleName)
        MMKV.defaultMMKV().encode("splash_last_time", 0L)

        MusicCache.refreshAll()

        deleteUselessSkins()

        updateAppUseRecord()

        startService(Intent(this, ScanService::class.java))

    }

    private fun requestStoragePermissions() {

        // Asks for both storage permissions together and emits one combined result. The
        // subscription is disposed at ON_DESTROY, so a result that arrives after the activity is
        // gone is dropped.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe { permission ->
                if (permission.granted) {

                    // Also reached after returning from app settings, because onStart asks again
                    // each time.
                    startAppInit()
                } else {
                    // The rationale flag tells the dialog whether asking again can still show the
                    // system prompt, or whether the user must be sent to app settings.
                    showPermissionDialog(permission.shouldShowRequestPermissionRationale)
                }
            }
    }

    /**
     * Plays four linked steps, each started from the previous step's end listener: the logo
     * shrinks from 130x to normal size over 2500 ms with deceleration, grows to 1.2x in 600 ms,
     * and settles back to 1x in 150 ms; then the name fades in over 1100 ms while sliding 10 px
     * down over 300 ms.
     */
    private fun animateLogo() {

        val logoScaleX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.splash_logo),
            "scaleX", 130f, 1f)
        val logoScaleY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.splash_logo),
            "scaleY", 130f, 1f)
        val logoAnimator = AnimatorSet()
        logoAnimator.interpolator = DecelerateInterpolator()
        logoAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {

                val pulseScaleX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.splash_logo),
                    "scaleX", 1f, 1.2f)
                val pulseScaleY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.splash_logo),
                    "scaleY", 1f, 1.2f)
                val pulseAnimator = AnimatorSet()
                pulseAnimator.interpolator = LinearInterpolator()
                pulseAnimator.duration = 600
                pulseAnimator.play(pulseScaleX).with(pulseScaleY)
                pulseAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {

                        val settleScaleX = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.splash_logo),
                            "scaleX", 1.2f, 1f)
                        val settleScaleY = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.splash_logo),
                            "scaleY", 1.2f, 1f)
                        val settleAnimator = AnimatorSet()
                        settleAnimator.interpolator = LinearInterpolator()
                        settleAnimator.play(settleScaleX).with(settleScaleY)
                        settleAnimator.duration = 150
                        settleAnimator.start()

                        settleAnimator.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationEnd(animation: Animator) {

                                val nameAlpha = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.splash_name),
                                    "alpha", 0f, 1f)
                                nameAlpha.duration = 1100
                                val nameTranslation = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.splash_name),
                                    "translationY", -10f, 0f)
                                nameTranslation.duration = 300
                                nameAlpha.start()
                                nameTranslation.start()
                                // The name is made visible only after its alpha animation has
                                // started from 0, so it does not flash at full opacity.
                                findViewById<TextView>(R.id.splash_name).visibility = View.VISIBLE
                                nameAlpha.addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationRepeat(animation: Animator) {}
                                    // Only the fade's end counts as the animation finishing, since
                                    // it is the longer of the two name animations.
                                    override fun onAnimationEnd(animation: Animator) {
                                        animationDone = true
                                        launchNextScreen()
                                    }

                                    override fun onAnimationCancel(animation: Animator) {}
                                    override fun onAnimationStart(animation: Animator) {}
                                })
                            }

                            override fun onAnimationCancel(animation: Animator) {}
                            override fun onAnimationStart(animation: Animator) {}
                        })
                    }


                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}

                })
                pulseAnimator.start()
            }


            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}

        })
        logoAnimator.play(logoScaleX).with(logoScaleY)
        logoAnimator.duration = 2500
        logoAnimator.start()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("onCreate", System.currentTimeMillis().toString())
        super.onCreate(savedInstanceState)

        // This flag is set when an existing task is brought to the front; the activity then closes
        // instead of replaying the splash, and after finish in onCreate the system skips onStart
        // and onResume.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {

            finish()

        }

    }

    override fun onResume() {
        super.onResume()
        resumed = true
        launchNextScreen()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onStart() {
        // Runs on every start, including when the user comes back from the settings page;
        // startAppInit guards against repeating the start-up.
        requestStoragePermissions()
        super.onStart()
    }

    private fun launchNextScreen() {
        // All three conditions are required, so this does nothing until the last of the ad
        // callback, the animation end and onResume has arrived.
        if (stage == STAGE_ALL_DONE && animationDone && resumed) {

            // MMKV returns false for a missing key, so the first launch goes to SkinActivity and
            // sets the flag, and every later launch goes straight to MainSettingActivity.
            if (MMKV.defaultMMKV().decodeBool("show_skin_when_start")) {

                startActivity(Intent(this, MainSettingActivity::class.java))

            } else {

                val intent = Intent(this, SkinActivity::class.java)
                intent.putExtra("from", "splash")
                startActivity(intent)
                MMKV.defaultMMKV().encode("show_skin_when_start", true)

            }

            // Removes the splash from the back stack, so Back on the next screen does not return
            // here.
            finish()
        }

    }

    /**
     * Hides the navigation bar while the splash is shown.
     */
    override fun getBarFlag(): BarHide {
        return BarHide.FLAG_HIDE_NAVIGATION_BAR
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {

    }

    override fun getStatusBarMode(): Int {
        return 2
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button: reject closes the splash,
     * and allow either asks again or opens this app's details page in system settings.
     */
    private fun showPermissionDialog(canRequestAgain: Boolean) {

        val dialog = MaterialDialog(this)

        dialog.title(R.string.reason_stroage)

        dialog.message(R.string.want_grant_storage)

        dialog.negativeButton(R.string.reject, null) {

            it.dismiss()

            finish()

        }

        dialog.positiveButton(R.string.allow, null) {

            it.dismiss()

            if (canRequestAgain) {
                requestStoragePermissions()
            } else {
                // Once the system no longer shows its prompt, access can only be granted from
                // settings; coming back runs onStart, which asks again.
                startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(packageName))
            }

        }


        dialog.cancelable(false)

        dialog.show()


    }


}
