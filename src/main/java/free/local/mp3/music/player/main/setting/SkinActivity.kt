/*
 * Taps on the grid go through onSkinClicked, which moves the grid selection, shows or hides the
 * colour rows and hands the skin to switchSkin. switchSkin downloads an icon skin's missing zip
 * before applySkin asks SkinManager to switch and then refreshes the preview fragment. A picture
 * skin with no background yet goes through pickPicture and CropPicActivity's crop flow instead,
 * and the cropped file ends in SkinPicEditActivity. onResume reads the current skin again so the
 * grid matches after returning from another screen, and finish runs SkinManager.checkTheme before
 * the screen closes.
 */
package free.local.mp3.music.player.main.setting

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import free.local.mp3.music.player.R
import free.local.mp3.music.player.colorful.bean.DoubleColorSkin
import free.local.mp3.music.player.colorful.bean.IconSkin
import free.local.mp3.music.player.colorful.bean.LocalPictureSkin
import free.local.mp3.music.player.colorful.bean.SkinBean
import free.local.mp3.music.player.main.adapter.ColorfulAdapter
import free.local.mp3.music.player.main.adapter.SecondColorfulAdapter
import free.local.mp3.music.player.main.adapter.SkinAdapter
import free.local.mp3.music.player.main.main.MainSettingActivity
import free.local.mp3.music.player.main.setting.colorful.SkinMainFragment
import free.local.mp3.music.player.service.DownloadSkinService
import java.io.File
import skin.support.utils.SkinFileUtils
import unnamed.MultiTypeItem
import unnamed.SkinManager

/**
 * The skin picker: the skins of SkinManager in a grid over a preview of the main screen. A skin is
 * applied when tapped (a VIP skin for a non-VIP user only as a trial, which checkTheme reverts on
 * leaving). The double-colour skin opens its two colour rows; the picture skin picks a picture and
 * edits it in SkinPicEditActivity. Extras: "from" = "splash" (leaving goes on to the main screen),
 * "preview" = index in SkinManager.skins to apply at once.
 */
class SkinActivity : CropPicActivity() {

    /**
     * The preview of the main screen; refreshViews is called on it after every applied skin and on
     * each resume.
     */
    private val mainFragment = SkinMainFragment()
    /**
     * The adapter is built on SkinManager's own skins list, so adapter positions are indices into
     * SkinManager.instance.skins, which onSkinClicked and the child-click listener rely on.
     */
    private val skinAdapter = SkinAdapter(SkinManager.instance.skins)
    private val colorfulAdapter = ColorfulAdapter()
    private val secondColorfulAdapter = SecondColorfulAdapter()
    /**
     * Set in readPathFromIntent, which CropPicActivity.onCreate calls before super.onCreate, so it
     * is known before the base class sets the screen up.
     */
    private var fromSplash = false

    /** Icon skins fetched again by this screen after their zip was found broken, so each is fetched once. */
    private val refetched = HashSet<String>()

    override fun getLayoutId(): Int = R.layout.activity_skin

    override fun getHeaderView(): View = findViewById(R.id.colorful_header)

    override fun readPathFromIntent() {
        // Only the exact string "splash" counts; a missing extra gives null and so false.
        fromSplash = intent.getStringExtra("from") == "splash"
    }

