/*
 * Drives the now-playing screen: it mirrors PlayControlManager's current song and play state into
 * the inflated layout, wires the playback, share, playlist and navigation controls, and shows
 * native ads in a container. onViewCreated registers with EventBus, starts the ad timer, binds
 * controls and caches the current song. The view is then filled by updateUi and updateProgress,
 * which run on onSupportVisible and on EventBus play-state and progress events. currentSong is a
 * shared cache that updateUi refreshes and click handlers reload when null. Ad loads go through
 * maybeLoadAd from the timer and from a next/previous tap counter.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.tencent.mmkv.MMKV
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.colorful.view.CustomSkinCompatImageView
import free.local.mp3.music.player.main.EmptyActivity
import free.local.mp3.music.player.main.LockActivity
import free.local.mp3.music.player.main.SongInfoActivity
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.view.discreteseekbar.DiscreteSeekBar
import java.io.File
import java.util.concurrent.TimeUnit
import me.yokeyword.fragmentation.SupportFragment
import androidx.lifecycle.Lifecycle
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.DecodeFormat
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.ThreadMode
import com.bumptech.glide.Glide
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class PlayFragment : SupportFragment() {
    private val tag = "PlayFragment"
    /**
     * Cached copy of PlayControlManager's current song, used by the share, sheet, detail and
     * YouTube handlers; it stays stale until updateUi or loadCurrentSong refreshes it.
     */
    private var currentSong: SongInfo? = null
    /**
     * Number of next/previous taps since the last counter-triggered ad load; updateAdCounter
     * resets it to 0 when the configured frequency is reached.
     */
    private var adCounter = 0
    /**
     * Subscription for the delayed ad load scheduled in startAdTimer; onDestroy disposes it if it
     * is still pending.
     */
    private var adDisposable: Disposable? = null

    private fun startAdTimer() {
        // The helper is created once per fragment instance, so a view recreated after
        // onDestroyView reuses it rather than replacing it.
        if (!::flowHelper.isInitialized) {
            flowHelper = AdFlowHelper("ad_flow_detail", 0, 0, tag)
        }
        // Resets the tap count; with the default frequency of 3, passing 0 never triggers a load
        // here, but a configured value of 0 or less would.
        updateAdCounter(0)
        // Observable.just emits a single item, so besides this immediate attempt exactly one
        // delayed maybeLoadAd follows, after detail_between_time seconds (default "180", and
        // toLong throws on a non-numeric value). AutoDispose drops it if ON_DESTROY arrives first.
        maybeLoadAd()
        // try the native ad again after the configured delay, until the fragment is destroyed
        adDisposable = Observable.just(1)
            .delay(
                MMKV.defaultMMKV().decodeString("detail_between_time", "180").toLong(),
                TimeUnit.SECONDS
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Consumer<Int> { maybeLoadAd() })
    }

    /**
     * Has no body, so the calls from onViewCreated and themeLoadSuccess change nothing.
     */
    private fun applyTheme() {

    }

    private fun loadCurrentSong() {
        // Copies only a non-null song, so when the manager has none the previous cached value is
        // kept.
        PlayControlManager.instance.currentSong?.let {
            currentSong = it
        }
    }

    /**
     * Set only in startAdTimer; loadNativeAd and onDestroy check isInitialized before using it.
     */
    private lateinit var flowHelper: AdFlowHelper

    /**
     * Needs the inflated view, so it runs from onViewCreated. Seven buttons get a
     * ViewPressAnimator touch listener alongside the click listeners set below.
     */
    private fun bindControls() {
        requireView().findViewById<ImageView>(R.id.play_fragment_play_play).setOnTouchListener(ViewPressAnimator())
        requireView().findViewById<ImageView>(R.id.play_fragment_play_next).setOnTouchListener(ViewPressAnimator())
        requireView().findViewById<ImageView>(R.id.play_fragment_play_pre).setOnTouchListener(ViewPressAnimator())
        requireView().findViewById<ImageView>(R.id.play_fragment_play_star).setOnTouchListener(ViewPressAnimator())
        requireView().findViewById<ImageView>(R.id.play_fragment_play_mode).setOnTouchListener(ViewPressAnimator())
        requireView().findViewById<ImageView>(R.id.play_fragment_play_list).setOnTouchListener(ViewPressAnimator())
        requireView().findViewById<ImageView>(R.id.play_fragment_addSheet).setOnTouchListener(ViewPressAnimator())
        requireView().findViewById<ImageView>(R.id.play_fragment_back).setOnClickListener {
            activity?.finish() }

        // The icon forwards its tap to go_youtube, so both open the same confirmation dialog.
        requireView().findViewById<ImageView>(R.id.icon_youtube).setOnClickListener { requireView().findViewById<TextView>(R.id.go_youtube)?.performClick() }
        requireView().findViewById<TextView>(R.id.go_youtube).setOnClickListener {
            activity?.let { context ->
                val dialog = MaterialDialog(context)
                dialog.title(R.string.tip)
                dialog.message(R.string.open_youtube, null, null)
                dialog.negativeButton(R.string.cancel, null, DismissDialogAction)
                // The watch URL uses currentSong.data as its v parameter; currentSong!! throws if
                // nothing has been cached by then.
                dialog.positiveButton(R.string.sure, null) {
                    it.dismiss()
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse("https://www.youtube.com/watch?v=${currentSong!!.data}")
                    startActivity(intent)
                }
                // With cancelable off, back and outside taps do nothing, so only the two buttons
                // close the dialog.
                dialog.cancelable(false)
                dialog.show()
            }
        }

        requireView().findViewById<ImageView>(R.id.play_fragment_play_play).setOnClickListener(PlayPauseClickListener)

        requireView().findViewById<ImageView>(R.id.play_fragment_play_next).setOnClickListener {
            // Each skip advances the ad counter before changing track: with the default frequency
            // 3, the third tap loads an ad and the count returns to 0.
            updateAdCounter(adCounter + 1)
            PlayControlManager.instance.playControl?.next()
        }

        requireView().findViewById<ImageView>(R.id.play_fragment_play_star).setOnClickListener {
            // Reads the manager's song rather than the cache, and switchLike's returned state
            // drives the star's selected look.
            val song = PlayControlManager.instance.currentSong
            song?.let {
                val likeState = it.switchLike()
                requireView().findViewById<ImageView>(R.id.play_fragment_play_star)?.isSelected = likeState
                AnalyticsEvents.PlayingEvents.ifEnabled()?.reportFavorite()
            }
        }

        requireView().findViewById<DiscreteSeekBar>(R.id.play_fragment_seekBar)?.setOnProgressChangeListener(object:DiscreteSeekBar.OnProgressChangeListener{
            override fun onStartTrackingTouch(discreteSeekBar: DiscreteSeekBar) {
            }

            override fun onProgressChanged(
                discreteSeekBar: DiscreteSeekBar,
                i: Int,
                b: Boolean
            ) {
                // The label follows every change, from the user or from updateProgress, but
                // playback is not moved until the drag ends.
                requireView().findViewById<TextView>(R.id.play_fragment_current_duration)?.text =
                    PlayControlManager.instance.formatTime(i)

            }

            override fun onStopTrackingTouch(discreteSeekBar: DiscreteSeekBar) {
                Log.i("mxm onStopTrackingTouch",discreteSeekBar.progress.toString())
                // Seeking happens only on release, then notifyPlayState tells the player layer
                // about the new position.
                PlayControlManager.instance.playControl?.seekTo(discreteSeekBar.progress)

                PlayControlManager.instance.notifyPlayState()
            }
        })
        requireView().findViewById<ImageView>(R.id.play_fragment_play_pre).setOnClickListener{
            // Previous counts toward the same ad counter as next.
            updateAdCounter(adCounter + 1)
            PlayControlManager.instance.playControl?.previous()
        }
        requireView().findViewById<ImageView>(R.id.play_fragment_play_mode).setOnClickListener(ModeClickListener)

        requireView().findViewById<ImageView>(R.id.play_fragment_play_list).setOnClickListener {
            if (it != null){
                AnalyticsEvents.PlayingEvents.ifEnabled()?.reportPlayQueue()
                // activity!! throws if the fragment is detached when tapped.
                OperationPopups.factory.createSongPopup(activity!!).show()
            }
        }

        requireView().findViewById<ImageView>(R.id.play_fragment_addSheet).setOnClickListener {
            if (it != null){
                AnalyticsEvents.PlayingEvents.ifEnabled()?.reportAddTo()
                // The cache is filled lazily, and the popup gets a one-element list holding the
                // current song.
                if (currentSong == null)
                    loadCurrentSong()
                currentSong?.let {
                    OperationPopups.factory.createSheetPopup(activity!!,
                        listOf(it)
                    ).show()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.play_share).setOnClickListener{
            AnalyticsEvents.PlayingEvents.ifEnabled()?.reportShare()
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "audio/x-mpeg"
            try {
                if (currentSong == null)
                    loadCurrentSong()
                // With no song available the tap does nothing, not even the toast.
                val song = currentSong ?: return@setOnClickListener
                // type 1 songs are shared as a YouTube link
                if (song.type == 1) {
                    val linkIntent = Intent(Intent.ACTION_SEND)
                    linkIntent.type = "text/plain"
                    linkIntent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + song.data)
                    startActivity(Intent.createChooser(linkIntent, "share"))
                } else {
                    activity?.let {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, getShareableUri(it, File(song.data)))
                        startActivity(Intent.createChooser(shareIntent, "share"))
                    } ?: throw NullPointerException()
                }
            } catch (ex: Exception) {
                ViewUtils.showToast(message = "Failed")
            }
        }

        requireView().findViewById<ImageView>(R.id.play_fragment_play_detail).setOnClickListener {
            if (currentSong == null)
                loadCurrentSong()
            currentSong?.let {song ->
                val context = activity!!
                val intent = Intent(context, SongInfoActivity::class.java)
                // The detail screen receives song.data under the PARAMETER extra.
                intent.putExtra("PARAMETER", song.data)
                context.startActivity(intent)
            }
        }

        requireView().findViewById<ImageView>(R.id.fullscreen_button).setOnClickListener {
            activity?.let {
                it.startActivity(Intent(it, EmptyActivity::class.java))
            }
        }

        requireView().findViewById<ImageView>(R.id.lock_button).setOnClickListener {
            activity?.let {
                it.startActivity(Intent(it, LockActivity::class.java).apply {
                    // LockActivity is started with save set to true.
                    putExtra("save", true)
                })
            }
        }
    }

    private fun updateUi(){
        // Updates are dropped while the fragment is hidden; onSupportVisible calls this again on
        // showing, so nothing is lost. Nothing changes unless both playControl and the current
        // song exist.
        if (!isSupportVisible){
            return
        }
        PlayControlManager.instance.playControl?.let {
            val playState = it.playState()
            PlayControlManager.instance.currentSong?.let { song->
                currentSong = song

                val isYoutube = song.type == 1
                // The YouTube group is shown only for type 1 songs.
                requireView().findViewById<View>(R.id.youtube_icon_group).setVisibleOrGone(isYoutube)

                requireView().findViewById<CustomSkinCompatImageView>(R.id.play_fragment_album_pic).let {albumArtView ->
                    if (song.type == 0){
                        // no album art file: show the default cover and skip loading
                        if (song.album_path.isNullOrEmpty() || !File(song.album_path).exists()){
                            albumArtView.setImageResource(PlayControlManager.instance.getThemeIconId(song.defaultAlbumIndex,true))
                            requireView().findViewById<View>(R.id.play_img).setVisibleOrGone(false)
                            return@let
                        }
                    }
                    if (song.type == 1)
                        // Type 1 shows the default cover first; the Glide load below then replaces
                        // it through AlbumArtTarget when it succeeds. Types other than 0 and 1 go
                        // straight to Glide.
                        albumArtView.setImageResource(PlayControlManager.instance.getThemeIconId(song.defaultAlbumIndex,true))
                    // PREFER_RGB_565 asks for two bytes per pixel instead of four for ARGB_8888,
                    // at the cost of alpha.
                    Glide.with(this).load(song.album_path).format(DecodeFormat.PREFER_RGB_565).into(AlbumArtTarget(albumArtView, this, song))
                }

                Log.i("mxm song.title", song.title + ":" + song.title.length)
                requireView().findViewById<TextView>(R.id.play_fragment_name)?.text = song.title
                requireView().findViewById<DiscreteSeekBar>(R.id.play_fragment_seekBar)?.min = 0
                // The seek bar range is 0 to the song's duration, and updateProgress writes
                // positions in the same range.
                requireView().findViewById<DiscreteSeekBar>(R.id.play_fragment_seekBar)?.max = song.duration.toInt()

                requireView().findViewById<TextView>(R.id.play_fragment_song_duration).text = PlayControlManager.instance.formatTime(song.duration.toInt())
                val likeState = song.likeState
                requireView().findViewById<ImageView>(R.id.play_fragment_play_star)?.isSelected = likeState
                // Uses the same 12/10 test as PlayPauseClickListener, so the pause icon shows
                // exactly when a tap would call pause.
                if (playState == 12 || playState == 10){
                    requireView().findViewById<ImageView>(R.id.play_fragment_play_play)
                        .setImageResource(R.drawable.play_fragment_pause_icon)
                } else{
                    requireView().findViewById<ImageView>(R.id.play_fragment_play_play)
                        .setImageResource(R.drawable.play_fragment_play_icon)
                }
                val modeIcon = PlayControlManager.instance.getModeIcon(PlayControlManager.instance.playControl?.playMode(),true)
                requireView().findViewById<ImageView>(R.id.play_fragment_play_mode).setImageResource(modeIcon)

                requireView().findViewById<TextView>(R.id.play_fragment_singer).text = song.artist

                // Falls back to 0 when there is no play control.
                requireView().findViewById<TextView>(R.id.play_fragment_current_duration)?.text = PlayControlManager.instance.formatTime(PlayControlManager.instance.playControl?.progress() ?: 0)

            }
        }
    }

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_play, container, false)
	}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView. The annotated handlers below call
        // requireView, so this pairing must stay tied to the view's lifecycle.
        EventBus.getDefault().register(this)
        // startAdTimer runs after the view exists because loadNativeAd calls requireView. The
        // screen itself is filled later by onSupportVisible, not here.
        startAdTimer()
        applyTheme()
        bindControls()
        loadCurrentSong()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // updateUi runs first, so currentSong is fresh when choosing the progress source below.
        updateUi()
        currentSong?.let { song ->
            if (song.type == 1)
                // Type 1 songs take their position from PlaybackReporter, other songs from the
                // play control; with no cached song the progress is left as is.
                updateProgress(PlaybackReporter.instance.currentPosition())
            else
                PlayControlManager.instance.playControl?.progress()?.let {
                    updateProgress(it)
                }
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // flowHelper.destroyAds runs only when startAdTimer created the helper.
        if (adDisposable != null && !adDisposable !!.isDisposed)
            adDisposable !!.dispose()
        if (::flowHelper.isInitialized)
            flowHelper.destroyAds()
        super.onDestroy()
    }

    private fun maybeLoadAd() {
        // Every ad path, timer and tap counter, stops here for VIP users.
        if (!PlayControlManager.instance.isVip())
            loadNativeAd()
    }

    /**
     * MAIN delivery lets updateUi touch views; any play-state event triggers the full refresh,
     * which is skipped while hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playStateChange(playStateChange : PlayStateChangeEvent){
        updateUi()
    }

    /**
     * The event's value is taken as the playback position in seek-bar units.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun progressChange(progressChange: IntValue){
        updateProgress(progressChange.value)
    }

    /**
     * Unlike updateUi this has no visibility check, and requireView throws if it is called while
     * no view exists.
     */
    fun updateProgress(progress:Int) {
        requireView().findViewById<DiscreteSeekBar>(R.id.play_fragment_seekBar)?.progress = progress
        requireView().findViewById<TextView>(R.id.play_fragment_current_duration)?.text = PlayControlManager.instance.formatTime(progress)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun themeLoadSuccess(themeLoadSuccess : SkinChangedEvent){
        applyTheme()
    }

    // loads a new native ad once the counter reaches the configured frequency
    fun updateAdCounter(adCounter : Int) {
        // The frequency is read on each call from MMKV, default "3", and toInt throws on a
        // non-numeric value. Example: counter 2, a skip passes 3, and 3 ≥ 3 loads an ad and resets
        // the counter to 0.
        this.adCounter = adCounter
        val target = MMKV.defaultMMKV().decodeString("AdShowFrequencyConfig_Native_Playlist", "3").toInt()
        Log.i(tag, "cur:" + this.adCounter + " target:" + target)
        if (this.adCounter >= target) {
            maybeLoadAd()
            this.adCounter = 0
        }
    }

    private fun loadNativeAd() {
        if (!::flowHelper.isInitialized) {
            // Skipped before startAdTimer has built the helper, and during either ban period
            // checked below.
            return
        }
        if (App.isInBanPeriod("last_ban_day") || App.isInBanPeriod("ad_flow_detail")) {
            return
        }
        // The old ad is removed before the request, so the container stays empty if the load
        // fails.
        requireView().findViewById<FrameLayout>(R.id.native_ad_container_google).removeAllViews()
        AnalyticsEvents.AdEvents.ifEnabled()?.reportNativePlayingRequest()
        flowHelper.loadAds(AdConfig2.getOrInit(), object: Logger {
            override fun logEvent(channel: String, adWrapper: AdWrapper) {
                AnalyticsEvents.AdEvents.ifEnabled()?.reportNativePlayingSucceed()
                // A successful load is rendered only when the ad is a UnifiedNativeAd and the
                // fragment still has an activity.
                if (!isDetached) {
                    val ad = adWrapper.getAd()
                    if (ad is UnifiedNativeAd && activity != null) {
                        NativeAdRenderer().render(ad, activity !!, requireView().findViewById<FrameLayout>(R.id.native_ad_container_google))
                    }
                }
            }

            override fun debug(channel: String, key: String) {
            }

            override fun info(channel: String?, key: String) {
            }

            override fun error(channel: String, key: String) {
            }

            override fun warn(channel: String, key: String) {
                AnalyticsEvents.AdEvents.ifEnabled()?.reportNativePlayingExhibition()
                // A warn counts as a failure: the key is marked failed and loading runs again, but
                // with EmptyAdFlowListener, so an ad from that retry is never rendered here.
                flowHelper.markFailed(key)
                flowHelper.loadAds(AdConfig2.getOrInit(), EmptyAdFlowListener())
            }

            override fun infoWithArg(channel: String, key: String, other: Any) {
            }
        }, null, true)
    }
}
