/*
 * Builds the home screen: a six-page ViewPager of child list fragments, a tab strip bound to it, a
 * banner advertising a randomly chosen VIP skin, and a "scanning" hint. onViewCreated calls
 * initTitles, initFragments and initNavigator in that order, because the navigator's adapter reads
 * the titles and ViewPagerHelper binds to a pager whose adapter must already be set. The selected
 * tab is kept in PlayControlManager.instance.mainTabIndex and restored the next time the view is
 * built. EventBus delivers EnabledFlag events, which slide the banner, and ScanningChange events,
 * which start or stop a one-second ticker that animates dots after the hint.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ServiceUtils
import com.airbnb.lottie.LottieAnimationView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import free.local.mp3.music.player.R
import free.local.mp3.music.player.colorful.view.CustomIndicator
import free.local.mp3.music.player.colorful.view.CustomNavigator
import free.local.mp3.music.player.colorful.view.TintColorTransitionPagerTitleView
import free.local.mp3.music.player.colorful.view.TintLinePagerIndicator
import free.local.mp3.music.player.main.SearchActivity
import free.local.mp3.music.player.main.setting.SkinActivity
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.service.ScanService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.yokeyword.fragmentation.SupportFragment
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import unnamed.AnalyticsEvents.HomeEvents
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class MainFragment : SupportFragment() {

    /**
     * Child page fragments are either created new or looked up again in the child fragment manager
     * by initFragments.
     */
    private var allSongsFragment: AllSongsFragment? = null

    private var filterFragment: FilterFragment? = null

    private var artistsFragment: ArtistsFragment? = null

    private var albumsFragment: AlbumListFragment? = null

    private var genresFragment: GenresFragment? = null

    private var folderFragment: FolderFragment? = null

    /**
     * String resource IDs in page order; entry i labels fragment i of the list built in
     * initFragments. Reading it before initTitles throws UninitializedPropertyAccessException.
     */
    private lateinit var titleIds: IntArray

    private var pagerAdapter: MainPagerAdapter? = null

    /**
     * Handle of the current scan-hint ticker; it stays null until startScanAnimation first runs
     * and is not cleared when disposed.
     */
    private var scanDisposable: Disposable? = null


    private fun initTitles() {
        titleIds = intArrayOf(
                R.string.main_title_single_play_list,
                R.string.song_sheet,
                R.string.main_title_artist,
                R.string.main_title_album,
                R.string.main_title_genre,
                R.string.main_title_folder
        )
    }

    private val titles: IntArray
        get() = titleIds

    /**
     * Requires both the view and an attached activity: activity!! throws if the fragment is
     * detached.
     */
    private fun initNavigator() {
       val context = activity!!
        val commonNavigator = CustomNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            // Tab count follows the title array, six entries.
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = TintColorTransitionPagerTitleView(context)
                simplePagerTitleView.setNormalColorID(R.color.text_color_main)
                simplePagerTitleView.setSelectedColorID(R.color.text_color_accent)
                simplePagerTitleView.setTextID(titles[index])
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.gravity = Gravity.CENTER
                // A tap tells the indicator that this index was selected, then refreshes the
                // navigator.
                simplePagerTitleView.setOnClickListener {
                    requireView().findViewById<CustomIndicator>(R.id.filter_indicator).onPageSelected(index)
                    commonNavigator.notifyDataSetChanged()
                }

                // The listener reads the value passed to selected for analytics and the pager, but
                // stores the captured index of this title view in mainTabIndex.
                simplePagerTitleView.listener = object : TintColorTransitionPagerTitleView.OnSelectedListener {
                    override fun selected(it: Int) {
                        when (it) {
                            0 -> {
                                // ifEnabled() returning null makes the ?. skip the report; values
                                // outside 0..5 report nothing but still move the pager.
                                HomeEvents.ifEnabled()?.reportAllTab()
                            }
                            1 -> {
                                HomeEvents.ifEnabled()?.reportPlaylistTab()
                            }
                            2 -> {
                                HomeEvents.ifEnabled()?.reportArtistTab()
                            }
                            3 -> {
                                HomeEvents.ifEnabled()?.reportAlbumTab()
                            }
                            4 -> {
                                HomeEvents.ifEnabled()?.reportGenreTab()
                            }
                            5 -> {
                                HomeEvents.ifEnabled()?.reportFolderTab()
                            }

                        }
                        // Changing currentItem fires the pager's page-change events, which
                        // ViewPagerHelper forwards to the indicator.
                        val viewPager = requireView().findViewById<ViewPager>(R.id.viewpaper_fragment_container)
                        viewPager.currentItem = it
                        // Stores this title's index so initNavigator can restore the selected tab
                        // through mainTabIndex when the view is next created.
                        PlayControlManager.instance.mainTabIndex = index
                    }
                }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // Widens each title view's right margin by ConvertUtils.dp2px(10f) to space the tabs. The cast
                // throws if a child's layout params are not LinearLayout.LayoutParams.
                commonNavigator.titleContainer.children.forEach {
                    val layoutParams = it.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(
                            layoutParams.leftMargin,
                            layoutParams.topMargin,
                            layoutParams.rightMargin + ConvertUtils.dp2px(10f),
                            layoutParams.bottomMargin
                    )
                    it.layoutParams = layoutParams
                }
                val indicator = TintLinePagerIndicator(context)
                // The underline is 10dp wide and 2dp thick, drawn 5dp off on the y axis, in the
                // accent colour.
                indicator.mode = 1
                indicator.setColor(R.color.text_color_accent)
                indicator.lineWidth = ConvertUtils.dp2px(10f).toFloat()
                indicator.lineHeight = ConvertUtils.dp2px(2f).toFloat()
                indicator.yOffset = ConvertUtils.dp2px(5f).toFloat()
                return indicator
            }

        }

        val magicIndicator = requireView().findViewById<CustomIndicator>(R.id.filter_indicator)
        magicIndicator.navigator = commonNavigator
        // The strip gets 10dp of padding on the left and 15dp on the right, none vertically.
        commonNavigator.setPadding(ConvertUtils.dp2px(10f),0,ConvertUtils.dp2px(15f),0)
        // Highlights the saved tab before binding, so the strip starts on the tab chosen before
        // the view was last destroyed.
        requireView().findViewById<CustomIndicator>(R.id.filter_indicator).onPageSelected(PlayControlManager.instance.mainTabIndex)
        // Binding forwards scroll and selection events from the pager to the indicator.
        ViewPagerHelper.bind(requireView().findViewById<CustomIndicator>(R.id.filter_indicator),
                requireView().findViewById<ViewPager>(R.id.viewpaper_fragment_container))
    }


    /**
     * Whether FilterFragment is already present decides between a fresh set and a restored one. If
     * it is found but another page is missing, the !! at list construction throws.
     */
    private fun initFragments() {
       filterFragment = findChildFragment(FilterFragment::class.java)
        if (filterFragment == null) {
            allSongsFragment = AllSongsFragment.newInstance(Folder(
                    getString(R.string.main_sheet_all),
                    771)
            )
            filterFragment = FilterFragment()
            artistsFragment = ArtistsFragment()
            albumsFragment = AlbumListFragment()
            genresFragment = GenresFragment()
            folderFragment = FolderFragment()
        } else {
            allSongsFragment = findChildFragment(AllSongsFragment::class.java)
            artistsFragment = findChildFragment(ArtistsFragment::class.java)
            albumsFragment = findChildFragment(AlbumListFragment::class.java)
            genresFragment = findChildFragment(GenresFragment::class.java)
            folderFragment = findChildFragment(FolderFragment::class.java)
        }


       // This order fixes the page order and must match titleIds; for example, index 2 is both
       // ArtistsFragment and the artist title.
       val fragments = listOf<SupportFragment>(
                allSongsFragment!!,
                filterFragment!!,
                artistsFragment!!,
                albumsFragment!!,
                genresFragment!!,
                folderFragment!!
        )
        pagerAdapter = MainPagerAdapter(fragments, childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewpaper_fragment_container).adapter = pagerAdapter
        // With six pages, a limit of 5 on each side of the current one keeps every page alive from
        // any position.
        requireView().findViewById<ViewPager>(R.id.viewpaper_fragment_container).offscreenPageLimit = 5
        requireView().findViewById<ImageView>(R.id.main_title_right_img).setOnTouchListener(ViewPressAnimator())
        requireView().findViewById<ImageView>(R.id.main_title_left).setOnTouchListener(ViewPressAnimator())
        requireView().findViewById<LottieAnimationView>(R.id.over_icon).setOnTouchListener(ViewPressAnimator())
        requireView().findViewById<ImageView>(R.id.main_title_right_img)
                .setOnClickListener {
                    HomeEvents.ifEnabled()?.reportSearch()
                    startActivity(Intent(activity!!, SearchActivity::class.java))
                }

        requireView().findViewById<ImageView>(R.id.main_title_left)
                .setOnClickListener {
                    val drawerLayout = activity!!.findViewById<DrawerLayout>(R.id.main_draw)
                    drawerLayout.openDrawer(Gravity.START)
                }

        requireView().findViewById<AppCompatImageView>(R.id.over_delete).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.theme_over_ly).setVisibleOrGone(false)
        }

        // themeIndex is read when the click happens, so the intent carries the random skin index
        // assigned below, not the initial 3.
        requireView().findViewById<LottieAnimationView>(R.id.over_icon).setOnClickListener {
            activity?.let {
                val intent = Intent(it, SkinActivity::class.java)
                intent.putExtra("preview", themeIndex)
                it.startActivity(intent)
            }
        }
        // The banner shows only for users who are not VIP.
        if (!PlayControlManager.instance.isVip()) {
            requireView().findViewById<ConstraintLayout>(R.id.theme_over_ly).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.theme_over_ly).visibility = View.GONE
        }
        themeIndex = SkinManager.instance.getRandomVipSkinIndex()
        // For a skin name s, the asset loaded is skins/theme_over_s.json.
        val skinName = "theme_over_" + SkinManager.instance.getSkinName(themeIndex) + ".json"
        // A skin animation missing from the assets leaves the banner icon blank instead of crashing the screen.
        requireView().findViewById<LottieAnimationView>(R.id.over_icon).setFailureListener { it.printStackTraceWhenDebug() }
        requireView().findViewById<LottieAnimationView>(R.id.over_icon).setAnimation("skins/$skinName")
        requireView().findViewById<TextView>(R.id.scan_hint).setText(R.string.scaning)
        // Visibility follows ServiceUtils.isServiceRunning(ScanService::class.java).
        requireView().findViewById<TextView>(R.id.scan_hint).setVisibleOrGone(ServiceUtils.isServiceRunning(ScanService::class.java))
    }

    private fun startScanAnimation() {
        // Disposes any running ticker first, so at most one animates the hint. AutoDispose also
        // ends it when the view is destroyed.
        disposeScanAnimation()
        scanDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    // interval emits 0, 1, 2, … one second apart, first after one second; it % 3
                    // cycles the dots, so tick 4 gives 4 % 3 = 1 and shows "..".
                    val index = (it % 3).toInt()
                    val s = getString(R.string.scaning) + loadingDots[index]
                    // The ON_DESTROY scope of the view lifecycle ends the ticker before the view
                    // goes away, so requireView succeeds inside it.
                    requireView().findViewById<TextView>(R.id.scan_hint).setText(s)
                }
    }


    /**
     * Index of the skin previewed by the banner; initFragments replaces it with a random VIP skin
     * index.
     */
    private var themeIndex = 3

    /**
     * Suffixes shown in turn after the scanning text, indexed 0 to 2 by the ticker.
     */
    private val loadingDots = listOf<String>(
            ".",
            "..",
            "..."
    )

    /**
     * Registration here is paired with unregistering in onDestroyView, so the subscribers, which
     * all call requireView, receive events only while a view exists; EventBus rejects registering
     * the same object twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

        override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitles()
        initFragments()
        initNavigator()
    }



    /**
     * Slides the banner only while its close button over_delete is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOver(showOver: EnabledFlag) {
        if (requireView().findViewById<AppCompatImageView>(R.id.over_delete).visibility == View.VISIBLE) {
            slideOverPanel(showOver.enabled)
        }
    }

    private fun slideOverPanel(show: Boolean) {
        // Showing moves the banner back to translationX 0; hiding shifts it right by its own
        // width, so a 300px-wide banner ends at 300, over 500ms.
        requireView().findViewById<ConstraintLayout>(R.id.theme_over_ly).animate().setDuration(500)
                .translationX(if (show) 0f else requireView().findViewById<ConstraintLayout>(R.id.theme_over_ly).width.toFloat())
    }

    /**
     * Safe to call with no ticker or one already disposed; the field keeps its last value.
     */
    private fun disposeScanAnimation() {
        if (scanDisposable != null && !scanDisposable!!.isDisposed) {
            scanDisposable!!.dispose()
        }
    }

    /**
     * Same name as the EnabledFlag handler; EventBus picks the method by the event type, here
     * ScanningChange.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOver(scanning: ScanningChange) {
        if (scanning.scanning) {
            requireView().findViewById<TextView>(R.id.scan_hint).fadeIn()
            requireView().findViewById<TextView>(R.id.scan_hint).setText(R.string.scaning)
            startScanAnimation()
        } else {
            // When the scan ends the ticker stops, "complete" is shown, and the hint fades out
            // after 1000ms.
            disposeScanAnimation()
            requireView().findViewById<TextView>(R.id.scan_hint).setText(R.string.scan_complete)
            requireView().findViewById<TextView>(R.id.scan_hint).postDelayed({ requireView().findViewById<TextView>(R.id.scan_hint).fadeOut() }, 1000)
        }
    }

}
