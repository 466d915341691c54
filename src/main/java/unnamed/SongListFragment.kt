/*
 * Shows the songs of one Folder in a RecyclerView, can put a native ad row at index 0, and handles
 * taps on rows, the play-all button and each song's action menu. onViewCreated reads the arguments
 * and builds the adapter and listeners. It then takes a snapshot with reloadSongs and subscribes
 * to the MusicCache or SheetRepository LiveData that matches folder.type. Each emission goes
 * through updateSongList, which keeps a leading AdLoadingItem and hands the new list to the
 * adapter. A Folder event on EventBus reruns the same setup with a new folder. currentSong is set
 * by each row or menu tap and is read later by the menu and dialog callbacks.
 */
package unnamed

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.main.EditManyActivity
import free.local.mp3.music.player.main.PlayActivity
import free.local.mp3.music.player.main.SearchActivity
import free.local.mp3.music.player.main.SongInfoActivity
import free.local.mp3.music.player.main.fragment.adapter.SongListAdapter
import free.local.mp3.music.player.main.main.Main1Activity
import free.local.mp3.music.player.main.setting.SkinActivity
import free.local.mp3.music.player.modle.SheetSongs
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager

import java.io.File

import kotlin.math.max
import kotlin.math.min

import kotlinx.android.synthetic.main.song_list_frag.*

import me.yokeyword.fragmentation.SupportFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses may override folder, titleVisible, showPlayAll and reloadSongs. The fragment
 * registers on EventBus in onViewCreated and unregisters in onDestroyView, so its two subscriber
 * methods run only between those calls.
 */
open class SongListFragment : SupportFragment() {
    val TAG: String = javaClass.simpleName
    /**
     * Set from the "folder_name" argument or by a later Folder event. Most methods dereference it
     * with !!, so it must be set before the listeners, reloadSongs or subscribeData run.
     */
    open var folder: Folder? = null
    open var titleVisible = false // title visibility
    /**
     * Overwritten by every row tap and every more-actions tap. The menu and dialog lambdas read it
     * when they fire, not when they were built, so they act on the last song tapped.
     */
    var currentSong: SongInfo? = null // the current song to process
    lateinit var songListAdapter: SongListAdapter
    /**
     * Keeps the ad last taken out of flowHelper, so a later tryAddAd call can show it again when
     * no new ad with this TAG is waiting.
     */
    var lastAd: AdWrapper? = null
    open var showPlayAll = true
    /**
     * Created on first access, which happens in tryAddAd, loadAd or onDestroyView's destroyAds
     * call.
     */
    private val flowHelper by lazy { AdFlowHelper("ad_flow", 1, tag = TAG) }

    // read data
    open fun reloadSongs() {
        // Any type other than 784 takes a one-off snapshot from MusicCache.querySongs; for 784
        // nothing is loaded here and the rows stay as they were.
        when {
            folder!!.type != 784 -> {
                // The cast checks only that the result is a MutableList; the element types are not
                // checked at run time. updateSongList may insert into this list, so it has to be
                // mutable.
                updateSongList(MusicCache.querySongs(folder!!) as MutableList<MultiItemEntity>)
            }
        }
    }

    private fun bindClickListeners() {
        // Tapping the text forwards to the icon's click handler, so both start play-all the same
        // way; the safe call skips it when the icon view is gone.
        play_all_txt.setOnClickListener {
            play_all_icon?.performClick()
        }

        play_all_icon.setOnClickListener {
            // The folder is queried again at tap time instead of reading the adapter rows, so the
            // ad row is not part of the queue and playback starts at the first queried song.
            val songs = MusicCache.querySongs(folder!!)
            if (!songs.isNullOrEmpty()) {
                PlayControlManager.addListToPlay(songs, startPath = songs[0].data)
            }

            // The analytics event is sent even when the folder was empty and nothing was queued.
            AnalyticsEvents.ListEvents.ifEnabled()?.reportPlayAll()
        }
        play_all_icon.setOnTouchListener(ViewPressAnimator())
        edit_many.setOnClickListener {
            val intent = Intent().apply {
                setClass(activity!!, EditManyActivity::class.java)
                // EditManyActivity receives the whole folder under the "folder" key.
                putExtra("folder", folder!!)
            }
            startActivity(intent)
            AnalyticsEvents.ListEvents.ifEnabled()?.reportBatchOperation()
        }
        title_search.setOnClickListener {
            startActivity(Intent(activity!!, SearchActivity::class.java))
        }
        header_back.setOnClickListener {
            // Back goes to the hosting activity's back handling, not to a fragment pop.
            activity!!.onBackPressed()
        }
    }

