/*
 * Shows folder rows in a RecyclerView, built from cached music data according to getCategory(),
 * and mixes one native ad into the list at a fixed index. buildItems builds the list on the first
 * resume, and LiveData observers registered in observeData rebuild it. Both end in setItems, which
 * replaces the adapter data but carries over an ad placeholder. updateAdItem then takes an ad from
 * flowHelper, or asks it to load one, and puts it in place. Row clicks play, open, edit or create
 * folders; creating or editing runs a pick-then-crop flow through onActivityResult that fills
 * croppedPath for the dialog's confirm callback.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.yalantis.ucrop.UCrop
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.main.fragment.adapter.FilterAdapter
import free.local.mp3.music.player.main.setting.SkinActivity
import free.local.mp3.music.player.modle.Sheet
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager
import java.io.File
import java.io.IOException
import com.bumptech.glide.Glide
import androidx.lifecycle.Observer
import org.greenrobot.eventbus.EventBus

/**
 * Subclasses change behaviour by overriding getCategory, getLayoutManager and getAdFlowKey.
 * AlbumListFragment is also checked by type, which moves the ad slot from index 0 to index 3.
 */
open class FilterFragment : SongOperationFragment() {

    /**
     * Runtime simple name, so each subclass gets its own tag; updateAdItem and requestAd match ads
     * to a screen by comparing their tag with it.
     */
    val TAG = javaClass.simpleName
    /**
     * Destination of the crop: createImageFile sets it before cropImage passes it to UCrop, and
     * every dialog confirm or cancel clears it.
     */
    private var photoFile : File? = null
    /**
     * Default returned by getCategory; for 771, buildItems and observeData build favorites,
     * recents, a placeholder and one row per sheet.
     */
    private var category = 771
    /**
     * Path of the last cropped cover, read by the create and edit dialogs' confirm callbacks; null
     * means no new cover was picked, so editing keeps the old path.
     */
    private var croppedPath : String? = null
    /**
     * True until the first onResume has built the list; later resumes do not rebuild, and the
     * LiveData observers keep the rows current.
     */
    private var needsRefresh = true

    lateinit var filterAdapter : FilterAdapter
    /**
     * The ad last taken out of flowHelper; it stays set, so later updateAdItem calls reuse it when
     * the helper has nothing new for this tag.
     */
    private var pendingAd : AdWrapper? = null

    private var adFlowKey = "ad_flow"

    /**
     * Read when flowHelper is first created and by shouldShowAd as a ban-period key; overriding it
     * gives a subclass its own ad flow and ban.
     */
    open fun getAdFlowKey(): String = adFlowKey

    /**
     * Lazy so the open getAdFlowKey is called on first use, after a subclass is fully constructed.
     */
    val flowHelper: AdFlowHelper by lazy {
        AdFlowHelper(getAdFlowKey(), 1, tag = TAG)
    }

    /**
     * Ads show only for non-VIP users who are outside both the global ban period and the ban for
     * this screen's flow key.
     */
    fun shouldShowAd(): Boolean {
        return !PlayControlManager.isVip() &&
                !App.isInBanPeriod("last_ban_day") &&
                !App.isInBanPeriod(getAdFlowKey())
    }

    /**
     * The dialog's image view that shows the cropped cover; set through setCoverView when the user
     * taps to pick an image, cleared when a dialog closes.
     */
    private var coverView : ImageView? = null

    open fun getCategory(): Int {
        return category
    }

