/*
 * Shows a short splash and then hands over to an interstitial ad. initData makes the splash name
 * visible, and 500 ms later, posted on that view, finishes the activity and asks
 * InterstitialAdHelper to show an ad with an empty callback. getTargetView returns the same
 * splash_name view.
 */
package free.local.mp3.music.player.main

import android.view.View
import android.widget.TextView
import free.local.mp3.music.player.R
import free.local.mp3.music.player.base.BaseActivity
import com.gyf.immersionbar.BarHide
import unnamed.InterstitialAdHelper
import unnamed.setVisibleOrGone

class HotSplashActivity : BaseActivity() {
    override fun initViews() {
    }

    override fun initData() {
        findViewById<View>(R.id.splash_name).setVisibleOrGone(true)
        // 延迟跳转
        findViewById<TextView>(R.id.splash_name)?.postDelayed({
            finish()
            InterstitialAdHelper.showInterstitialAd { }
        }, 500)
    }

    override fun getLayoutId(): Int = R.layout.activity_splash
    override fun getBarFlag(): BarHide = BarHide.FLAG_HIDE_NAVIGATION_BAR
    override fun getStatusBarMode(): Int {
        return 2
    }

    override fun initListeners() {
    }

    override fun getTargetView(): View {
        return findViewById(R.id.splash_name)
    }

}
