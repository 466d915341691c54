/*
 * Shows a settings screen where the user picks the app language, toggles the playback lock, checks
 * for an update, opens the policy page and starts a full media scan. initData fills the language
 * label and the lock switch from the current state, and initListeners wires each row to its
 * action. fetchRemoteConfig reads a remote version number for this package and compares it with
 * the installed version code and the "no_hint" value stored in MMKV. The update row and the update
 * dialog's checkbox both write "no_hint", and that value decides whether the update dialog appears
 * again.
 */
package free.local.mp3.music.player.main.setting

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.tencent.mmkv.MMKV

import free.local.mp3.music.player.R
import free.local.mp3.music.player.base.BaseActivity
import free.local.mp3.music.player.colorful.view.CustomSwitchCompat
import free.local.mp3.music.player.main.main.MainSettingActivity
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.service.FullScanService

import java.util.Locale

import unnamed.AnalyticsEvents
import com.afollestad.materialdialogs.MaterialDialog
import org.greenrobot.eventbus.EventBus
import unnamed.IntentUtils
import unnamed.LanguageChangedEvent
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import unnamed.LocaleUtils
import unnamed.LockHelper
import unnamed.LogUtil
import unnamed.MusicCache
import unnamed.ScanOptionsDialog
import com.blankj.utilcode.util.AppUtils
import unnamed.formatDuration
import unnamed.setVisibleOrGone
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import unnamed.ViewUtils.showToast

class MoreSettingActivity : BaseActivity() {

    /**
     * These names line up by index with locales: indexes found in locales are used to read this
     * list, and the dialog's chosen index is used to read locales, so both lists need the same
     * length and order.
     */
    private val languageNames = listOf(
        "English",
        "简体中文",
        "Deutsch",
        "हिन्दी",
        "Português",
        "P\u0443\u0441\u0441\u043a\u0438\u0439"
    )
    /**
     * Matching uses only language and country, so a device locale such as de_AT matches no entry
     * and the label reads "default".
     */
    private val locales = listOf(
        Locale.US,
        Locale.SIMPLIFIED_CHINESE,
        Locale.GERMANY,
        Locale("hi", "IN"),
        Locale("pt", "PT"),
        Locale("ru", "RU")
    )

