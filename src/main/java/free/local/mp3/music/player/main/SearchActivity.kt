/*
 * Runs a search screen made of a text field, a view pager whose only page is a SearchFragment, a
 * two-title tab indicator, a wrapping list of recent keywords and a mini play bar. Each edit of
 * the field is written into a StringStateHolder's state, and the same edit decides whether the
 * history list is shown. initViews registers with EventBus and obtains that holder, initListeners
 * wires the field, buttons and play bar, and initData builds the pager, navigator and history,
 * then restores play bar state. Play state and progress arrive as EventBus events on the main
 * thread, and onDestroy unregisters. A touch outside the focused EditText hides the keyboard.
 */
package free.local.mp3.music.player.main

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProviders
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import free.local.mp3.music.player.R
import free.local.mp3.music.player.base.BaseActivity
import free.local.mp3.music.player.colorful.view.CustomNavigator
import free.local.mp3.music.player.colorful.view.TintColorTransitionPagerTitleView
import free.local.mp3.music.player.colorful.view.TintLinePagerIndicator
import free.local.mp3.music.player.main.adapter.SearchHistoryAdapter
import free.local.mp3.music.player.modle.SearchHistory
import free.local.mp3.music.player.play.PlayControlManager
import kotlinx.android.synthetic.main.activity_search.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnalyticsEvents
import android.util.TypedValue
import com.blankj.utilcode.util.SizeUtils
import unnamed.IntValue
import com.blankj.utilcode.util.KeyboardUtils
import unnamed.MainPagerAdapter
import unnamed.MusicDao
import unnamed.PlayBarHelper
import unnamed.PlaybackReporter
import unnamed.PlayStateChangeEvent
import unnamed.SearchFragment
import unnamed.SkinManager
import unnamed.Folder
import unnamed.StringStateHolder
import com.gyf.immersionbar.ImmersionBar
import unnamed.setVisibleOrGone

class SearchActivity : BaseActivity() {
    /**
     * Set in initData to the fragment returned by findFragment, or to a new instance when none is
     * found; it is the pager's single page.
     */
    var searchFragment: SearchFragment? = null
    /**
     * Obtained in initViews; afterTextChanged writes every new field value into its state, so any
     * observer of that state sees each edit.
     */
    var searchViewModel: StringStateHolder? = null
    /**
     * Lazy, so the adapter is built on first use, which may be initHistory, refreshHistory or the
     * delete click. It starts with an empty list.
     */
    private val historyAdapterLazy = lazy {
        SearchHistoryAdapter(mutableListOf())
    }
    private val historyAdapter: SearchHistoryAdapter
        get() = historyAdapterLazy.value

    /**
     * getCount returns the size of this array, so the navigator builds one title per entry.
     */
    private val titleTextIds = intArrayOf(R.string.local_str, R.string.online_str)
    /**
     * Written by the title views' selected listener and passed to the indicator in initNavigator
     * to set the first selection.
     */
    private var selectedTabIndex = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initViews() {
        EventBus.getDefault().register(this)
        searchViewModel = ViewModelProviders.of(this).get(StringStateHolder::class.java)
    }

