/*
 * Shows a lock-screen panel for the current song: clock, date, title, artist, cover art and
 * playback buttons that call into PlayControlManager. onCreate reads the "save" extra before
 * anything else, because saveMode decides whether the window is only shown over the keyguard or
 * the keyguard is dismissed or disabled, and whether the one-second timer dims the screen. The
 * song views are refreshed from PlayControlManager.instance.currentSong at creation, on each new
 * intent and on every PlayingSongChangeEvent that EventBus delivers on the main thread. Swiping up
 * from the bottom edge closes the activity, while back is ignored.
 */
package free.local.mp3.music.player.main

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle

import com.bumptech.glide.load.DecodeFormat

import free.local.mp3.music.player.R
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.swipeback.SwipeBackActivity
import free.local.mp3.music.player.swipeback.SwipeBackLayout

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_lock.*

import org.greenrobot.eventbus.ThreadMode

import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.AnalyticsEvents
import com.uber.autodispose.AutoDispose
import com.gyf.immersionbar.BarHide
import unnamed.SkinImageViewTarget
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import free.local.mp3.music.player.app.GlideApp
import com.gyf.immersionbar.ImmersionBar
import unnamed.IntentUtils
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.Observable
import unnamed.PlaybackReporter
import unnamed.PlayingSongChangeEvent
import com.blankj.utilcode.util.ScreenUtils
import androidx.appcompat.app.SkinAppCompatDelegateImpl
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import com.blankj.utilcode.util.TimeUtils
import unnamed.ViewUtils
import unnamed.DateFormats.getFormat
import unnamed.setVisibleOrGone

class LockActivity : SwipeBackActivity() {
    
    /**
     * Captured in doOnSubscribe so onDestroy can dispose the clock timer; AutoDispose also ends it
     * at ON_DESTROY.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Updated by the lock_root touch listener and compared against a 5000 ms threshold to decide
     * dimming.
     */
    private var lastTouchTime: Long = 0L
    /**
     * Set only from the "save" intent extra during onCreate.
     */
    private var saveMode: Boolean = false
    /** The keyguard lock disabled in save mode before API 26, enabled again in onDestroy. */
    @Suppress("DEPRECATION")
    private var keyguardLock: KeyguardManager.KeyguardLock? = null
    