    override fun initViews() {
        loadRootFragment(R.id.fl_skin, mainFragment)

        val skinList = findViewById<RecyclerView>(R.id.skin_list)
        skinList.layoutManager = GridLayoutManager(this, 3)
        skinAdapter.bindToRecyclerView(skinList)
        // Can be -1 when the current skin is not in the list or the lookup throws
        // ClassNotFoundException.
        skinAdapter.selectedPosition = currentSkinIndex()
        skinAdapter.setOnItemClickListener { _, _, position -> onSkinClicked(position) }
        skinAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // The picture cell's own child view: with no background yet it starts a pick under
                // a fresh millisecond-timestamp file name, so each crop gets its own file;
                // otherwise it acts as a normal tap.
                R.id.item_skin_picture_root -> {
                    val skin = SkinManager.instance.skins[position] as LocalPictureSkin
                    if (skin.bgBigName.isNullOrEmpty()) {
                        setFileName(System.currentTimeMillis().toString())
                        pickPicture()
                    } else {
                        onSkinClicked(position)
                    }
                }
                R.id.item_color_double_root -> onSkinClicked(position)
            }
        }

        val firstList = findViewById<RecyclerView>(R.id.colorful_color_list)
        firstList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Row items come from firstColors, but a click stores firstNames at the same position, so
        // both lists must have the same length and order.
        colorfulAdapter.setNewData(SkinManager.instance.firstColors.map { MultiTypeItem(group = it) })
        // 36dp in pixels: on a screen of density 3.0 that is 36 * 3 = 108 px.
        colorfulAdapter.itemSize = (36 * resources.displayMetrics.density).toInt()
        colorfulAdapter.bindToRecyclerView(firstList)
        colorfulAdapter.setOnItemClickListener { _, _, position ->
            val skin = doubleColorSkin()
            // The change is made on the skin that doubleColorSkin returns, and that skin is then
            // applied again with the new first colour.
            skin.selectName = SkinManager.instance.firstNames[position]
            colorfulAdapter.selectedPosition = position
            colorfulAdapter.notifyDataSetChanged()
            switchSkin(skin)
        }

        val secondList = findViewById<RecyclerView>(R.id.colorful_color_second_list)
        secondList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Each colour string is parsed for display only; a click stores the raw string as
        // secondColor. A string that Color.parseColor cannot read throws here.
        secondColorfulAdapter.setNewData(SkinManager.instance.secondColors.map { MultiTypeItem(group = Color.parseColor(it)) })
        secondColorfulAdapter.bindToRecyclerView(secondList)
        secondColorfulAdapter.setOnItemClickListener { _, _, position ->
            val skin = doubleColorSkin()
            skin.secondColor = SkinManager.instance.secondColors[position]
            secondColorfulAdapter.selectedPosition = position
            secondColorfulAdapter.notifyDataSetChanged()
            switchSkin(skin)
        }

        // Back and confirm leave the screen the same way.
        findViewById<View>(R.id.header_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.header_sure).setOnClickListener { onBackPressed() }
    }

    override fun initData() {
        // -1 is the fallback for a missing extra; it and any index outside skins go to the else
        // branch.
        val preview = intent.getIntExtra("preview", -1)
        if (preview in SkinManager.instance.skins.indices) {
            onSkinClicked(preview)
        } else {
            // getOrNull copes with currentSkinIndex returning -1, which counts as not
            // double-colour and so hides the rows.
            showColorRows(SkinManager.instance.skins.getOrNull(currentSkinIndex()) is DoubleColorSkin)
        }
    }

    /**
     * indexOf gives -1 when findSkinByName's result is not in the list; a ClassNotFoundException
     * from the lookup also gives -1.
     */
    private fun currentSkinIndex(): Int = try {
        SkinManager.instance.skins.indexOf(SkinManager.instance.findSkinByName(SkinManager.instance.currentSkinName))
    } catch (e: ClassNotFoundException) {
        -1
    }

    /**
     * The first DoubleColorSkin in the list; if the list has none,
     * DoubleColorSkin.getDefaultSkin() is used.
     */
    private fun doubleColorSkin(): DoubleColorSkin =
        SkinManager.instance.skins.firstOrNull { it is DoubleColorSkin } as? DoubleColorSkin
            ?: DoubleColorSkin.getDefaultSkin()

    private fun showColorRows(show: Boolean) {
        findViewById<View>(R.id.skin_edit_root).visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            val skin = doubleColorSkin()
            // Either index is -1 when the skin's name or colour is not in the lists.
            colorfulAdapter.selectedPosition = SkinManager.instance.firstNames.indexOf(skin.selectName)
            secondColorfulAdapter.selectedPosition = SkinManager.instance.secondColors.indexOf(skin.secondColor)
            colorfulAdapter.notifyDataSetChanged()
            secondColorfulAdapter.notifyDataSetChanged()
        }
    }

    private fun onSkinClicked(position: Int) {
        val skin = SkinManager.instance.skins[position]
        // A picture skin with no background cannot be applied yet, so a tap starts a pick instead
        // and leaves the grid selection and colour rows as they were.
        if (skin is LocalPictureSkin && skin.bgBigName.isNullOrEmpty()) {
            setFileName(System.currentTimeMillis().toString())
            pickPicture()
            return
        }
        skinAdapter.selectedPosition = position
        skinAdapter.notifyDataSetChanged()
        showColorRows(skin is DoubleColorSkin)
        switchSkin(skin)
    }

    /**
     * Applies skin. An icon skin whose zip is neither downloaded nor shipped in assets is fetched
     * first (also when SkinManager deleted a zip that failed to load; then only once per skin).
     */
    fun switchSkin(skin: SkinBean) {
        val name = SkinManager.instance.getDisplayName(skin)
        // The zip is looked for in the skin directory under the skin's display name, e.g. a skin
        // shown as "Neon" needs "Neon.zip" there.
        val zip = File(SkinFileUtils.getSkinDir(this), "$name.zip")
        if (skin is IconSkin && !zip.exists() && !SkinManager.instance.isSkinAvailable(name)) {
            // add returns false for a name already fetched, and then nothing is applied. Example:
            // the first tap on a missing skin downloads it; a second tap while the zip is still
            // missing returns here.
            if (!refetched.add(name)) return
            // Downloads into that same directory under the same file name, so a successful
            // download creates exactly the file checked above.
            DownloadTask.Builder(DownloadSkinService.skinUrl(this, name), zip.parentFile!!.absolutePath, zip.name)
                .build()
                .enqueue(object : DownloadListener1() {
                    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {}
                    override fun retry(task: DownloadTask, cause: com.liulishuo.okdownload.core.cause.ResumeFailedCause) {}
                    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {}
                    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {}
                    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                        // Applies only on a completed download while the screen is still open; on
                        // failure or cancel the skin stays unapplied and its name stays in
                        // refetched.
                        if (cause == EndCause.COMPLETED && !isFinishing) applySkin(skin)
                    }
                })
            return
        }
        applySkin(skin)
    }

    private fun applySkin(skin: SkinBean) {
        // The callback redraws the preview once SkinManager has switched.
        SkinManager.instance.switchSkin(skin, { mainFragment.refreshViews() })
    }

    /** The cropped picture is edited, and made a skin, in SkinPicEditActivity. */
    override fun onPictureCropped(path: String) {
        // Replaces the base class's recreate: this screen stays as it is and the editor opens on
        // top of it.
        startActivity(Intent(this, SkinPicEditActivity::class.java).putExtra(EXTRA_PATH, path))
    }

    override fun onResume() {
        super.onResume()
        // Syncs the grid with the skin in use, which can change while another screen, such as
        // SkinPicEditActivity, is in front.
        skinAdapter.selectedPosition = currentSkinIndex()
        skinAdapter.notifyDataSetChanged()
        mainFragment.refreshViews()
    }

    /** A trial skin is reverted on leaving; coming from the splash, the main screen follows. */
    override fun finish() {
        // Runs before super.finish on every way out; the callback passed here does nothing.
        SkinManager.instance.checkTheme {}
        if (fromSplash) {
            // Started before super.finish, so the main screen follows this one.
            startActivity(Intent(this, MainSettingActivity::class.java))
        }
        super.finish()
    }
}