    override fun initListeners() {
        // Reacts only to the search action: it hides the keyboard and stores the keyword unless it
        // is blank. Returning false leaves the event to the view's default handling.
        song_list_top_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(this@SearchActivity)
                    val key = song_list_top_edit.text.toString()
                    if (key.isNotBlank()) {
                        MusicDao.SearchHistoryDao.addKeyword(key)
                    }
                }
                return false
            }
        })
        song_list_top_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A blank field hides the clear button, shows the history list and publishes the blank
            // text. Typing "a" shows the clear button, hides history and sets state to "a".
            override fun afterTextChanged(s: Editable) {

                if (s.toString().isBlank()) {
                    song_list_top_clear.visibility = View.GONE
                } else {
                    song_list_top_clear.visibility = View.VISIBLE
                }
                refreshHistory(s.toString().isBlank())
                searchViewModel?.state?.value = s.toString()
            }
        })
        // Losing focus hides the keyboard. Gaining focus does nothing here.
        song_list_top_edit.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            Log.i("focusChange", "$hasFocus")
            if (!hasFocus) {
                KeyboardUtils.hideSoftInput(this@SearchActivity)
            }
        }
        // Setting empty text fires afterTextChanged, which hides this button and shows the history
        // again.
        song_list_top_clear.setOnClickListener {
            song_list_top_edit.setText("")
        }


        header_back.setOnClickListener {
            finish()
        }
        history_delete.setOnClickListener {
            MusicDao.SearchHistoryDao.clearHistory()
            // The delete runs in the background, so the chips are emptied here rather than re-read.
            historyAdapter.setNewData(mutableListOf())
        }
        // Hands the play bar's container and buttons to PlayBarHelper for their click handling.
        PlayBarHelper.bindControls(
            this@SearchActivity,
            main_play_container, main_play_play,
            main_play_list, main_play_next

        )
        // Starts with the indicator and history hidden. The history is shown later by
        // refreshHistory, while the indicator stays hidden in this file.
        hideSearchViews()
    }

    override fun initData() {
        // ifEnabled can return null, and the safe call then skips the report.
        AnalyticsEvents.HomeEvents.ifEnabled()?.reportSearch()
        song_list_top_search_container.visibility = View.VISIBLE
        // Reuses a fragment found by findFragment if there is one; otherwise a new one is created
        // from a Folder built with these arguments.
        searchFragment = findFragment(SearchFragment::class.java)
            ?: SearchFragment.newInstance(Folder("", 784), false)
        val fragmentList = listOf(searchFragment!!)
        search_viewpaper.adapter =
            MainPagerAdapter(
                fragmentList, supportFragmentManager
            )
        search_viewpaper.offscreenPageLimit = 2
        initNavigator()
        initHistory()
        PlayBarHelper.initNameSwitcher(main_play_name)

        // Posting defers the refresh to a later pass of the main thread, after setup ends; the
        // field is still blank, so true shows the history.
        search_viewpaper?.post {
            refreshHistory(true)
        }
        // Progress comes from PlaybackReporter when the song type is 1 and from playControl
        // otherwise; if playControl is null, no progress is set. Focus is requested only when a
        // song is current.
        val currentSong = PlayControlManager.instance.currentSong
        if (currentSong != null) {
            updatePlayBar()
            if (currentSong.type == 1) {
                setCircleProgress(PlaybackReporter.currentProgress())
            } else {
                PlayControlManager.instance.playControl?.let {
                    setCircleProgress(it.progress())
                }
            }
            song_list_top_edit.requestFocus()
        }
    }

    private fun hideSearchViews() {
        search_indicator.setVisibleOrGone(false)
        search_history.setVisibleOrGone(false)
    }

    private fun initHistory() {
        // A flexbox with row direction, start justification and wrapping lays the keywords out
        // left to right and wraps them onto new lines. Vertical scrolling of the list is turned
        // off.
        history_rv.layoutManager = object : FlexboxLayoutManager(this@SearchActivity) {
            override fun canScrollVertically(): Boolean = false
        }.also {
            it.flexDirection = FlexDirection.ROW
            it.justifyContent = JustifyContent.FLEX_START
            it.flexWrap = FlexWrap.WRAP
        }
        history_rv.adapter = historyAdapter.apply {
            // setText fires afterTextChanged, which hides the history for a non-blank keyword and
            // publishes the text. The cursor is moved to the end before the keyboard is hidden.
            setOnItemClickListener { _, _, position ->
                song_list_top_edit.setText(historyAdapter.data[position])
                song_list_top_edit.setSelection(historyAdapter.data[position].length)
                refreshHistory(false)
                KeyboardUtils.hideSoftInput(this@SearchActivity)
            }
        }
    }

    private fun initNavigator() {
        val commonNavigator = CustomNavigator(this@SearchActivity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleTextIds.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return TintColorTransitionPagerTitleView(context).apply {
                    setNormalColorID(R.color.text_cr)
                    setSelectedColorID(R.color.theme_cr)
                    setTextID(titleTextIds[index])
                    textSize = 16f
                    gravity = Gravity.CENTER
                    // A click selects this index on the indicator and redraws the navigator. The
                    // pager page and selectedTabIndex are changed in the selected listener below.
                    setOnClickListener { v ->
                        search_indicator.onPageSelected(index)
                        commonNavigator.notifyDataSetChanged()
                    }
                    listener = object : TintColorTransitionPagerTitleView.OnSelectedListener {
                        override fun selected(position: Int) {
                            selectedTabIndex = position
                            search_viewpaper.currentItem = position
                        }
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // Adds 10dp to the right margin of every title view in the container, which spaces
                // the tabs apart.
                for (view in commonNavigator.titleContainer.children) {
                    val lp = view.layoutParams as LinearLayout.LayoutParams
                    lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin + SizeUtils.dp2px(10f), lp.bottomMargin)
                    view.layoutParams = lp
                }
                return TintLinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    setColor(R.color.theme_cr)
                    lineWidth = SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_DIP)
                    lineHeight = SizeUtils.applyDimension(2f, TypedValue.COMPLEX_UNIT_DIP)
                    yOffset = SizeUtils.applyDimension(5f, TypedValue.COMPLEX_UNIT_DIP)
                }

            }
        }
        // Adjust mode makes the titles share the navigator's width instead of scrolling.
        commonNavigator.isAdjustMode = true
        search_indicator.setNavigator(commonNavigator)
        commonNavigator.setPadding(SizeUtils.dp2px(10f), 0, SizeUtils.dp2px(15f), 0)
        // Selects the stored index before binding, so the indicator starts on the matching tab.
        search_indicator.onPageSelected(selectedTabIndex)
        // Forwards the pager's scroll and selection changes to the indicator.
        ViewPagerHelper.bind(search_indicator, search_viewpaper)
    }

    private fun updatePlayBar() {
        PlayBarHelper.refreshPlayBar(
            main_play_container, main_play_play,
            main_play_img, main_play_name
        )
    }

    override fun onDestroy() {
        // The keyboard is hidden and the EventBus registration from initViews is removed before
        // the superclass teardown.
        KeyboardUtils.hideSoftInput(this@SearchActivity)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Reapplies the skin background on each resume. If checkTheme runs its block, the
        // immersion bar is configured again.
        SkinManager.restoreBackground()

        SkinManager.checkTheme {
            val immersionBar = ImmersionBar.with(this@SearchActivity)
            initImmersionBar(immersionBar)
            immersionBar.init()
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the first touch of a gesture is checked, and every event is still dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isOutsideEditText(v, ev)) {
                KeyboardUtils.hideSoftInput(this@SearchActivity)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playStateChange(playStateChange: PlayStateChangeEvent) {
        updatePlayBar()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun progressChange(progressChange: IntValue) {
        setCircleProgress(progressChange.value)
    }

    private fun setCircleProgress(value: Int) {
        PlayBarHelper.updateProgress(value, circle_progress)
    }


    /**
     * Always reloads recent searches from the DAO; the history shows while showHistory is true (the
     * field is blank).
     */
    private fun refreshHistory(showHistory: Boolean) {
        // Reloads the list from the DAO on every call, and afterTextChanged makes one call per
        // edit.
        val list: List<SearchHistory> = MusicDao.SearchHistoryDao.getRecentSearches()
        historyAdapter.setNewData(list.map { it.keyWord }.toMutableList())
        search_history.setVisibleOrGone(showHistory)
        search_viewpaper.setVisibleOrGone(true)
    }

    /**
     * 点击输入框外的区域关闭键盘
     */
    private fun isOutsideEditText(v: View?, ev: MotionEvent): Boolean {
        // Compares the touch point with the EditText's window bounds, using strict limits so a
        // touch exactly on an edge counts as outside. For a field at left 0, top 100, width 500
        // and height 48, a touch at y 160 returns true. A null or non-EditText focus returns
        // false.
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.run {
                getLocationInWindow(location)
            }
            val left = location[0]
            val top = location[1]
            val bottom: Int = top + v.getHeight()
            val right: Int = left + v.getWidth()
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        return false
    }
}
