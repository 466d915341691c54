package unnamed

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import com.blankj.utilcode.util.Utils

/**
 * The calls of blankj's older ToastUtils the app makes (showShort, showCustomShort/Long, setGravity),
 * which utilcodex 1.31.1 no longer has. The toast is shown on the next main-loop turn, so text set
 * on the returned view and a setGravity made right after the call still apply to it.
 */
object ToastHelper {
    private val handler = Handler(Looper.getMainLooper())
    private var gravity = -1
    private var xOffset = 0
    private var yOffset = 0

    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int) {
        this.gravity = gravity
        this.xOffset = xOffset
        this.yOffset = yOffset
    }

    fun show(text: CharSequence) = post { Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT) }

    /** Shows the layout as a short toast and returns its view. */
    fun defaultView(@LayoutRes layoutId: Int): View = showView(layoutId, Toast.LENGTH_SHORT)

    /** Shows the layout as a long toast and returns its view. */
    fun customView(@LayoutRes layoutId: Int): View = showView(layoutId, Toast.LENGTH_LONG)

    private fun showView(layoutId: Int, duration: Int): View {
        val view = LayoutInflater.from(Utils.getApp()).inflate(layoutId, null)
        post { Toast(Utils.getApp()).apply { this.duration = duration; this.view = view } }
        return view
    }

    private fun post(make: () -> Toast) {
        handler.post {
            val toast = make()
            if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset)
            toast.show()
        }
    }
}
