/*
 * Logs which native ad part was pressed on ACTION_DOWN, matched by view id, and never consumes the
 * touch.
 */
package free.local.mp3.music.player.main.fragment.adapter

import android.util.Log
import android.view.MotionEvent
import android.view.View

import free.local.mp3.music.player.R

object AdTouchListener: View.OnTouchListener {
    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            when (view?.id) {
                R.id.native_ad_call_to_action -> Log.i("mNativeBannerAd","Call to action button clicked")
                R.id.native_ad_icon -> Log.i("mNativeBannerAd","Main image clicked")
                else -> Log.i("mNativeBannerAd","Other ad component clicked")
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own click handling still
        // runs.
        return false
    }
}
