/*
 * Coordinates the app's music playback from one singleton. init ties the headset-plug receiver and
 * the media button to a main activity, and startPlayService starts PlayService, asks for storage
 * permission and binds to it. Once the service is bound, its binder becomes playControl. A
 * PlayerCallback turns the service's song changes, starts and stops into EventBus events,
 * notification updates and a one-second progress tick that runs while playState() is 10. Queue
 * edits go through addListToPlay, which builds the new list on an IO coroutine and hands it to the
 * player on the main thread. A shutdown countdown, mirrored in MMKV under shut_down_time, ends in
 * shutDownService, which saves the position and tears everything down.
 */
package free.local.mp3.music.player.play

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import com.afollestad.materialdialogs.MaterialDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import free.local.mp3.music.player.R
import free.local.mp3.music.player.aidl.PlaySong
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.main.main.Main1Activity
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.service.HeadphoneWireControlReceiver
import free.local.mp3.music.player.service.PlayService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.AudioEffectManager
import unnamed.BroadcastManager
import unnamed.AnalyticsEvents
import unnamed.IntValue
import unnamed.MusicCache
import unnamed.PermissionChecks
import unnamed.PlayDataManager
import unnamed.PlayStateChangeEvent
import unnamed.PlayerNotifier
import unnamed.PlayRestrictions
import unnamed.PlayServiceBinding
import unnamed.PlaySongMapper
import unnamed.PlayStateManager
import unnamed.PlayStateStore
import unnamed.PlaybackReporter
import unnamed.Player
import unnamed.PlayerCallback
import unnamed.PlayingSongChangeEvent
import unnamed.ServiceBinder
import unnamed.ServiceConnectionCallback
import unnamed.SkinManager
import unnamed.ViewUtils
import unnamed.countDailyAction
import unnamed.isEnabled
import unnamed.printStackTraceWhenDebug
import unnamed.runRequest
import java.io.File
import java.util.concurrent.TimeUnit

object PlayControlManager {
    /**
     * Exposes the object itself as a static field, so Java callers can write
     * PlayControlManager.instance.
     */
    @JvmField val instance = this
    const val PAGE_SIZE = 20
    /** The tab the main screen last showed. */
    var mainTabIndex: Int = 0
    /**
     * Set from the bound service's binder in onServiceConnected and cleared at the end of
     * shutDownService. It is null before binding and after shutdown, so callers go through ?. or
     * check for null first.
     */
    var playControl: Player? = null
    /**
     * Assigned only by init. Reading it before init has run throws
     * UninitializedPropertyAccessException, and most methods here read it.
     */
    lateinit var activity: Main1Activity
        private set
    /**
     * Created in startPlayService, passed to ServiceBinder.bind, and later unbound in
     * shutDownService through activity.unbindService.
     */
    var serviceConnection: PlayServiceBinding? = null
        private set

    /**
     * Handle of the one-second progress ticker. startRefresh starts a new ticker only when this is
     * null or already disposed.
     */
    private var refreshDisposable: Disposable? = null
    private lateinit var broadcastManager: BroadcastManager
    /**
     * Looked up from MusicCache by the playing path, so it may be null when the cache has no entry
     * for that path. A null value stops notifyPlayState before it posts anything.
     */
    var currentSong: SongInfo? = null


    /**
     * Headset-plug receiver built in controlByLine. shutDownService unregisters it only when it is
     * non-null.
     */
    private var lineReceiver: BroadcastReceiver? = null
    var playStateManager: PlayStateManager? = null
        private set
    var count: Int = 0

    /**
     * Runs on every service connection. It builds the notification around the current player and
     * fills it with the cached song if one is loaded. It then shows the notification and registers
     * its receiver even when the song lookup threw.
     */
    private fun initNotifier() {
        playNotifier = PlayerNotifier(activity, playControl)
        try {
            val song = playControl?.currentPlaySong()
            if (song != null) {
                currentSong = MusicCache.getSongByPath(song.path)
                playNotifier?.updateSong(currentSong)
            }
        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
        }
        playNotifier?.show()
        playNotifier?.registerReceiver()
    }

    private var playNotifier: PlayerNotifier? = null
    /**
     * Computed once, when the object is first initialized, so a later change to the purchase flags
     * does not change this value within the same process.
     */
    val maxPlayCount: Int = if (isVip()) 100 else 10

