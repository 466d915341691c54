/*
 * Inflates a subclass's layout, runs its init hooks in a fixed order, and restyles the system bars
 * on each resume. onCreate finishes at once when getLayoutId returns 0; otherwise it sets the
 * content view and calls initViews, initData, initListeners, then afterInit. onResume rebuilds the
 * ImmersionBar setup from the bar flag, status bar mode and current skin name.
 */
package free.local.mp3.music.player.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import me.yokeyword.fragmentation.SupportActivity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import androidx.appcompat.app.SkinAppCompatDelegateImpl
import unnamed.SkinManager

abstract class BaseActivity : SupportActivity() {

    /**
     * return the layout should show
     */
    abstract fun getLayoutId(): Int

    open fun getStatusBarMode(): Int = 0

    open fun isSkinEnabled(): Boolean = true

    /**
     * init views
     */
    abstract fun initViews()

    /**
     * init data
     */
    abstract fun initData()

    /**
     * set click listener
     */
    abstract fun initListeners()

    open fun afterInit() {

    }

    open fun getBarFlag() = BarHide.FLAG_SHOW_BAR

    open fun initDelegateSkin() {
        // Runs before super.onCreate and setContentView, so vector drawables are enabled before
        // the layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * Returns the content root's first child if that child is a ViewGroup, else the root itself;
     * returns null when the root is missing, is not a ViewGroup, or has no children.
     */
    open fun getTargetView(): View? {
        val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val rootView = content.getChildAt(0)
        if (rootView != null) {
            val view = (rootView as? ViewGroup)?.getChildAt(0)
            if (view != null) {
                return if (view is ViewGroup) view else rootView
            }
        }
        return null
    }

    override fun onResume() {
        super.onResume()
        val immersionBar = ImmersionBar.with(this)
        // Clears earlier settings so each resume applies only the current flags.
        immersionBar.reset()
        initImmersionBar(immersionBar)
        immersionBar.hideBar(getBarFlag())
        getTargetView()?.let {
            immersionBar.titleBar(it)
        }
        immersionBar.init()
    }

    fun initImmersionBar(immersionBar: ImmersionBar) {
        // mode 0: dark status bar font only for the light skins
        val darkFont = when (getStatusBarMode()) {
            0 -> mutableListOf("", "zoo", "park")
                    .contains(SkinManager.instance.currentSkinName)
            // Modes 1 and 2 fix the font colour whatever the skin; any other value throws from
            // onResume.
            1 -> false
            2 -> true
            else -> throw IllegalArgumentException(
                    "wtf Argument:${getStatusBarMode()}")
        }
        immersionBar.statusBarDarkFont(darkFont)
    }

    override fun getDelegate(): AppCompatDelegate {
        return if (isSkinEnabled()) SkinAppCompatDelegateImpl.get(this, this)
        else super.getDelegate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initDelegateSkin()
        super.onCreate(savedInstanceState)
        if (getLayoutId() == 0) {
            finish()
            return
        }
        setContentView(getLayoutId())
        initViews()
        initData()
        initListeners()
        afterInit()
    }

    companion object
}