    /**
     * Each call first removes every observer this fragment holds on the seven sources. A second
     * call, as from openNewList, therefore leaves only the observer for the new folder type.
     */
    private fun subscribeData() {
        // drop the observers of an earlier subscription
        MusicCache.apply {
            songsByPath.removeObservers(this@SongListFragment)
            favorites.removeObservers(this@SongListFragment)
            recentCache.removeObservers(this@SongListFragment)
            SheetRepository.songsBySheetName.removeObservers(this@SongListFragment)
            artistIndex.removeObservers(this@SongListFragment)
            albumIndex.removeObservers(this@SongListFragment)
            genreIndex.removeObservers(this@SongListFragment)
        }

        // Only one source is observed for each folder type. LiveData calls the observer at once if
        // it already holds a value, and again on each change while the fragment is at least
        // started. For 4396, a song matches when its parent directory's name equals folder.name:
        // /sdcard/Music/a.mp3 matches a folder named Music.
        when (val type = folder!!.type) {
            // 所有歌曲
            771 -> {
                // Shows every song in the path map, in the map's value order.
                MusicCache.songsByPath.observe(this@SongListFragment, Observer { songs ->
                    updateSongList(songs.values.toMutableList())
                })
            }
            // 文件夹
            4396 -> MusicCache.songsByPath.observe(this@SongListFragment, Observer { songs ->
                updateSongList(songs.values.filter { song ->
                    song.data.substringBeforeLast("/").substringAfterLast("/") == folder!!.name
                }.toMutableList())
            })
            // 收藏
            777 -> MusicCache.favorites.observe(this@SongListFragment, Observer {
                // Each favourite's songID is looked up in pathBySongId and converted. mapNotNull
                // drops ids that have no path or no SongInfo, so the row count can be lower than
                // the number of favourites.
                updateSongList(it.mapNotNull { favorite ->
                    MusicCache.pathBySongId.notNullValue()[favorite.songID]?.toSongInfo()
                }.toMutableList())
            })
            // 最近
            776 -> {
                // The snapshot keys are taken in the cache's order and reversed, so the last key
                // is shown first. Paths that no longer convert to a SongInfo are skipped.
                MusicCache.recentCache.observe(this@SongListFragment, Observer {
                    updateSongList(
                        it.snapshot().keys.mapNotNull { path -> path.toSongInfo() }
                            .reversed().toMutableList() as MutableList<MultiItemEntity>
                    )
                })
            }
            // 自定义歌单
            775 -> {
                // The owner is this fragment, the same owner the removeObservers calls above use.
                SheetRepository.songsBySheetName.observe(this,
                    Observer<LinkedHashMap<String, MutableList<SheetSongs>>> { map ->
                        val sheetName = folder!!.name // sheet名称当作唯一标识
                        // A sheet missing from the map shows an empty list rather than keeping the
                        // old rows.
                        val sheetSongs = map[sheetName] ?: mutableListOf()
                        updateSongList(sheetSongs.mapNotNull {
                            // Sheet entries whose songID has no known path are dropped.
                            MusicCache.pathBySongId.notNullValue()[it.songID]?.toSongInfo()
                        }.toMutableList())
                    })
            }
            // 音乐分类 Artist Album ...
            772, 773, 774 -> {
                // Maps each of the three category types to its index; the else branch cannot be
                // reached inside this 772–774 case.
                val categoryIndex: LiveData<MutableMap<String, MutableList<String>>> = when (type) {
                    772 -> MusicCache.artistIndex
                    773 -> MusicCache.albumIndex
                    774 -> MusicCache.genreIndex
                    else -> throw IllegalArgumentException("impossible $type")
                }

                categoryIndex.observe(
                    this@SongListFragment,
                    Observer<MutableMap<String, MutableList<String>>> { index ->
                        val playlist = index[folder!!.name] ?: mutableListOf()
                        // The index maps a category name to song paths, and folder.name picks the
                        // entry. An entry with two paths gives two rows, or fewer if a path no
                        // longer converts.
                        updateSongList(playlist.mapNotNull { path -> path.toSongInfo() }.toMutableList())
                    })
            }

            else -> {
                // Any type not handled above throws IllegalArgumentException with the folder's
                // name and type; 784 passes the check.
                require(type == 784) { "${folder?.name} ${folder?.type}" }
                MusicCache.songsByPath
            }
        }
    }