    /**
     * True when either the buy_forever or the buy_month MMKV flag is set; a key that was never
     * written reads as false.
     */
    fun isVip(): Boolean {
        val buyForever = MMKV.defaultMMKV().decodeBool("buy_forever")
        val buyMonth = MMKV.defaultMMKV().decodeBool("buy_month")
        val vip = buyForever || buyMonth
        Log.i("Vip状态", vip.toString())
        return vip
    }


    /**
     * Handle of the running shutdown countdown. setShutDownTimer disposes it before starting a new
     * one, and shutDownService disposes it as well.
     */
    private var shutDownDisposable: Disposable? = null
    /**
     * Set in registerMediaButton before the registration is attempted, and read in shutDownService
     * to decide whether to unregister.
     */
    private var mediaButtonComponent: ComponentName? = null
    /**
     * Each listener gets the seconds left on every countdown tick, and null when a running
     * countdown is cancelled.
     */
    val shutDownListeners = ArrayList<(Int?) -> Unit>()

    /**
     * Steps the player mode through 21, 22, 23 and back to 21, showing a toast each time; any
     * other value resets the mode to 21. Example: mode 22 shows random_play and sets 23. Does
     * nothing before the service is bound.
     */
    fun switchPlayMode() {
        val control = playControl ?: return
        when (control.playMode()) {
            21 -> {
                ViewUtils.showToast(R.string.loop)
                control.setPlayMode(22)
            }

            22 -> {
                ViewUtils.showToast(R.string.random_play)
                control.setPlayMode(23)

            }

            23 -> {
                ViewUtils.showToast(R.string.xun_hu)
                control.setPlayMode(21)
            }

            else -> {
                ViewUtils.showToast(R.string.xun_hu)
                control.setPlayMode(21)
            }
        }
        // Posted after every switch so subscribers read the new mode from the player.
        EventBus.getDefault().post(PlayStateChangeEvent())
    }

