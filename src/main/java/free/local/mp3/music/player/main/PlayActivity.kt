/*
 * Hosts PlayFragment and turns horizontal swipes that reach the activity into track changes.
 * initData reuses a PlayFragment found by findFragment and only creates and loads a new one into
 * play_fragment_root_two when none exists, so a recreated activity does not add a second copy.
 */
package free.local.mp3.music.player.main

import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import free.local.mp3.music.player.R
import free.local.mp3.music.player.base.BaseActivity
import free.local.mp3.music.player.play.PlayControlManager

import kotlin.math.abs

import unnamed.PlayFragment
import com.blankj.utilcode.util.ScreenUtils

class PlayActivity : BaseActivity() {
    
    private var contentFragment: PlayFragment? = null
    
    private var touchStartX: Float = 0f
    
    override fun getLayoutId(): Int = R.layout.activity_play
    
    override fun initListeners() {
    
    }
    
    override fun initViews() {
    
    }
    
    override fun getTargetView(): View? {
        return findViewById(R.id.play_fragment_back)
    }
    
    override fun initData() {
        contentFragment = findFragment(PlayFragment::class.java)
        if (contentFragment == null) {
            contentFragment = PlayFragment()
            loadRootFragment(R.id.play_fragment_root_two, contentFragment!!)
        }
    }
    
    override fun onResume() {
        super.onResume()
        val parentPanel = findViewById<ConstraintLayout>(R.id.play_fragment_root)
        if (parentPanel != null) {
            // A clickable view consumes its touches; clearing it on each resume lets unhandled
            // ones reach the activity's onTouchEvent.
            parentPanel.isClickable = false
        }
    }
    
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x
            }
            MotionEvent.ACTION_UP -> {
                val x = ev.x - touchStartX
                // A swipe counts only past a quarter of the screen width: on a 1080 px screen the
                // limit is 270 px, so 300 px right calls next, 300 px left calls previous and 200
                // px does nothing.
                if (abs(x) > ScreenUtils.getScreenWidth() / 4) {
                    if (ev.x > touchStartX) {
                        PlayControlManager.instance.playControl?.next()
                    } else {
                        PlayControlManager.instance.playControl?.previous()
                    }
                }
            }
            else -> {
            }
        }
        return true
    }
}
