/*
 * Touch listener that plays a press effect when the finger lifts: view_down, then view_up, then
 * view_up_1. Each step starts from the end listener of the step before it. All the listeners share
 * one Ref.ObjectRef, which holds whichever animation is current.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import kotlin.jvm.internal.Ref

class ViewPressAnimator : View.OnTouchListener {
    /**
     * Runs when view_down ends and sets up the next two steps on the same view.
     */
    class PressAnimationListener(
            private val holder: Ref.ObjectRef<Animation>,
            private val view: View
    ) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            holder.element = AnimationUtils.loadAnimation(App.instance, R.anim.view_up)
            holder.element.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    holder.element = AnimationUtils.loadAnimation(App.instance, R.anim.view_up_1)
                    // Removing the listener makes view_up_1 the last step.
                    holder.element.setAnimationListener(null)
                    // A fixed 100 ms duration replaces the duration loaded from the resource.
                    holder.element.duration = 100
                    view.startAnimation(holder.element)
                }

                override fun onAnimationStart(animation: Animation?) {}

            })
            view.startAnimation(holder.element)
        }

        override fun onAnimationStart(animation: Animation?) {}
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Each touch event gets its own holder, so chains started by separate taps never share
        // state.
        val holder: Ref.ObjectRef<Animation> = Ref.ObjectRef()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {

            }

            MotionEvent.ACTION_UP -> {
                holder.element = AnimationUtils.loadAnimation(App.instance, R.anim.view_down)
                holder.element.setAnimationListener(PressAnimationListener(holder, v))
                v.startAnimation(holder.element)
            }
        }
        // Returning false leaves the event unconsumed, so clicks and other handlers still receive
        // it.
        return false
    }
}