    fun startPlayService() {
        Log.i("PlayService", "startService")
        // From Android O, an app started from the background must use startForegroundService, and
        // the service then has to call startForeground shortly after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            App.instance.startForegroundService(
                Intent(
                    App.instance,
                    PlayService::class.java
                )
            )
        } else {
            App.instance.startService(Intent(App.instance, PlayService::class.java))
        }
        // Receives events from the service. Each of the three playback callbacks ignores a null
        // song, and a position or state of -1.
        val callback: PlayerCallback = object : PlayerCallback {

            override fun songChanged(song: PlaySong?, currentPosition: Int, listPosition: Boolean) {
                if (song != null) {
                    if (currentPosition == -1) {
                        return
                    }
                    Log.i("mxm songChanged", song.path)
                    countDailyAction("MusicPlay_10times", 10) {
                        AnalyticsEvents.PlayerEvents.ifEnabled()?.reportMusicPlay10Times()
                    }
                    currentSong =
                        MusicCache.getSongByPath(song.path)
                    // While PlayRestrictions disallows playback, only the notification is
                    // refreshed. No events are posted, and the progress ticker is left as it is.
                    if (!PlayRestrictions.isAllowed) {
                        playNotifier?.updateSong(currentSong)
                        return
                    }

                    EventBus.getDefault().post(PlayStateChangeEvent())

                    // Starts or stops the progress ticker to match the new play state, then posts
                    // the current progress.
                    notifyPlayState()
                    playNotifier?.updateSong(currentSong)
                    EventBus.getDefault().post(PlayingSongChangeEvent())
                }
            }


            // Unlike songChanged, this does not look up currentSong again, so the notification
            // keeps the song that was resolved last.
            override fun stopPlay(song: PlaySong?, state: Int, offset: Int) {
                if (song != null) {
                    if (state == -1) return
                    Log.i("mxm stopPlay", song.path)
                    if (!PlayRestrictions.isAllowed) {
                        playNotifier?.updateSong(currentSong)
                        return
                    }
                    EventBus.getDefault().post(PlayStateChangeEvent())
                    notifyPlayState()
                    EventBus.getDefault().post(PlayingSongChangeEvent())

                    playNotifier?.updateSong(currentSong)
                }
            }


            override fun startPlay(song: PlaySong?, state: Int, offset: Int) {
                if (song != null) {
                    if (state == -1) return
                    Log.i("mxm startPlay", song.path)
                    if (!PlayRestrictions.isAllowed) {
                        playNotifier?.updateSong(currentSong)
                        return
                    }
                    EventBus.getDefault().post(PlayStateChangeEvent())
                    notifyPlayState()
                    EventBus.getDefault().post(PlayingSongChangeEvent())

                    playNotifier?.updateSong(currentSong)
                }
            }

            // Only logs the list it receives; no state here changes.
            override fun dataIsReady(playControl: Player?) {
                Log.i("mxm dataIsReady", "${playControl?.playList()}")

            }


        }
        // Bundles the player callback and the connection callback with the activity that the
        // binding uses.
        serviceConnection = PlayServiceBinding(callback, object : ServiceConnectionCallback {

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // The binder that PlayService returns is itself the Player; the cast throws if a
                // different binder arrives.
                playControl = service as Player
                Log.i("mxm onConnected", playControl?.playList().toString())


                // Runs only when a song is already loaded, so a fresh service with an empty queue
                // skips the events and the effect setup.
                playControl?.currentPlaySong()?.let { song ->
                    currentSong = MusicCache.getSongByPath(song.path)
                    EventBus.getDefault().post(PlayStateChangeEvent())

                    notifyPlayState()
                    var state =
                        MMKV.defaultMMKV().decodeBool("equalizer_state", false)
                    // Audio effects are set up only when equalizer_state was saved as true. Bass
                    // boost, equalizer bands, virtualizer and reverb are then applied, in that
                    // order, to the session that initEffects returns.
                    if (state) {
                        AudioEffectManager.instance.apply {
                            initEffects()?.apply {
                                this.setEnabled(state)
                                applyBassBoost()
                                applyEqualizerBands()
                                applyVirtualizer()
                                applyEnvironmentReverb()
                            }
                        }
                    }
                }

                // Runs whether or not a song was found, so the notification exists even with an
                // empty queue.
                initNotifier()

            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }, activity)




        // Binding waits for the storage permission result. When permission is denied only a toast
        // is shown, and the service, already started above, stays unbound.
        try {
            val rxPermissions = RxPermissions(activity)
            rxPermissions
                .request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .`as`(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            activity,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe { granted ->
                    if (granted) {
                        ServiceBinder(activity).bind(serviceConnection)
                    } else {
                        ViewUtils.showToast(message = "Permissions Denial")
                    }
                }
        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
            // If the permission request itself throws, the service is bound anyway.
            ServiceBinder(activity).bind(serviceConnection)
        }

    }


    /**
     * Ticks once a second on the main thread and calls notifyPlayState each time. It returns at
     * once while a ticker is still live. The ticker ends when notifyPlayState sees a state other
     * than 10, or at ON_DESTROY through AutoDispose.
     */
    private fun startRefresh() {
        if (refreshDisposable != null && !refreshDisposable!!.isDisposed) {
            return
        }

        Observable.interval(1000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { d -> refreshDisposable = d }
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        activity,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe {
                notifyPlayState()
            }

    }


    /**
     * Registers HeadphoneWireControlReceiver for media-button events through AudioManager. Any
     * exception is swallowed, and mediaButtonComponent may already be set when that happens.
     */
    private fun registerMediaButton() {
        try {
            val packageName = activity.packageName
            val receiverName = HeadphoneWireControlReceiver::class.java.name
            mediaButtonComponent = ComponentName(packageName, receiverName)
            val audioManager =
                activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.registerMediaButtonEventReceiver(this.mediaButtonComponent)
        } catch (e: Exception) {
            return
        }

    }


    /**
     * Saves the current song path, progress, queue index and mode. It does nothing before binding
     * or when no song is loaded. Missing values fall back to index 0, progress 0 and mode 21.
     */
    fun saveState() {
        try {
            playControl?.let {
                val currentPlaySong = it.currentPlaySong()
                currentPlaySong?.let {
                    PlayDataManager.save()
                    Log.i("mxm savePreference", currentPlaySong.toString())
                    val path = currentPlaySong.path
                    val index = playControl?.index() ?: 0
                    val progress = playControl?.progress() ?: 0
                    val mode = playControl?.playMode() ?: 21
                    PlayStateStore().run {
                        save(PlayStateStore.SavedSong(path, progress, index))
                        saveMode(mode)
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
        }

    }

    fun shutDownService() {
        // State is saved first, while playControl can still report the song and its position;
        // release would come too late.
        saveState()
        playControl?.release()
        playNotifier?.hide()
        playNotifier?.unregisterReceiver()
        // Unregisters the media-button receiver only when registerMediaButton has set the
        // component.
        if (mediaButtonComponent != null) {
            val audioManager =
                activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent)
        }

        // The try block stops at the first failure. A throwing unregister also skips stopService
        // and unbindService, and every such failure is swallowed.
        try {
            if (lineReceiver != null) {
                broadcastManager.unregisterReceiver(activity, lineReceiver)
            }
            App.instance.stopService(
                Intent(
                    App.instance,
                    PlayService::class.java
                )
            )
            // Throws when startPlayService never ran and serviceConnection is still null; the
            // catch below absorbs it.
            activity.unbindService(serviceConnection!!)
        } catch (e: Exception) {

        }

        if (refreshDisposable != null && !refreshDisposable!!.isDisposed) {
            refreshDisposable!!.dispose()
        }
        if (shutDownDisposable != null && !shutDownDisposable!!.isDisposed) {
            shutDownDisposable!!.dispose()
        }
        // Cleared last, so every later call sees no player until the service is bound again.
        playControl = null
        Log.i("mxm shutDownService", "关闭服务")
    }


    /**
     * Stops only the progress ticker. The next notifyPlayState call that sees state 10 starts it
     * again.
     */
    fun stopRefresh() {
        Log.i("刷新", "停止")
        if (refreshDisposable != null && !refreshDisposable!!.isDisposed) {
            refreshDisposable!!.dispose()
        }
    }

    /**
     * Keeps the ticker running while playState() is 10 and stops it otherwise. It then posts an
     * IntValue: the PlaybackReporter mode for YOUTUBE_SONGINFO songs, and the player's progress
     * for all other songs.
     */
    fun notifyPlayState() {
        try {
            if (playControl != null && playControl!!.playState() == 10) {
                startRefresh()
            } else if (refreshDisposable != null && !refreshDisposable!!.isDisposed) {
                refreshDisposable!!.dispose()
            }
            // The ticker decision above runs even without a current song; only the IntValue post
            // needs both the player and the song.
            if (playControl == null || currentSong == null) return

            val type = currentSong!!.type
            if (type == SongInfo.YOUTUBE_SONGINFO) {
                val mode = PlaybackReporter.instance.getMode()
                EventBus.getDefault().post(IntValue(mode))
            } else {
                val progress = playControl!!.progress()
                EventBus.getDefault().post(IntValue(progress))
            }


        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
        }
    }


    /**
     * Handles the headset-plug broadcast. A state extra of 0 pauses the player, but only when
     * playState() is 10. Any other state, or an intent without the extra, changes nothing.
     */
    private fun controlByLine() {
        lineReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        try {
                            playControl?.apply {
                                if (playState() == 10) {
                                    //耳机拔出
                                    Log.i("mxm controlByLine", "耳机拔出")
                                    pause()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTraceWhenDebug()
                        }
                    } else {
                        //耳机插入
                        intent.getIntExtra("state", 0)
                    }
                }
            }
        }
        // Registered with the activity through BroadcastManager; shutDownService unregisters it.
        broadcastManager.registerReceiver(activity, lineReceiver, "android.intent.action.HEADSET_PLUG")
        registerMediaButton()
    }


    /**
     * Alias for init.
     */
    fun bindActivity(activity: Main1Activity) = init(activity)

    /**
     * Alias for shutDownService.
     */
    fun release() = shutDownService()

    /** Seconds until playback stops; null cancels the timer. */
    var timer: Int?
        get() = MMKV.defaultMMKV().decodeInt("shut_down_time", -1).takeIf { it >= 0 }
        set(value) = setShutDownTimer(value)

    /**
     * A non-empty songs list replaces the queue and starts at path, and an empty one only jumps to
     * path in the current queue. With a null path, the songs are inserted after the current song
     * instead.
     */
    fun play(songs: List<SongInfo>, path: String?) = addListToPlay(songs, startPath = path)

    /**
     * Must run before startPlayService and the other methods that use activity or
     * broadcastManager. It also writes -1 as the shutdown time, so the timer getter reads null
     * until a new countdown starts.
     */
    fun init(activity: Main1Activity) {
        Log.i("mxm PlayControlManager", "初始化")
        this.activity = activity
        PlaySongMapper.instance.load()
        broadcastManager = BroadcastManager.getInstance()
        this.playStateManager = PlayStateManager()
        controlByLine()

        MMKV.defaultMMKV().encode("shut_down_time", -1)
    }

    /**
     * Opens the app's notification settings page and sets app_package and app_uid alongside the
     * standard package extra. If that page cannot be started, it falls back to the app details
     * page and adds FLAG_ACTIVITY_NEW_TASK.
     */
    private fun openNotificationSettings(context: Context) {
        val intent = Intent()
        try {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
            context.startActivity(intent)
        } catch (e: Exception) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)
        }
    }

    /**
     * Null cancels: a live countdown is disposed and the listeners get null, and the stored time
     * is reset to -1 in every case. A number replaces any running countdown and stores the seconds
     * before the new countdown starts.
     */
    fun setShutDownTimer(seconds: Int?) {

        if (seconds == null) {
            shutDownDisposable?.apply {
                if (!this.isDisposed) {
                    this.dispose()
                    shutDownDisposable = null
                    shutDownListeners.forEach {
                        it.invoke(null)
                    }
                }
            }
            MMKV.defaultMMKV().encode("shut_down_time", -1)
        } else {
            shutDownDisposable?.apply {
                if (!isDisposed) {
                    dispose()
                }
            }
            MMKV.defaultMMKV().encode("shut_down_time", seconds)

            // Ticks every second, or every 100 ms when isEnabled() is true. take(seconds + 1)
            // emits ticks 0 through seconds, so listeners count down to 0. Example: 3 gives ticks
            // 0, 1, 2 and 3, reported as 3, 2, 1 and 0, and at one tick per second it completes
            // about four seconds after the start.
            Observable.interval(if (isEnabled()) 100L else 1000L, TimeUnit.MILLISECONDS)
                .take(seconds + 1.toLong())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { d -> shutDownDisposable = d }
                // At zero playback stops here too, so it also stops with no timer screen open.
                .doOnComplete { if (playControl != null) shutDownService() }
                .doFinally {
                    // doFinally runs on completion, on error and on dispose, including the
                    // ON_DESTROY dispose from AutoDispose, so the stored time is reset whenever
                    // this countdown ends.
                    MMKV.defaultMMKV().encode("shut_down_time", -1)
                }
                .`as`(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            activity,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe { interval ->
                    Log.i("rest", "${interval} ${shutDownListeners.size}")
                    // Iterates over a copy, so a listener can add or remove listeners while it is
                    // being called.
                    shutDownListeners.toList().forEach {
                        it.invoke(seconds - interval.toInt())
                    }
                }
        }

    }


    /**
     * Builds the new queue off the main thread and hands it to the player on the main thread. With
     * replaceList, songInfos are removed from the queue and playback moves to the first remaining
     * song at or after the current index. With a startPath, the queue is replaced or playback
     * jumps within it. Otherwise songInfos are queued right after the current song.
     */
    fun addListToPlay(
        songInfos: List<SongInfo> = emptyList(),
        replaceList: Boolean = false,
        startPath: String? = null,
        success: (() -> Unit) = {}
    ) {

        GlobalScope.launch(Dispatchers.IO) {
            Log.i("addListToPlay pre", "${songInfos.size} _ $startPath")
            var pathToPlay: String? = null
            var playList: MutableList<PlaySong> = ArrayList()
            if (replaceList) {
                // toMutableList makes a new list, so the removals below do not touch the list the
                // player returned.
                playList = playControl?.playList()?.toMutableList() ?: ArrayList()
                val index = playControl?.index()
                val deleteList = ArrayList<PlaySong>(songInfos.size)
                songInfos.forEach {
                    deleteList.add(PlaySong(it.data))
                }
                if (index != null) {
                    // 找到当前位置之后第一首未被移除的歌曲
                    for (i in index until playList.size) {
                        // Example: with queue [A,B,C], index 1 and songInfos [B], the loop stops
                        // at C, which then keeps playing. If every song from the index on is
                        // removed, pathToPlay stays null and playback starts at index 0.
                        val indexOf = deleteList.indexOf(playList[i])
                        if (indexOf < 0) {
                            pathToPlay = playList[i].path
                            break
                        }
                    }
                }
                playList.removeAll(deleteList)
            } else if (startPath != null) {
                // An empty songInfos keeps the player's current list and only moves playback to
                // startPath. A non-empty one replaces the whole list.
                if (songInfos.isEmpty()) {
                    // In this branch the player's own list is used as is; it is only searched and
                    // passed back, never changed.
                    playList = playControl?.playList() ?: ArrayList()
                    pathToPlay = startPath
                } else {
                    val newList = ArrayList<PlaySong>(songInfos.size)
                    songInfos.forEach {
                        newList.add(PlaySong(it.data))
                    }
                    playList = newList.toMutableList()
                    pathToPlay = startPath
                }
            } else {
                // Shadows the property, so all the reads below use one snapshot of the player.
                val playControl = PlayControlManager.playControl
                playList = playControl?.playList() ?: ArrayList()
                pathToPlay = playControl?.currentPlaySong()?.path

                val queuedSongs = mutableListOf<PlaySong>()
                songInfos.forEach {
                    if (it.data != pathToPlay)
                        queuedSongs.add(PlaySong(it.data))
                }
                playList.removeAll(queuedSongs)

                val currentSongIndex = playList.indexOf(PlaySong(pathToPlay))
                    .let { if (it < 0) -1 else it }

                queuedSongs.clear()
                songInfos.forEach {
                    if (it.data != pathToPlay)
                        queuedSongs.add(PlaySong(it.data))
                }
                // Play-next insert: with list [A,B,C,D], current B and songInfos [D,B], D was
                // removed above and B kept, so currentSongIndex is 1 and D goes in at 2, giving
                // [A,B,D,C]. If the current song is not in the list, currentSongIndex is -1 and
                // the songs go in at the front.
                playList.addAll(currentSongIndex + 1, queuedSongs)
            }
            // playIndex is 0 when there is no path, and -1 when pathToPlay is not in the new list.
            val playIndex = if (pathToPlay == null) 0 else playList.indexOf(PlaySong(pathToPlay))
            withContext(Dispatchers.Main) {
                // An empty result is never sent. Removing every song leaves the player's list as
                // it was, and success is not called.
                if (playList.size == 0) return@withContext

                Log.i("addListToPlay", " post pre")

                // The player call runs inside the log message. Its third argument is -1 when a
                // startPath was given and 0 otherwise.
                Log.i(
                    "addListToPlay ",
                    "post ${
                        playControl?.playList(
                            playList,
                            playIndex,
                            if (startPath != null) -1 else 0
                        )
                    }"
                )
                success.invoke()
            }
        }

    }

    /**
     * 从播放列队移除并删除
     */
    fun addToPlayAndDeleteFiles(songInfos: List<SongInfo>) {

        //从播放列队移除
        addListToPlay(songInfos, true)

        // addListToPlay only launches a coroutine, so the queue update may still be running while
        // the cache entries are dropped here. Files are then deleted through runRequest, paths
        // that no longer exist are skipped, and the completion callback is empty.
        MusicCache.deleteSongs(songInfos)
        runRequest({
            //删除文件
            songInfos.forEach {
                val file = File(it.data)
                if (file.exists()) {
                    file.delete()
                }
            }

        }, {

        })
    }


    /**
     * Maps a play mode to its drawable; a null mode takes the else branch.
     */
    @DrawableRes
    fun getModeIcon(mode: Int?, play: Boolean = false): Int {
        return when (mode) {
            21 -> {
                // The play flag selects the pressed variant. An unknown mode uses the
                // mode-21 icons.
                if (!play) {
                    R.drawable.play_icn_loop_p
                } else {
                    R.drawable.play_icn_loop_p
                }
            }

            22 -> {
                if (!play) {
                    R.drawable.play_icn_one
                } else {
                    R.drawable.play_icn_one_p
                }
            }

            23 -> {
                if (!play) {
                    R.drawable.play_icn_shuffle
                } else {
                    R.drawable.play_icn_shuffle_p
                }
            }

            else -> {
                if (!play) {
                    R.drawable.play_icn_loop_p
                } else {
                    R.drawable.play_icn_loop_p
                }
            }
        }
    }

    /**
     * Cycles i over SkinManager.defaultIconCount numbered theme icons, with index = i % count + 1.
     * Example: count 5, i = 7, big and suffix "x" give theme_default_icon_3_big_x. The name is
     * resolved at runtime, and a missing drawable throws Resources.NotFoundException. With a count
     * of zero or less, fixed fallback drawables are returned.
     */
    @DrawableRes
    fun getThemeIconId(i: Int, big: Boolean = false, suffix: String? = null): Int {
        val count = SkinManager.defaultIconCount
        var resName: String
        if (count > 0) {
            val index = (i % count + 1)
            resName = "theme_default_icon_$index"
            if (big) {
                resName += "_big"
            }
            // 添加后缀
            if (suffix.isNullOrEmpty()) {
                resName += ""
            } else {
                resName += "_$suffix"
            }

            val identifier: Int =
                App.instance.resources
                    .getIdentifier(resName, "drawable", App.instance.packageName)

            if (identifier == 0) {
                throw Resources.NotFoundException(
                    "Unable to find resource ID: " + resName
                )
            }
            return identifier
        } else {
            return if (big) R.drawable.theme_5_icon else R.drawable.icn_music_cover
        }
    }

    /**
     * Converts milliseconds to mm:ss below an hour and to hh:mm:ss from an hour on, padding each
     * part to two digits and dropping fractions of a second. Example: 3725000 is 3725 s, which is
     * 1 h, 2 min and 5 s, giving 01:02:05; 65000 gives 01:05 and 9000 gives 00:09.
     */
    fun formatTime(value: Int): String {
        val totalSeconds = value / 1000;
        var timeString: String;
        if (totalSeconds < 60) {
            timeString = if (totalSeconds < 10) "00:0" + totalSeconds else "00:" + totalSeconds;
        } else {
            if (totalSeconds < 3600) {
                val minutes = totalSeconds / 60;
                val seconds = totalSeconds % 60;
                timeString = if (minutes < 10) ("0" + minutes) else minutes.toString();
                timeString +=
                    ":" + (if (seconds < 10) ("0" + seconds) else seconds.toString());
            } else {
                val hours = totalSeconds / 3600;
                val minutes = totalSeconds % 3600 / 60;
                val seconds = totalSeconds % 3600 % 60;
                timeString = if (hours < 10) ("0" + hours) else hours.toString();
                timeString += ":"
                timeString +=
                    if (minutes < 10) ("0" + minutes) else minutes.toString();
                timeString += ":"
                timeString +=
                    if (seconds < 10) ("0" + seconds) else seconds.toString();
            }
        }
        return timeString
    }


    fun showConfirmDialog(context: Context, negativeCallBack: () -> Unit = {}) {
        // The interrupted flag is set on each call, before the permission check and whether or not
        // a dialog follows.
        PlayControlManager.playStateManager?.apply {
            isInterrupted = true
        }
        // The dialog is shown only when the permission is missing and the system will not ask for
        // it again. Otherwise this call only sets the interrupted flag.
        if (!PermissionChecks.hasPermission() && !PermissionChecks.shouldRationale()) {
            val dialog =
                MaterialDialog(context)
            dialog.title(R.string.notice)
            dialog.message(
                R.string.permission_hint
            )
            dialog.negativeButton(R.string.cancel) {
                negativeCallBack.invoke()
            }
            // Opens the app details page through the stored activity, not through the context
            // passed in. The negative button runs negativeCallBack instead.
            dialog.positiveButton(R.string.set) {
                val intent =
                    Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.parse("package:" + activity.packageName)
                activity.startActivity(intent)
            }

            dialog.cancelable(true)
            dialog.show()

        }
    }


    /**
     * Shows a hint only while notifications are disabled for the app. Cancel stores
     * hint_notification as true in MMKV, and Set opens the notification settings through
     * openNotificationSettings.
     */
    fun showNotificationHint(context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)
        val areNotificationsEnabled = notificationManager.areNotificationsEnabled()
        if (!areNotificationsEnabled) {
            val dialog =
                MaterialDialog(context)
            dialog.title(R.string.notice)
            dialog.message(
                R.string.notification_hint
            )
            dialog.negativeButton(R.string.cancel) {
                MMKV.defaultMMKV().encode("hint_notification", true)
            }
            dialog.positiveButton(R.string.set) {
                openNotificationSettings(context)
            }

            dialog.cancelable(true)
            dialog.show()
        }
    }
}