    /**
     * Null makes setupRecycler fall back to a LinearLayoutManager; updateAdItem's scroll-to-top
     * step only runs for a LinearLayoutManager.
     */
    open fun getLayoutManager(): RecyclerView.LayoutManager? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base, container, false)
    }

    /**
     * observeData runs before setupRecycler and this order still holds, because LiveData delivers
     * to an observer only once the owner is started, and filterAdapter is set by then.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
        setupRecycler()
        initOperationPopup()
    }

    override fun onResume() {
        super.onResume()
        // The ad is placed while needsRefresh is still true, because updateAdItem returns early
        // when resumed with needsRefresh false.
        if (needsRefresh) {
            buildItems()
            updateAdItem()
            needsRefresh = false
        }
    }

    override fun onPause() {
        super.onPause()
        // isResumed is already false here, so updateAdItem passes its early return and refreshes
        // the ad slot each time the screen is left.
        updateAdItem()
    }

    override fun onDestroyView() {
        flowHelper.destroyAds()
        super.onDestroyView()
    }

    /**
     * Places, refreshes or removes the single ad row at adpos. When ads are disallowed, only a
     * placeholder sitting at adpos is removed. Otherwise it moves a matching ad out of flowHelper
     * into pendingAd; if there is none, it starts a load and falls back to the previous pendingAd.
     * With no native ad it returns and leaves any placeholder untouched.
     */
    fun updateAdItem() {
        // While resumed, only the first resume (items just built) places the ad.
        if (isResumed && !needsRefresh) return
        val list = filterAdapter.data
        val isAlbum = this@FilterFragment is AlbumListFragment

        // AlbumListFragment gets the ad at index 3, every other screen at index 0.
        val adpos = if (isAlbum) 3 else 0

        if (!shouldShowAd()) {
            if (list.size > adpos && list[adpos] is AdLoadingItem) {
                list.removeAt(adpos)
                filterAdapter.notifyItemRemoved(adpos)
            }
            return
        }

        val adToUse = flowHelper.find { adWrapper : AdWrapper ->
            adWrapper.tag == TAG }
        if (adToUse != null) {
            flowHelper.remove(adToUse.key)
            pendingAd = adToUse
        } else {
            requestAd()
        }
        // Stops here when no ad is held yet or the held ad is not a UnifiedNativeAd.
        val nativeAd = pendingAd?.ad as? UnifiedNativeAd ?: return

        // Album lists pass 666 as the second AdItem argument; other screens use AdItem's default.
        val adItem = if (isAlbum) AdItem(nativeAd, 666) else AdItem(nativeAd)

        // A placeholder at adpos is swapped in place, so the list length stays the same and only
        // that row redraws.
        if (list.size > adpos && list[adpos] is AdLoadingItem) {
            list[adpos] = adItem
            filterAdapter.notifyItemChanged(adpos)
        } else {
            // Clamps to the end of a short list: an album list of 2 rows inserts at 2, one of 10
            // rows at 3, and an empty list at 0.
            val insertAt = minOf(adpos, maxOf(list.size, 0))
            list.add(insertAt, adItem)
            filterAdapter.notifyItemInserted(insertAt)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.filter_recycle)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                Log.i("tryAddAd ${this@FilterFragment::class.java.simpleName}", layoutManager.findFirstCompletelyVisibleItemPosition().toString())
                // keep the list at the top when the ad is inserted above the first visible item
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    recyclerView.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * Builds the rows for the current category in one pass from the current LiveData values,
     * counting missing values as zero or empty, and hands them to setItems.
     */
    fun buildItems() {
        val adapterList = mutableListOf<MultiItemEntity>()
        when (getCategory()) {
            771 -> {
                Favorites@ run {
                    adapterList.add(Folder((MusicCache.favorites.value?.size ?: 0), App.instance.getString(R.string.main_sheet_favorite), 777, itemType = 2331))
                    // favorite songs folder
                }
                Recents@ run {
                    adapterList.add(Folder((MusicCache.recentCache.value?.size()?:0), App.instance.getString(R.string.main_sheet_recent), 776, itemType = 2331))
                    // recent plays folder
                }
                // Placeholder row with item type 12 in the third position, after the two fixed
                // folders and before the sheets.
                AdsSpacer@ run {
                    adapterList.add(PlaceholderItem)
                }
                // One row per sheet, of type 775, with its song count looked up by sheet name, its
                // sheetId and its cover path; a sheet missing from songsBySheetName shows 0.
                for (sheet in SheetRepository.sheets.value?: emptyList()) {
                    adapterList.add(Folder((SheetRepository.songsBySheetName.value?.get(sheet.name)?.size?:0), sheet.name, 775, sheet.sheetId, sheet.path))
                }
            }

            772 -> {
                // Artist and genre rows carry the current category as their type, so later clicks
                // and queries see 772 or 774.
                for (entry in (MusicCache.artistIndex.value ?: emptyMap())) {
                    adapterList.add(Folder(entry.value.size, entry.key, getCategory(), itemType = 1))
                }
            }

            773 -> {
                for (entry in (MusicCache.albumIndex.value ?: emptyMap())) {
                    // The album cover comes from the first song's album_path; an album with no
                    // songs gets a null path.
                    adapterList.add(Folder(entry.value.size, entry.key, getCategory(), path = entry.value.run {
                        if (this.isNotEmpty())
                            this[0].toSongInfo()
                        else
                            null
                    }?.album_path, itemType = 333))
                }
            }

            774 -> {
                for (entry in (MusicCache.genreIndex.value ?: emptyMap())) {
                    adapterList.add(Folder(entry.value.size, entry.key, getCategory(), itemType = 1))
                }
            }
        }

        setItems(adapterList)
    }

    /**
     * Row with item type 12 and no data; FilterAdapter decides how it renders.
     */
    private object PlaceholderItem : MultiItemEntity {
        override fun getItemType(): Int {
            return 12
        }
    }

    /**
     * Registers LiveData observers tied to this fragment that rebuild the rows whenever source
     * data changes. Each callback builds the same list as the matching branch of buildItems, so a
     * change to one must be repeated in the other.
     */
    fun observeData() {
        when (getCategory()) {
            771 -> {
                // A change in any of these four sources rebuilds the whole list from the current
                // values of all four, because the rows mix data from each.
                for (data in listOf(
                    SheetRepository.sheets,
                    SheetRepository.songsBySheetName,
                    MusicCache.recentCache,
                    MusicCache.favorites)) {
                    data.observe(this, object : Observer<Any?> {
                        override fun onChanged(t: Any?) {
                            val adapterList = mutableListOf<MultiItemEntity>()
                            Favorites@ run {
                                adapterList.add(Folder((MusicCache.favorites.value?.size ?: 0), App.instance.getString(R.string.main_sheet_favorite), 777, itemType = 2331))
                                // favorite songs folder
                            }
                            Recents@ run {
                                adapterList.add(Folder((MusicCache.recentCache.value?.size()?:0), App.instance.getString(R.string.main_sheet_recent), 776, itemType = 2331))
                                // recent plays folder
                            }
                            AdsSpacer@ run {
                                adapterList.add(PlaceholderItem)
                            }
                            for (sheet in SheetRepository.sheets.value?: emptyList()) {
                                adapterList.add(Folder((SheetRepository.songsBySheetName.value?.get(sheet.name)?.size?:0), sheet.name, 775, sheet.sheetId, sheet.path))
                            }
                            setItems(adapterList)
                        }
                    })
                }
            }
            772 -> {
                // Unlike the 771 branch, these callbacks read the delivered map t rather than
                // reading value again.
                MusicCache.artistIndex.observe(this, object : Observer<Map<String, List<String>>> {
                    override fun onChanged(t: Map<String, List<String>>) {
                        val adapterList = mutableListOf<MultiItemEntity>()
                        for (entry in t) {
                            adapterList.add(Folder(entry.value.size, entry.key, getCategory(), itemType = 1))
                        }
                        setItems(adapterList)
                    }
                })
            }

            773 -> {
                MusicCache.albumIndex.observe(this, object : Observer<Map<String, List<String>>> {
                    override fun onChanged(t: Map<String, List<String>>) {
                        val adapterList = mutableListOf<MultiItemEntity>()
                        for (entry in t) {
                            adapterList.add(Folder(entry.value.size, entry.key, getCategory(), path = entry.value.run {
                                if (this.isNotEmpty())
                                    this[0].toSongInfo()
                                else
                                    null
                            }?.album_path, itemType = 333))
                        }
                        setItems(adapterList)
                    }
                })
            }

            774 -> {
                MusicCache.genreIndex.observe(this, object : Observer<Map<String, List<String>>> {
                    override fun onChanged(t: Map<String, List<String>>) {
                        val adapterList = mutableListOf<MultiItemEntity>()
                        for (entry in t) {
                            adapterList.add(Folder(entry.value.size, entry.key, getCategory(), itemType = 1))
                        }
                        setItems(adapterList)
                    }
                })
            }
        }
    }

    /**
     * Binds a new adapter to filter_recycle and routes child clicks by view id; before each folder
     * action, target is set from the clicked row for buildOperations and the operation popup.
     */
    fun setupRecycler() {

        filterAdapter = FilterAdapter(arrayListOf())
        filterAdapter.bindToRecyclerView(requireView().findViewById(R.id.filter_recycle))
        (requireView().findViewById(R.id.filter_recycle) as RecyclerView).layoutManager = getLayoutManager() ?: LinearLayoutManager(activity)
        (requireView().findViewById(R.id.filter_recycle) as RecyclerView).adapter = filterAdapter
        (requireView().findViewById(R.id.filter_recycle) as RecyclerView).itemAnimator.run {
            // With change animations off, notifyItemChanged (used when an ad replaces its
            // placeholder) redraws the row without a cross-fade.
            if (this is SimpleItemAnimator) this.setSupportsChangeAnimations(false)
        }

        filterAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.filter_item_img -> {
                    // The row is cast to Folder, so only folder rows should carry this view id.
                    target = adapter.data[position] as Folder
                    val songs = MusicCache.querySongs(target!!)
                    // Plays the folder's songs starting at the first one; a null or empty result
                    // does nothing.
                    if (songs != null && songs.isNotEmpty()) {
                        PlayControlManager.play(songs, path = songs[0].data)
                    }
                }
                R.id.filter_folder_more -> {
                    target = adapter.data[position] as Folder
                    buildOperations()
                    // If either view of the row is not found, the popup is not shown, though
                    // buildOperations has already run.
                    val imageView = filterAdapter.getViewByPosition(position, R.id.filter_item_img) as? ImageView ?: return@setOnItemChildClickListener
                    val titleView = filterAdapter.getViewByPosition(position, R.id.filter_folder_name) as? TextView ?: return@setOnItemChildClickListener
                    operationPop.show(imageView.drawable, target!!.name, titleView.text.toString())
                }
                R.id.filter_folder_container -> {
                    target = adapter.data[position] as Folder
                    when (target!!.type) {
                        776 -> AnalyticsEvents.HomeEvents.ifEnabled()?.reportRecentFolder()
                        777 -> AnalyticsEvents.HomeEvents.ifEnabled()?.reportFavoriteFolder()
                    } // report click event
                    // The folder opens only when this fragment's grandparent is a FolderHost: the
                    // Folder goes out on EventBus and the host switches to page 1. The
                    // AdVisibilityEvent is posted in every case.
                    val grandparent: Fragment? = (this@FilterFragment).parentFragment?.parentFragment
                    if (grandparent != null && grandparent is FolderHost) {
                        EventBus.getDefault().post(target!!)
                        grandparent.showPage(1)
                    }
                    EventBus.getDefault().post(AdVisibilityEvent(false))

                }
                R.id.folder_header_add -> {
                    // The first callback confirms a new sheet name, the second opens the image
                    // picker for the given cover view, and the third cancels and clears the cover
                    // state.
                    InputDialog(activity!!).showCreate(// create sheet
                                 { name ->
                                     var existingSheet : Sheet? = null
                                     // return@forEach only skips to the next sheet, so the whole
                                     // list is always walked, and any match rejects the name.
                                     SheetRepository.sheets.notNullValue().forEach {
                                         if (it.name == name) {
                                             existingSheet = it
                                             return@forEach
                                         }
                                     }
                                     if (existingSheet != null) {
                                         ViewUtils.showToast(R.string.error_sheet_already_exits)
                                         // Returning false reports the rejected name back to the
                                         // dialog.
                                         return@showCreate false
                                     }
                                     // The id comes from the current time as an Int; the cover
                                     // path is the last crop, or null if none was made.
                                     SheetRepository.addSheet(Sheet(name, name).apply { this@apply.sheetId = System.currentTimeMillis().toInt(); this@apply.path = croppedPath })
                                     setCoverView(null)
                                     photoFile = null
                                     croppedPath = null
                                     ViewUtils.showToast(R.string.success_new)
                                     true
                                 }, {
                            setCoverView(it)
                            pickImage()
                        }, {
                            setCoverView(null)
                            photoFile = null
                            croppedPath = null
                        }
                    )
                }
                R.id.theme_ad_item_container -> {
                    activity?.let {
                        it.startActivity(Intent(it, SkinActivity::class.java))
                    }
                }
                R.id.theme_ad_item_container_album -> {
                    (adapter.data[position] as ThemeAd).run {
                        // Starts the skin screen with this ThemeAd's preview value as the
                        // "preview" extra.
                        activity?.let {
                            it.startActivity(Intent(it, SkinActivity::class.java).apply { this.putExtra("preview", this@run.preview) })
                        }
                    }

                }
            }
        }
        (requireView().findViewById(R.id.filter_recycle) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Posts EnabledFlag(false) as soon as scrolling starts and EnabledFlag(true) once the
            // list settles.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventBus.getDefault().post(EnabledFlag(true)) // event notify
                } else
                    EventBus.getDefault().post(EnabledFlag(false)) // event notify
            }
        })
    }

    /**
     * Starts a load only when flowHelper holds no ads, so repeated calls do not stack requests;
     * loaded ads are kept only if their tag equals this screen's TAG.
     */
    fun requestAd() {
        if (flowHelper.size() == 0) {
            // listener callbacks are intentionally no-ops
            flowHelper.loadAds(AdConfig2.getOrInit(), object : Logger {
                override fun info(channel: String?, key: String) {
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
            }, filter = { adWrapper : AdWrapper -> adWrapper.tag == TAG })
        }
    }

    /**
     * Opens the gallery picker; the result comes back to onActivityResult with request code 4396.
     */
    fun pickImage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        startActivityForResult(intent, 4396)
    }

    fun setCoverView(view: ImageView?) {
        coverView = view
    }

    /**
     * Only RESULT_OK results are handled. The pick result (4396) makes a fresh photoFile and
     * starts a crop into it. The 69 branch reads that file as the cropped image, stores its path
     * in croppedPath and shows it in coverView.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i("onActivityResult", requestCode.toString())
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                69 -> {
                    //获取裁剪后的图片，并显示出来
                    val resultUri = Uri.fromFile(photoFile)
                    Log.i("图片裁剪之后：", Uri.fromFile(photoFile).toString())
                    croppedPath = getRealPathFromUri(activity!!, resultUri)
                    Log.i("图片裁剪之后转换：", "$croppedPath")
                    coverView?.run {
                        Glide.with(this@FilterFragment).load(resultUri).placeholder(R.drawable.default_cover).into(this@run)
                    }
                }
                4396 -> {
                    createImageFile()
                    // Stops if the empty target file was not created; a missing picked Uri also
                    // stops the flow.
                    if (photoFile?.exists() != true) return
                    data!!.data?.run { this@FilterFragment.cropImage(this@run) } ?: return
                }
            }
        }
    }

    /**
     * Replaces all adapter rows with list. If ads may show and the current rows hold an
     * AdLoadingItem at adpos, that item is inserted into the new list at the same index, so the ad
     * slot survives the rebuild. For example, a new list of 5 artist rows becomes 6, with the
     * placeholder at 0.
     */
    fun setItems(list: MutableList<MultiItemEntity>) {

        val isAlbum = this is AlbumListFragment
        val adpos = if (isAlbum) 3 else 0
        val shownItems = filterAdapter.data

        if (shouldShowAd() && shownItems.size > adpos && shownItems[adpos] is AdLoadingItem) {
            list.add(adpos, shownItems[adpos])
        }

        filterAdapter.setNewData(list)
        filterAdapter.notifyDataSetChanged()
    }

    /**
     * Names the file after the current milliseconds in the app's external pictures folder and
     * creates it empty; a failed create is only logged, and onActivityResult detects it through
     * exists().
     */
    fun createImageFile() {
        val mediaStorageDir = activity!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // Create a media file name
        val timeStamp = System.currentTimeMillis().toString()
        photoFile = File(mediaStorageDir, "$timeStamp.jpg")
        try {
            photoFile?.createNewFile()
        } catch (e: IOException) {
            e.printStackTraceWhenDebug()
        }
    }

    /**
     * Crops to a square with the bottom controls hidden and writes the result into photoFile; the
     * result is delivered to this fragment.
     */
    fun cropImage(sourceUri: Uri) {
        UCrop.of(sourceUri, Uri.fromFile(photoFile))
                .withAspectRatio(1F, 1F).withOptions(UCrop.Options().apply {
                    setHideBottomControls(true)
                })
                .start(activity!!, this@FilterFragment)
    }

    /**
     * Sheets (type 775) are found by sheetId and renamed; albums (773) are renamed only when a
     * song is given; any other folder does nothing.
     */
    override fun applyEdit(info: SongInfo?, folder: Folder?) {
        if (folder?.type == 775) {
            val targetSheet = SheetRepository.sheets.notNullValue().firstOrNull {
                folder.sheetId == it.sheetId
            } ?: return
            InputDialog(activity!!).showEdit(folder.name, targetSheet.path, { newName ->
                val existing = SheetRepository.sheets.notNullValue().firstOrNull {
                    it.name == newName
                }
                // A name held by another sheet is rejected; keeping the sheet's own name passes
                // because the ids match.
                if (existing != null && targetSheet.sheetId != existing.sheetId) {
                    ViewUtils.showToast(R.string.error_sheet_already_exits)
                    return@showEdit false
                }
                val oldName = targetSheet.name
                targetSheet.name = newName
                // Without a new crop, the old cover path is kept.
                targetSheet.path = croppedPath ?: targetSheet.path
                // The old name is passed separately because the sheet object already carries the
                // new one.
                SheetRepository.renameSheet(oldName, targetSheet)
                setCoverView(null)
                photoFile = null
                croppedPath = null
                ViewUtils.showToast(R.string.success_edit)
                true
            }, true, {
                setCoverView(it)
                pickImage()
            }, {
                setCoverView(null)
                photoFile = null
                croppedPath = null
            }, R.drawable.default_cover)
        } else if (folder?.type == 773 && info != null) {
            InputDialog(activity!!).showEdit(folder.name, info.album_path, { newName ->
                MusicCache.renameAlbum(info.album!!, newName, croppedPath ?: info.album_path ?: "")
                setCoverView(null)
                photoFile = null
                croppedPath = null
                ViewUtils.showToast(R.string.success_edit)
                true
            }, true, {
                setCoverView(it)
                pickImage()
            }, {
                setCoverView(null)
                photoFile = null
                croppedPath = null
            }, R.drawable.album_default_cover)
        }
    }

}