    /**
     * Every finish, from the back arrow or the back press, opens MainSettingActivity before
     * closing this screen.
     */
    override fun finish() {
        startActivity(Intent(this, MainSettingActivity::class.java))
        super.finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initViews() {
    }

    override fun initListeners() {
        findViewById<ConstraintLayout>(R.id.setting_fragment_language_ly).setOnClickListener {
            AnalyticsEvents.SettingEvents.ifEnabled()?.reportLanguage()
            showLanguageDialog()
        }

        // When a lock is on or a password exists, the switch is hidden and clicked from code, so
        // its listener takes the confirm-dialog branch.
        findViewById<ConstraintLayout>(R.id.setting_fragment_lock_ly).setOnClickListener {
            if (LockHelper.isLockEnabled() || LockHelper.isPasswordSet()) {
                findViewById<SwitchCompat>(R.id.setting_fragment_lock_check).setVisibleOrGone(false)
                findViewById<SwitchCompat>(R.id.setting_fragment_lock_check).performClick()
            }
        }

        findViewById<SwitchCompat>(R.id.setting_fragment_lock_check).setOnClickListener {
            // With no lock and no password, the lock state is reset and the switch is set from
            // isLockOn, or to true when playStateManager is null. The thumb tint is applied after
            // isChecked is set because it reads that value.
            if (!LockHelper.isLockEnabled() && !LockHelper.isPasswordSet()) {
                PlayControlManager.playStateManager?.resetLock()
                findViewById<SwitchCompat>(R.id.setting_fragment_lock_check).isChecked =
                    PlayControlManager.playStateManager?.isLockOn() ?: true
                applyThumbTint(findViewById<SwitchCompat>(R.id.setting_fragment_lock_check))
            } else PlayControlManager.showConfirmDialog(this)
            AnalyticsEvents.SettingEvents.ifEnabled()?.reportLocking()
        }

        findViewById<TextView>(R.id.setting_fragment_update).setOnClickListener {
            AnalyticsEvents.SettingEvents.ifEnabled()
                ?.reportUpdateCheck()
            // Setting "no_hint" to 0 lets a version the user chose not to be reminded about be
            // offered again, because the check requires remoteVersion > noHintVersion.
            MMKV.defaultMMKV().encode("no_hint", 0)
            fetchRemoteConfig(true)
        }
        findViewById<ImageView>(R.id.header_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.setting_fragment_policy).setOnClickListener {
            IntentUtils.openUrl(
                this,
                "http://site.example/support/app/yszc.html"
            )
        }
        findViewById<TextView>(R.id.setting_fragment_scanning).setOnClickListener {
            val scanDialog = ScanOptionsDialog(this)

            scanDialog.addOption(R.string.scan_min_length_1) {
                // The chosen option value is multiplied by 1000 before it is passed as the
                // "minLength" extra; for example, 30 becomes 30000.
                val minLength = (it * 1000).toLong()
                LogUtil.debug("过滤长度小于:${formatDuration(minLength)}")
                startService(Intent(this, FullScanService::class.java).putExtra("minLength", minLength))
            }
            scanDialog.addCancelOption(R.string.cancel) {
            }
            scanDialog.show()
        }
    }

    override fun initData() =
        run {
            // Computes the same locale match as showLanguageDialog, so the label and the dialog's
            // preselected item agree.
            val curLocale = resources.configuration.locale
            val matchingLocale = locales.firstOrNull { locale ->
                locale.language == curLocale.language && locale.country == curLocale.country
            }
            findViewById<TextView>(R.id.language_label).text =
                if (matchingLocale == null) "default" else languageNames[locales.indexOf(matchingLocale)]
            // The switch is hidden in the same lock or password case as the row listener, so the
            // row click then drives the confirm dialog instead.
            if (LockHelper.isLockEnabled() || LockHelper.isPasswordSet())
                findViewById<SwitchCompat>(R.id.setting_fragment_lock_check).setVisibleOrGone(false)
            findViewById<SwitchCompat>(R.id.setting_fragment_lock_check).isChecked =
                PlayControlManager.playStateManager?.isLockOn() ?: true
            applyThumbTint(findViewById<SwitchCompat>(R.id.setting_fragment_lock_check))
            findViewById<TextView>(R.id.header_title).text = getString(R.string.menuSettings)
        }

    private fun showLanguageDialog() {
        val curLocale = resources.configuration.locale
        val matchingLocale = locales.firstOrNull { locale ->
            locale.language == curLocale.language && locale.country == curLocale.country
        }
        val builder = MaterialDialog(this)

        // When no locale matches, initialSelection is -1 and no item starts selected. A choice
        // sets the locale, refreshes the music cache, posts LanguageChangedEvent for subscribers
        // and then recreates this screen so the new resources load.
        builder.listItemsSingleChoice(null, languageNames,
            initialSelection = if (matchingLocale == null) -1 else locales.indexOf(matchingLocale)
        ) { _, i, _ ->
            LocaleUtils.setLocale(context = this, locale = locales[i])
            MusicCache.refreshAll()
            EventBus.getDefault().post(LanguageChangedEvent())
            recreate()
        }
        builder.show()
    }

    /**
     * Opens the store page for this app's own package; the update dialog's positive button uses
     * it.
     */
    private fun rateApp() {
        IntentUtils.openMarket(this, this.packageName)
    }


    override fun onBackPressedSupport() {
        finish()
    }

    private fun applyThumbTint(switch: View) {
        if (switch !is CustomSwitchCompat) return
        // A checked switch gets its tint from the XML attribute and an unchecked one is white;
        // applySkin then redraws the switch with that tint.
        switch.thumbTintID = (
            if (switch.isChecked) switch.xmlThumbTintID else R.color.white
        )
        switch.applySkin()
    }

    fun fetchRemoteConfig(showLoad: Boolean) {
        Log.i("获取广告数据", "开始")
        var loadingDialog: QMUITipDialog? = null
        if (showLoad) {
            val builder = QMUITipDialog.Builder(this).apply {
                setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                setTipWord(getString(R.string.versionCheck))
            }
            loadingDialog = builder.create()
            loadingDialog?.show()
        }

        val remoteConfig = FirebaseRemoteConfig.getInstance()

        // The minimum fetch interval is 70 * 60 = 4200 seconds; a fetch within that time can
        // return cached values and skip a new request.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(70 * 60L)
            .build()
        remoteConfig.setConfigSettings(configSettings)

        // Because the listener is registered with this activity, the Task API drops it when the
        // activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this) { task ->
            if (showLoad) loadingDialog?.dismiss()

            if (task.isSuccessful) {
                // Versions are compared as plain numbers with the dots removed
                val remoteVersion = (remoteConfig.getString("version_$packageName")
                    .replace(".", "").takeIf { it.isNotEmpty() }?.toInt() ?: 0)
                val localVersion = AppUtils.getAppVersionCode()
                val noHintVersion = MMKV.defaultMMKV().decodeInt("no_hint", 0)
                // The dialog shows only when the remote number is above both the installed version
                // code and the version stored when the user asked not to be reminded.
                if (remoteVersion > localVersion && remoteVersion > noHintVersion) {
                    val dialog = MaterialDialog(this)
                    dialog.title(R.string.versionUpdate)
                    dialog.message(R.string.updateRate)
                    dialog.negativeButton(R.string.exitCancel, null) {
                        AnalyticsEvents.UpdateEvents.ifEnabled()
                            ?.reportUpdateNo()
                    }
                    dialog.positiveButton(R.string.lovelyRate, null) {
                        rateApp()
                        AnalyticsEvents.UpdateEvents.ifEnabled()
                            ?.reportUpdateYep()
                    }
                    // Because the dialog cannot be cancelled, it closes only through one of its
                    // two buttons.
                    dialog.cancelable(false)
                    dialog.checkBoxPrompt(R.string.noticePrompt, isCheckedDefault = false) {
                        if (it) AnalyticsEvents.UpdateEvents.ifEnabled()
                            ?.reportUpdateNoMore()
                        Log.i("no_hint", it.toString())
                        // A checked box stores remoteVersion, so only a higher remote version
                        // triggers the dialog again; clearing the box writes 0.
                        MMKV.defaultMMKV().encode("no_hint", if (it) remoteVersion else 0)
                    }
                    dialog.show()


                } else if (showLoad) {
                    showToast(R.string.updateNew)
                }
            } else {
                // A failed fetch is only logged; the loading dialog has already been dismissed
                // above.
                Log.i("Config", "Fetch failed:")
            }
        }
    }

}