    /**
     * Hands AppCompat a SkinAppCompatDelegateImpl for this activity instead of the default
     * delegate.
     */
    override fun getDelegate(): AppCompatDelegate {
        return SkinAppCompatDelegateImpl.get(this, this)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Enabled before super.onCreate and setContentView so the inflated views can use vector
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock)
        // Must run before the check below, since it is what sets saveMode from the intent.
        handleSaveMode()
        if (!saveMode) {
            // Outside save mode the window is only shown above the keyguard: API 27 and later use
            // setShowWhenLocked, older versions the window flags, where FLAG_DISMISS_KEYGUARD also
            // dismisses a non-secure keyguard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true)
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                )
            }
        }
        // Unregistered in onDestroy; receiveEvent is the subscriber method.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            statusBarDarkFont(true)
            hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            // go_youtube is passed as the title bar view so ImmersionBar offsets it below the
            // transparent status bar.
            titleBar(go_youtube)
            init()
        }
        
        setupScreen()
        bindControlListeners()
    }
    
    override fun onDestroy() {
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
        }
        EventBus.getDefault().unregister(this)
        // Only set in save mode below API 26; otherwise null and nothing happens.
        keyguardLock?.reenableKeyguard()
        super.onDestroy()
    }
    
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A relaunch while this activity exists only refreshes the song views; the "save" extra is
        // not read again.
        updateSongInfo()
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(songChange: PlayingSongChangeEvent) {
        updateSongInfo()
    }
    
    private fun setupScreen() {
        // Each touch records the time and, in save mode, restores normal brightness; returning
        // false leaves the event unconsumed for the view's own handling.
        lock_root.setOnTouchListener { _, _ ->
            lastTouchTime = System.currentTimeMillis()
            if (saveMode) applyBrightness(false)
            false
        }
        // Ticks once per second on the main thread; the first tick comes after one second, so
        // lock_time keeps its inflated text until then.
        Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { timerDisposable = it }
            .`as`(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
            ))
            .subscribe {
                // Example: last touch at 10000 ms and a tick at 15001 ms gives 5001 > 5000, so the
                // screen dims; the next touch brightens it again.
                if (saveMode) applyBrightness(System.currentTimeMillis() - lastTouchTime > 5000)
                lock_time.text = formatCurrentTime("HH:mm")
            }
        
        // The date is written once here; the timer updates only the clock.
        lock_date.text = formatCurrentTime("yyyy:MM:dd")
        
        updateSongInfo()
        // Swipe-back tracks only the bottom edge, with a tracking zone as tall as the screen is
        // wide, so an upward drag from the lower part of the screen closes the activity.
        isSwipeBackEnabled = true
        swipeBackLayout.apply {
            setEdgeTrackingEnabled(SwipeBackLayout.EDGE_BOTTOM)
            setEdgeSize(ScreenUtils.getScreenWidth())
        }
    }
    
    private fun handleSaveMode() {
        // A missing intent leaves saveMode false; a missing extra yields false through the
        // default.
        intent?.getBooleanExtra("save", false)?.let {
            setSaveMode(it)
        }
    }
    
    private fun setSaveMode(saveMode: Boolean) {
        this.saveMode = saveMode
        
        if (this.saveMode) {
            // Playback reporting is switched off; nothing in this activity switches it back on.
            PlaybackReporter.instance.setEnabled(false)
            
            // API 26 and later ask the system to dismiss the keyguard with an empty callback;
            // older versions disable it through a KeyguardLock that onDestroy re-enables.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this,
                    DismissCallback()
                )
            } else {
                @Suppress("DEPRECATION")
                keyguardLock = (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).newKeyguardLock("unlock")
                keyguardLock?.disableKeyguard()
            }
            
            // Keeps the screen on, so brightness in save mode is governed by the timer's dimming
            // rather than the system timeout.
            window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
            
            // With no touch yet lastTouchTime is 0, so the difference is far above 5000 and save
            // mode starts dimmed.
            applyBrightness(System.currentTimeMillis() - lastTouchTime > 5000)
        }
    }
    
    // In save mode the screen is dimmed almost to black after 5 s without a touch.
    private fun applyBrightness(isVeryLow: Boolean) {
        val layoutParams = window.attributes
        // 1f / 2550f is about 0.0004 of full brightness; BRIGHTNESS_OVERRIDE_NONE returns control
        // to the system brightness setting.
        layoutParams.screenBrightness = if (isVeryLow) 1f / 2550f else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        // Reassigning the attributes is what makes the window apply the new brightness.
        window.attributes = layoutParams
    }
    
    private fun formatCurrentTime(format: String): String {
        // Formats the current time with the format getFormat returns for the given pattern.
        return TimeUtils.getNowString(getFormat(format))
    }
    
    private fun updateSongInfo() {
        // Does nothing when no song is current, leaving the previous values on screen.
        PlayControlManager.instance.currentSong?.apply {
            // Only type 1 shows youtube_icon_group; every other type hides it.
            val showYoutube = type == 1
            youtube_icon_group.setVisibleOrGone(showYoutube)
            
            lock_song_name.text = this.title
            lock_singer_name.text = this.artist
            val likeState = this.likeState
            
            // Only a type 0 song with an empty album_path or a missing file falls back to the
            // theme icon; every other case loads album_path through Glide.
            var defaultImgFlag = false
            if (this.type == 0) {
                if (album_path.isNullOrEmpty() || !File(album_path).exists()) {
                    defaultImgFlag = true
                }
            }
            if (defaultImgFlag) {
                lock_song_img.setImageResource(PlayControlManager.instance
                    .getThemeIconId(this.defaultAlbumIndex, true)
                )
            } else {
                // For type 1 the theme icon is shown first, before Glide loads album_path into the
                // same view.
                if (this.type == 1) {
                    lock_song_img.setImageResource(PlayControlManager.instance
                        .getThemeIconId(this.defaultAlbumIndex, true)
                    )
                }
                GlideApp.with(this@LockActivity)
                    .load(this.album_path)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(SkinImageViewTarget(lock_song_img))
            }
            lock_control_mode.setImageResource(PlayControlManager.instance.getModeIcon(
                PlayControlManager.instance.playControl?.playMode(),
                true))
            // Marked selected whatever the play state; the play button's drawable is set
            // separately in bindControlListeners.
            lock_control_play.isSelected = true
            lock_control_like.isSelected = likeState
        }
    }
    
    private fun bindControlListeners() {
        lock_control_mode.setOnClickListener {
            // The icon is read after switching so it shows the mode now in effect.
            PlayControlManager.instance.switchPlayMode()
            lock_control_mode.setImageResource(PlayControlManager.instance.getModeIcon(
                PlayControlManager.instance.playControl?.playMode(),
                true))
            AnalyticsEvents.LockingEvents.ifEnabled()?.reportCirculation()
        }
        lock_control_pre.setOnClickListener(PrevClickListener)
        lock_control_play.setOnClickListener {
            AnalyticsEvents.LockingEvents.ifEnabled()?.reportState()
            val playState = PlayControlManager.instance.playControl?.playState()
            // States 12 and 10 are treated alike and lead to pause; any other value, including
            // null when there is no playControl, leads to play, which the safe call skips if
            // playControl is null.
            if (playState == 12 || playState == 10) {
                PlayControlManager.instance.playControl?.pause()
            } else {
                PlayControlManager.instance.playControl?.play()
            }
            // Read again after the call so the icon follows the state that play or pause produced.
            val newPlayState = PlayControlManager.instance.playControl?.playState()
            lock_control_play.setImageResource(
                when (newPlayState) {
                    12, 10 -> {
                        R.drawable.selector_play_pause_btn
                    }
                    else -> {
                        R.drawable.selector_play_btn
                    }
                }
            )
        }
        lock_control_next.setOnClickListener(NextClickListener)
        lock_control_like.setOnClickListener(LikeClickListener)
        
        // Sets the initial icon with the same 12/10 mapping the click handler uses.
        val playState = PlayControlManager.instance.playControl?.playState()
        lock_control_play.setImageResource(
            when (playState) { 12, 10 -> {
                    R.drawable.selector_play_pause_btn
                }
                else -> {
                    R.drawable.selector_play_btn
                }
            }
        )
        
        icon_youtube.setOnClickListener {
            // Forwards to go_youtube so both views open the same dialog.
            go_youtube?.performClick()
        }
        go_youtube.setOnClickListener {
            // Without a current song the click does nothing; the positive button only closes the
            // dialog, the negative one opens the watch page with song.data appended, and
            // cancelable(false) forces a choice.
            PlayControlManager.instance.currentSong?.let { song ->
                MaterialDialog(this@LockActivity)
                    .title(R.string.youtube_title_tip)
                    .message(R.string.youtube_content_tip)
                    .positiveButton(R.string.use_embedding, null) { it.dismiss() }
                    .negativeButton(R.string.use_webpage, null) {
                        it.dismiss()
                        IntentUtils.openUrl(
                            this@LockActivity,
                            "https://www.youtube.com/watch?v=" + song.data
                        )
                    }
                    .cancelable(false)
                    .show()
            }
        }
    }
    
    // Back is disabled on the lock screen.
    override fun onBackPressed() {}
    
    /**
     * These listeners hold no state and read PlayControlManager at click time, so one shared
     * instance serves every activity instance.
     */
    object PrevClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            (PlayControlManager.instance.playControl)?.previous()
        }
    }
    
    object NextClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            (PlayControlManager.instance.playControl)?.next()
        }
    }
    
    object LikeClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            AnalyticsEvents.LockingEvents.ifEnabled()?.reportFavorite()
            PlayControlManager.instance.currentSong?.apply {
                // The value switchLike returns becomes the button's selected state.
                v.isSelected = this.switchLike()
            }
        }
    }
    
    /**
     * Passed to requestDismissKeyguard with no overrides, so the dismiss result is not handled.
     */
    class DismissCallback : KeyguardManager.KeyguardDismissCallback() {
    }
}
