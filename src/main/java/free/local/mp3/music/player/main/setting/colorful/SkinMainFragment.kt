/*
 * Builds a static preview of the main screen for the skin settings page. After the layout is
 * inflated, onViewCreated calls initIndicator, which first fills a non-scrolling list with ten
 * mock songs through SkinSongListAdapter and then sets up a five-tab filter bar colored from skin
 * color resources. refreshViews reloads the play icon with the current skin tag and rebinds the
 * list rows so their colors are read again. Setup looks views up through requireView, so it must
 * run only once onCreateView has returned a view; refreshViews uses the nullable view instead and
 * does nothing while no view exists.
 */
package free.local.mp3.music.player.main.setting.colorful

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import free.local.mp3.music.player.R
import free.local.mp3.music.player.colorful.view.CustomIndicator
import free.local.mp3.music.player.colorful.view.CustomNavigator
import free.local.mp3.music.player.colorful.view.SkinCompatCircleImageView
import free.local.mp3.music.player.colorful.view.TintColorTransitionPagerTitleView
import free.local.mp3.music.player.colorful.view.TintLinePagerIndicator
import free.local.mp3.music.player.modle.SongInfo
import free.local.mp3.music.player.play.PlayControlManager
import me.yokeyword.fragmentation.SupportFragment
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.blankj.utilcode.util.SizeUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import unnamed.SkinManager

class SkinMainFragment : SupportFragment() {

    /**
     * Hides the list title bar, then builds ten mock songs. Ids are "439" plus the index, so
     * "4390" to "4399". The first title differs from the rest. defaultAlbumIndex equals the index,
     * which selects each row's theme icon in the adapter.
     */
    fun setupSongList() {
        val titleContainer = requireView().findViewById<ConstraintLayout>(R.id.songlist_title_ly)
        titleContainer.visibility = View.GONE
        val list = ArrayList<SongInfo>(
            10
        )
        var info: SongInfo
        for (i in 0..9) {
            info = SongInfo(
                "mock data",
                "439$i",
                "Singer Name",
                if (i == 0) "Symphonie No.9" else "Mock Song Name $i"
            )
            info.defaultAlbumIndex = i
            list.add(info)
        }
        val songListAdapter: BaseQuickAdapter<SongInfo, BaseViewHolder> = SkinSongListAdapter(list)
        songListAdapter.bindToRecyclerView(requireView().findViewById(R.id.songlist_recycle))
        // The layout manager refuses vertical scrolling, so the preview list stays fixed, and rows
        // that fall below the visible area cannot be reached.
        requireView().findViewById<RecyclerView>(R.id.songlist_recycle).layoutManager =
            object : LinearLayoutManager(activity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        // Theme icon 0 with the active skin tag as suffix, so the play button matches the current
        // skin; refreshViews repeats this exact call.
        requireView().findViewById<SkinCompatCircleImageView>(R.id.main_play_img)
            .setImageResource(
                PlayControlManager.instance.getThemeIconId(
                    0,
                    suffix = SkinManager.instance.skinTag
                )
            )
        requireView().findViewById<RecyclerView>(R.id.songlist_recycle).adapter = songListAdapter
        requireView().findViewById<TextView>(R.id.play_all_txt).setTextSize(12f)
        // playAllContainer and lp come from the same view; assigning the changed params back sets
        // the height to 40dp in pixels and requests a new layout.
        val playAllContainer =
            (requireView().findViewById<ConstraintLayout>(R.id.title_container))
        val lp = (requireView().findViewById<ConstraintLayout>(R.id.title_container).layoutParams)
        lp.height = SizeUtils.dp2px(40f)
        playAllContainer.layoutParams = lp
    }

    /**
     * 初始化筛选状态栏
     */
    fun initIndicator() {
        // The song list is set up here too, so the whole preview hangs off this single call from
        // onViewCreated.
        setupSongList()
        val titles =
            arrayOf<String>("All", "Playlist", "Musician", "Album", "Genre")
        // activity!! throws when the fragment has no host activity.
        val commonNavigator = CustomNavigator(activity!!)
        commonNavigator.setAdapter(TitleAdapter(titles))
        val indicator = requireView().findViewById<CustomIndicator>(R.id.filter_indicator)
        indicator.setNavigator(commonNavigator)
        commonNavigator.setPadding(SizeUtils.dp2px(5f), 0, SizeUtils.dp2px(15f), 0)
        // No pager is attached to the indicator, so this call is what marks the "All" tab as
        // selected at start.
        requireView().findViewById<CustomIndicator>(R.id.filter_indicator).onPageSelected(0)
    }

    /**
     * Supplies one tinted title view per string, and the tab count is the array size.
     */
    private class TitleAdapter(private val data: Array<String>) :
        CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return data.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = TintColorTransitionPagerTitleView(context)
            simplePagerTitleView.setNormalColorID(R.color.skin_tab_normal)
            simplePagerTitleView.setSelectedColorID(R.color.skin_tab_selected)
            simplePagerTitleView.setText(data[index])
            simplePagerTitleView.setTextSize(12f)
            simplePagerTitleView.setGravity(Gravity.CENTER)
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = TintLinePagerIndicator(context)
            // In wrap-content mode the underline follows the width of the selected title's text.
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
            indicator.setColor(R.color.skin_tab_selected)
            indicator.setLineWidth(SizeUtils.dp2px(3f).toFloat())
            return indicator
        }
    }

    /**
     * Both lookups use the nullable view, so calls before onCreateView or after the view is
     * destroyed are ignored.
     */
    fun refreshViews() {
        val playImg =
            view?.findViewById<SkinCompatCircleImageView>(R.id.main_play_img)
        playImg?.setImageResource(
            PlayControlManager.instance.getThemeIconId(
                0,
                suffix = SkinManager.instance.skinTag
            )
        )
        val songListRecycle: RecyclerView? =
            view?.findViewById(R.id.songlist_recycle)
        // Rebinding the rows makes convert() read the text colors from SkinManager again.
        songListRecycle?.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initIndicator()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
