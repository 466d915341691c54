/*
 * Keeps a bare screen with the bars hidden open while PlaybackReporter is reporting, and closes it
 * on certain EventBus commands. Reporting is switched on in initData and off again on back press
 * and in onDestroy. The activity registers with the default EventBus in initViews and unregisters
 * in onDestroy, so receiveFinish is called only while it is alive.
 */
package free.local.mp3.music.player.main

import android.content.res.Configuration
import free.local.mp3.music.player.R
import free.local.mp3.music.player.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.gyf.immersionbar.BarHide
import unnamed.PlaybackReporter
import unnamed.YoutubePlayCmd

class EmptyActivity : BaseActivity() {
    override fun initViews() {
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_empty
    override fun getBarFlag(): BarHide = BarHide.FLAG_HIDE_BAR
    override fun initData() {
        PlaybackReporter.instance.isReporting = true
    }

    override fun onBackPressedSupport() {
        PlaybackReporter.instance.isReporting = false
        super.onBackPressedSupport()
    }

    override fun initListeners() {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        PlaybackReporter.instance.isReporting = false
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveFinish(youtubePlayCmd: YoutubePlayCmd) {
        // Codes 4 and 6 finish the activity, and any other code is ignored.
        when(youtubePlayCmd.code){
            4, 6 -> {
                finish()
            }
        }
    }

}