    private fun readArguments() {
        // The "folder_name" argument must hold a Folder; otherwise folder stays null and the
        // later folder!! calls throw.
        folder = arguments?.getSerializable("folder_name") as? Folder
        // A missing argument bundle or key gives the defaults: the play-all row is shown and the
        // title is hidden.
        showPlayAll = arguments?.getBoolean("SHOWPLAYALL", true) ?: true
        titleVisible = arguments?.getBoolean("SHOWTITLE", false) ?: false
    }

    private fun initRecycler() {
        // A fresh, empty adapter is built on every call, including from openNewList, so the old
        // rows and listeners go away with the old adapter.
        songListAdapter = SongListAdapter(ArrayList())
        songlist_recycle.layoutManager = LinearLayoutManager(activity)
        songlist_recycle.adapter = songListAdapter
        (songlist_recycle.itemAnimator as? SimpleItemAnimator)
            ?.let {
                // Change animations are off, so rows rebound in place by notifyItemChanged or
                // notifyDataSetChanged do not cross-fade.
                it.supportsChangeAnimations = false
            }
        // getViewByPosition, used in the more-actions branch, needs the adapter bound to this
        // RecyclerView.
        songListAdapter.bindToRecyclerView(songlist_recycle)
        // One child-click listener serves three view ids. position indexes adapter.data, which may
        // hold the ad row at 0, so the SongInfo casts assume the clicked child belongs to a song
        // row.
        songListAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {

                R.id.theme_ad_item_container -> {
                    activity?.let { it.startActivity(Intent(it, SkinActivity::class.java)) }
                }
                R.id.songlist_item_container -> {
                    // The cast throws if the row at this position is not a SongInfo.
                    currentSong = adapter.data[position] as SongInfo
                    AnalyticsEvents.ListEvents.ifEnabled()?.reportPlaySingleFirst()
                    //音频来自You Tube || 文件存在?
                    if (currentSong!!.type == 1 || File(currentSong!!.data).exists()) {
                    } else {
                        // A local song whose file is gone gets a toast and is passed to
                        // addToPlayAndDeleteFiles, and nothing is played.
                        ViewUtils.showToast(R.string.text_file_not_exist)
                        PlayControlManager.addToPlayAndDeleteFiles(listOf(currentSong!!))
                        return@setOnItemChildClickListener
                    }
                    var sameSong = false // 同一首歌曲
                    val playControl = PlayControlManager.playControl
                    // Only in play state 10 inside Main1Activity does tapping the playing song open
                    // PlayActivity instead of restarting it.
                    if (playControl != null &&
                        playControl.playState() == 10 &&
                        activity is Main1Activity &&
                        currentSong!!.data == PlayControlManager.playControl?.currentPlaySong()?.path
                    ) {
                        sameSong = true
                    }
                    //若正在播放同一首歌则进入功能页面，否则添加到播放列表并播放
                    if (sameSong) {
                        activity?.let { it.startActivity(Intent(it, PlayActivity::class.java)) }
                    } else {
                        //如果当前Activity是Search Activity
                        if (activity is SearchActivity) {
                            // Search results play in the order shown, starting from the tapped
                            // song; filterIsInstance removes any ad row.
                            val data = songListAdapter.data.filterIsInstance<SongInfo>()
                            if (data.isNotEmpty()) {
                                PlayControlManager.addListToPlay(data, startPath = currentSong!!.data)
                            }
                        } else {
                            val currFolder = folder
                            // Outside search, the queue is the folder's songs queried again, not
                            // the adapter rows.
                            val playlist = MusicCache.querySongs(currFolder!!)
                            if (!playlist.isNullOrEmpty()) {
                                PlayControlManager.addListToPlay(playlist, startPath = currentSong!!.data)
                            }
                        }
                    }
                }
                R.id.image_more_actions -> {
                    currentSong = adapter.data[position] as SongInfo
                    // The song's like state at tap time decides whether the favourite entry reads
                    // add or remove.
                    val operation = buildOperationMenu(currentSong!!.likeState)
                    // If either row view is not bound, for example because the row scrolled off
                    // screen, the menu is not shown.
                    val albumImageView =
                        songListAdapter.getViewByPosition(
                            position,
                            R.id.songlist_item_img
                        ) as? ImageView
                            ?: return@setOnItemChildClickListener
                    val songTextView =
                        songListAdapter.getViewByPosition(position, R.id.tv_singer_name) as? TextView
                            ?: return@setOnItemChildClickListener
                    // The popup shows the album image's current drawable and the singer text as
                    // the row bound them.
                    operation.show(
                        albumImageView.drawable,
                        currentSong!!.title,
                        songTextView.text.toString(),
                    )
                }
            }
        }
        // drop the listener of an earlier run, so each scroll posts once
        songlist_recycle.clearOnScrollListeners()
        songlist_recycle.addOnScrollListener(SongListScrollListener())
    }

    open fun updateTitleVisibility() {
        // showPlayAll controls the header row that holds play-all and batch edit. titleVisible
        // controls the separate title bar, whose text is the folder name.
        title_container.setVisibleOrGone(showPlayAll)
        songlist_title_ly.setVisibleOrGone(titleVisible)
        if (titleVisible) {
            songlist_title.text = folder?.name
        }
    }

    private fun loadAd() {
        // Ads are requested only while the helper holds none. The filter passes wrappers whose tag
        // equals TAG, the same tag tryAddAd looks for.
        if (flowHelper.size() == 0) {
            flowHelper.loadAds(
                AdConfig2.getOrInit(),
                AdEventListener(),
                filter = { it.tag == TAG }
            )
        }
    }

    private fun tryAddAd() {
        // AllSongsFragment never gets an ad row.
        if (this is AllSongsFragment) {
            return
        }
        if (isResumed) {
            return
        }
        val data = songListAdapter.data
        // When ads are allowed, a waiting ad with this TAG is taken out of the helper and kept in
        // lastAd. Otherwise a load starts, and the previous lastAd, if there is one, is shown for
        // now.
        if (canShowAd()) {
            val ad = flowHelper.find { it.tag == TAG }
            if (ad != null) {
                flowHelper.remove(ad.key)
                lastAd = ad
            } else {
                loadAd()
            }

            // Only a UnifiedNativeAd becomes an AdItem; any other ad type, or a null lastAd,
            // leaves the list unchanged.
            val nativeAd = lastAd?.ad
            if (nativeAd is UnifiedNativeAd) {
                val adItem = AdItem(nativeAd)
                //更新
                if (data.size > 0 && data[0] is AdLoadingItem) {
                    // A loading placeholder at 0 is replaced in place, so the song rows keep their
                    // positions.
                    data[0] = adItem
                    songListAdapter.notifyItemChanged(0)
                } else {
                    // The index works out to 0 for any size: with 5 rows, max(5, 0) is 5 and
                    // min(0, 5) is 0, so the ad goes first.
                    data.add(min(0, max(data.size, 0)), adItem)
                    songListAdapter.notifyItemInserted(0)

                    val layoutManager = songlist_recycle.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        Log.i(
                            "tryAddAd ${javaClass.simpleName}",
                            layoutManager.findFirstCompletelyVisibleItemPosition().toString()
                        )
                        // When position 0 is reported as fully visible, the list scrolls to 0 so
                        // the inserted row is on screen.
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            songlist_recycle.scrollToPosition(0)
                        }
                    }
                }
            }
        } else if (data.size > 0 && data[0] is AdLoadingItem) {
            // With ads not allowed, a leftover loading placeholder at 0 is removed.
            data.removeAt(0)
            songListAdapter.notifyItemRemoved(0)
        }
    }

    fun canShowAd(): Boolean {
        // All three must hold: the user is not VIP and neither named ban period is active.
        return !PlayControlManager.isVip() && !App.isInBanPeriod("last_ban_day") && !App.isInBanPeriod("ad_flow")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.song_list_frag, container, false)
    }

    override fun onDestroyView() {
        if (this::songListAdapter.isInitialized) {
            // The adapter is detached only if initRecycler ran, and this happens before
            // super.onDestroyView while the view is still there.
            songListAdapter.onDetachedFromRecyclerView(songlist_recycle)
        }
        super.onDestroyView()
        // Loaded ads are destroyed, then AdVisibilityEvent(true) is posted for other subscribers
        // before this fragment stops receiving events.
        flowHelper.destroyAds()
        EventBus.getDefault().post(AdVisibilityEvent(true))
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Only AllSongsFragment tries to add an ad when pausing.
        if (this is AllSongsFragment) {
            tryAddAd()
        }
    }

    override fun onSupportInvisible() {
        if (this::songListAdapter.isInitialized) {
            // Stops the adapter's timer while hidden; onSupportVisible rebinds all rows when the
            // fragment is shown again.
            songListAdapter.cancelTimer()
        }
        super.onSupportInvisible()
    }

    override fun onSupportVisible() {
        if (this::songListAdapter.isInitialized) {
            // Rebinding every row on return refreshes rows that may have changed while the
            // fragment was hidden.
            songListAdapter.notifyDataSetChanged()
        }
        super.onSupportVisible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters. readArguments sets folder before the handlers need it. The adapter
        // must exist before tryAddAd and reloadSongs touch its data. subscribeData comes last, so
        // its first emission replaces the snapshot from reloadSongs.
        EventBus.getDefault().register(this)
        readArguments()
        initRecycler()
        bindClickListeners()
        updateTitleVisibility()
        tryAddAd()
        reloadSongs()
        subscribeData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openNewList(folder: Folder) {
        // A fragment showing type 771 ignores Folder events; any other replaces its folder and
        // rebuilds the list.
        if (this.folder!!.type == 771) return
        // From here the same setup sequence as onViewCreated runs, but with the title and the
        // play-all row forced visible.
        this.folder = folder
        showPlayAll = true
        titleVisible = true
        initRecycler() // initialise list and adapters
        bindClickListeners() // set listeners
        updateTitleVisibility() // title
        tryAddAd()
        reloadSongs() // reload data
        subscribeData() // subscribe
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playingSongChange(songChange: PlayingSongChangeEvent) {
       // Any playing-song change rebinds every row once the adapter exists.
       if (this::songListAdapter.isInitialized) {
            songListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The entries depend on currentSong.type. Type 1 gets four: play now, favourite, add to sheet
     * and share. Other songs get nine, or eight when the folder type is 775, which leaves out add
     * to sheet.
     */
    private fun buildOperationMenu(isAlreadyFav: Boolean): OperationPopup {
        val array = ArrayList<OperationItem>()
        if (currentSong != null && currentSong!!.type == 1) {
            array.add(OperationItem(getString(R.string.play_rightnow), R.drawable.ic_play_next))
            val favoriteItem = OperationItem(
                if (isAlreadyFav) getString(R.string.song_operation_remove_from_favorite) else getString(R.string.song_operation_add_to_favorite),
                R.drawable.ic_love_2
            )
            array.add(favoriteItem)
            array.add(
                OperationItem(
                    getString(R.string.song_operation_add_to_my_sheet),
                    R.drawable.ic_add_to_playlist
                )
            )
            array.add(OperationItem(getString(R.string.share), R.drawable.ic_share))
        } else {
            array.add(OperationItem(getString(R.string.play_rightnow), R.drawable.ic_play_next))
            array.add(
                OperationItem(
                    getString(R.string.song_operation_add_to_playlist),
                    R.drawable.ic_add_to_queue
                )
            )
            array.add(
                OperationItem(
                    getString(R.string.detail_title),
                    R.drawable.ic_menu_info
                )
            )
            val favoriteItem = OperationItem(
                if (isAlreadyFav) getString(R.string.song_operation_remove_from_favorite) else getString(R.string.song_operation_add_to_favorite),
                R.drawable.ic_love_2
            )
            array.add(favoriteItem)
            // A null folder also shows the add-to-sheet entry.
            if (folder == null || folder!!.type != 775) {
                array.add(
                    OperationItem(
                        getString(R.string.song_operation_add_to_my_sheet),
                        R.drawable.ic_add_to_playlist
                    )
                )
            }
            array.add(OperationItem(getString(R.string.edit), R.drawable.ic_rename))
            array.add(OperationItem(getString(R.string.setring), R.drawable.ic_ringtone))
            array.add(OperationItem(getString(R.string.share), R.drawable.ic_share))
            array.add(OperationItem(getString(R.string.song_operation_delete), R.drawable.ic_trash))
        }
        val operationDialog = OperationPopup(activity!!, array).apply {
            setOnItemChildClickListener { baseQuickAdapter, view, i ->
                val operation = baseQuickAdapter.data[i] as OperationItem
                LogUtil.log("mxm 音乐操作", operation.title)
                // The action is chosen by the entry's displayed title, compared with the same
                // string resources, not by its position. If two resources had equal text, the
                // first matching branch would run.
                val text = operation.title
                when {
                    //添加歌曲到播放列表
                    text == getString(R.string.song_operation_add_to_playlist) -> {
                        AnalyticsEvents.OptionsEvents.ifEnabled()?.reportNext()
                        PlayControlManager.addListToPlay(listOf(currentSong!!))
                        ViewUtils.showToast(R.string.text_add_success)
                    }
                    text == getString(R.string.song_operation_delete) -> {
                        // The removal runs only after confirmation, and what is removed depends on
                        // the folder type. The file itself is deleted only when the dialog passes
                        // true.
                        showConfirmDialog { deleteFile ->
                            when (folder?.type) {
                                775 -> {

                                    // A sheetId of 0 skips the update. Otherwise the sheet with
                                    // that id, or null when none matches, is passed along with the
                                    // song and true.
                                    if (folder?.sheetId != 0) {
                                        val sheetRepository = SheetRepository
                                        val found = sheetRepository.sheets.notNullValue().firstOrNull {
                                            it.sheetId == folder?.sheetId
                                        }
                                        sheetRepository.updateSheetSongs(
                                            found,
                                            listOf(currentSong!!),
                                            true
                                        )
                                    }
                                }
                                777 -> {
                                    MusicCache.removeFavorites(listOf(currentSong!!))
                                }
                                776 -> {
                                    MusicCache.updateRecentPlay(listOf(currentSong!!), true)
                                }
                                else -> {
                                    // Every other folder type removes the song from the cache and
                                    // passes it to addListToPlay with true as the second argument.
                                    MusicCache.deleteSongs(listOf(currentSong!!))
                                    PlayControlManager.addListToPlay(listOf(currentSong!!), true)
                                }
                            }
                            LogUtil.log("物理删除", deleteFile.toString())
                            // deleteFile comes from ConfirmClickListener: it is the checkbox
                            // state, or true when the checkbox text view is disabled.
                            if (deleteFile) {
                                PlayControlManager.addToPlayAndDeleteFiles(listOf(currentSong!!))
                            }
                            ViewUtils.showToast(R.string.delete_ok)
                        }
                    }
                    // 收藏
                    text == getString(R.string.song_operation_remove_from_favorite) ||
                            text == getString(R.string.song_operation_add_to_favorite) -> {
                        AnalyticsEvents.OptionsEvents.ifEnabled()?.reportFavorite()
                        // switchLike flips the like state. The toast then uses the title captured
                        // when the menu was built, so picking the add entry shows the added
                        // message.
                        currentSong!!.switchLike()
                        //刷新
                        if (activity is Main1Activity) {
                            (activity as Main1Activity).refreshPlayBar()
                        }
                        // 显示 添加 或者 移除
                        ViewUtils.showToast(
                            if (operation.title == getString(R.string.song_operation_add_to_favorite)) {
                                R.string.text_added_to_fav
                            } else {
                                R.string.text_removed_from_fav
                            }
                        )
                    }
                    // 添加到歌单
                    text == getString(R.string.song_operation_add_to_my_sheet) -> {
                        AnalyticsEvents.OptionsEvents.ifEnabled()?.reportAddToPlaylist()
                        AddToSheetPopup.create(activity!!, listOf(currentSong!!))
                            .show()
                    }
                    // 设为铃声
                    text == getString(R.string.setring) -> {
                        // Below Android 6.0 there is no permission check. From 6.0 on,
                        // Settings.System.canWrite must be true; without it the user is sent to
                        // the write-settings screen for this package, and this tap sets no
                        // ringtone.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            try {
                                AnalyticsEvents.OptionsEvents.ifEnabled()?.reportRing()
                                setAsRingtone(
                                    activity!!,
                                    RingtoneManager.TYPE_RINGTONE,
                                    currentSong!!.data,
                                    currentSong!!.title
                                )
                            } catch (e: Exception) {
                                // Any exception from setAsRingtone is reduced to a toast.
                                ViewUtils.showToast(message = "Set RingTone Fail")
                            }
                        } else {
                            if (Settings.System.canWrite(context)) {
                                try {
                                    setAsRingtone(
                                        activity!!,
                                        RingtoneManager.TYPE_RINGTONE,
                                        currentSong!!.data,
                                        currentSong!!.title
                                    )
                                } catch (e: Exception) {
                                    ViewUtils.showToast(message = "Set RingTone Fail")
                                }
                            } else {
                                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                intent.data = Uri.parse("package:" + App.instance.packageName)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            }
                        }
                    }
                    // 分享
                    text == getString(R.string.share) -> {
                        AnalyticsEvents.OptionsEvents.ifEnabled()?.reportShare()
                        val intent = Intent(Intent.ACTION_SEND)
                        // 是作品 or 其他的
                        if (currentSong != null && currentSong!!.type == 1) {
                            // Type 1 songs are shared as a text link built from their data; other
                            // songs share their file through the uri from getShareableUri.
                            intent.type = "text/plain"
                            intent.putExtra(
                                Intent.EXTRA_TEXT,
                               "https://www.youtube.com/watch?v=${currentSong!!.data}"
                            )
                        } else {
                            intent.type = "audio/x-mpeg"
                            val contentUri =
                                getShareableUri(activity!!, File(currentSong!!.data))
                            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
                        }
                        startActivity(Intent.createChooser(intent, "share"))
                    }
                    // 编辑
                    text == getString(R.string.edit) -> {
                        AnalyticsEvents.OptionsEvents.ifEnabled()?.reportEdit()
                        // This local shadows the fragment's activity property, which is already
                        // checked non-null here.
                        val activity = this@SongListFragment.activity!!
                        val inputDialog = InputDialog(activity)
                        inputDialog.show(
                            currentSong!!.title,
                            null,
                            { newName: String ->
                                currentSong?.let {
                                    MusicCache.renameSong(it.data, newName)
                                }
                                // reloadSongs takes a fresh snapshot, so the new name can show
                                // before any LiveData emission. The lambda then returns true.
                                reloadSongs()
                                ViewUtils.showToast(R.string.text_edit_success)
                                true
                            }
                        )
                    }
                    // 详情
                    text == getString(R.string.detail_title) -> {
                        val activity = this@SongListFragment.activity!!
                        val path = currentSong!!.data
                        val intent =
                            Intent(activity, SongInfoActivity::class.java).apply {
                                // SongInfoActivity receives the file path under "PARAMETER".
                                putExtra("PARAMETER", path)
                            }
                        activity.startActivity(intent)
                    }
                    // 立即播放
                    text == getString(R.string.play_rightnow) -> {
                        val songQuery = folder
                        // Play now queues the whole folder, queried again, starting at the tapped
                        // song.
                        val songList = MusicCache.querySongs(songQuery!!)
                        if (!songList.isNullOrEmpty()) {
                            PlayControlManager.addListToPlay(songList, startPath = currentSong!!.data)
                        }
                    }
                }
            }
        }
        return operationDialog
    }

    // update when the data change in the interface
    private fun updateSongList(list: MutableList<MultiItemEntity>) {
        // The count uses the incoming list before any ad row is added, so it counts songs only: 12
        // songs show 12.
        play_all_txt?.text = getString(R.string.text_num_songs, list.size.toString())

        val data = songListAdapter.data
        //添加广告...
        if (canShowAd() && data.size > 0 && data[0] is AdLoadingItem) {
            // A loading placeholder at the top survives the refresh by being copied to the front
            // of the new list, but only while ads are allowed.
            list.add(0, data[0])
        }

        // The new list goes to the adapter through SongDiffCallback; notifyDataSetChanged
        // afterwards rebinds every row as well.
        songListAdapter.setNewDiffData(SongDiffCallback(list))
        // The empty view follows the adapter's data after the update, so a list holding only the
        // placeholder does not count as empty.
        empty_view.setVisibleOrGone(songListAdapter.data.isNullOrEmpty())
        songListAdapter.notifyDataSetChanged()
    }

    // asks before deleting; the callback gets whether the file itself is to be deleted
    private fun showConfirmDialog(onConfirm: (Boolean) -> Unit) {
        // ConfirmClickListener reads this builder's checkbox when delete is pressed.
        val builder = QMUIDialog.CheckBoxMessageDialogBuilder(activity)
        builder.setTitle(R.string.text_delete_song_hint)
            .setMessage(R.string.physical_deletion_warning)
            .addAction(R.string.cancel, DismissClickListener)
            .addAction(R.string.song_operation_delete, ConfirmClickListener(onConfirm, builder))
            .create(R.style.DialogTheme)
            .show()
    }

    companion object {

    }
}

/**
 * Every Logger callback has an empty body, so ad events passed to this listener are dropped.
 */
class AdEventListener : Logger {
    override fun info(s: String?, key: String) {
    }

    override fun infoWithArg(channel: String, key: String, other: Any) {
    }

    override fun logEvent(channel: String, adWrapper: AdWrapper) {
    }

    override fun warn(channel: String, key: String) {
    }

    override fun error(channel: String, key: String) {
    }

    override fun debug(channel: String, key: String) {
    }
}
/**
 * Posts whether the list has stopped scrolling
 */
class SongListScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Idle posts true; dragging and settling both post false, so subscribers get a flag on
            // every state change.
            EventBus.getDefault().post(EnabledFlag(true))

        } else {
            EventBus.getDefault().post(EnabledFlag(false))
        }
    }

}


/**
 * Holds no state, so one shared object serves the cancel action of every dialog; it just
 * dismisses.
 */
object DismissClickListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}


class ConfirmClickListener internal constructor(
    private val onConfirm: (Boolean) -> Unit,
    private val builder: QMUIDialog.CheckBoxMessageDialogBuilder) : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        // The builder is read at click time. When the checkbox text view is disabled, the checkbox
        // is ignored and true is passed, so the file is deleted too.
        onConfirm(if (builder.textView.isEnabled) builder.isChecked else true)
        // The callback runs before the dialog is dismissed.
        dialog.dismiss()
    }

}
