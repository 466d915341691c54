/*
 * A centered popup with a title, a message and two buttons, inflated from layout_show_info and set
 * up through chained setters. The init block looks up the four TextViews and sets the gravity, and
 * each setter returns the popup so calls can be chained. Each button click runs its callback and
 * then dismisses the popup. Showing and dismissing use 200 ms vertical translate animations.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView

import androidx.annotation.StringRes
import free.local.mp3.music.player.R
import razerdp.basepopup.BasePopupWindow

class InfoPopup(context: Context) : BasePopupWindow(context) {
    private val cancelView: TextView
    private val sureView: TextView
    private val titleView: TextView
    private val msgView: TextView

    init {
        cancelView = findViewById(
            R.id.edit_cancel
        )
        sureView =findViewById(
            R.id.edit_sure
        )
        titleView =findViewById(
            R.id.edit_title
        )
        msgView = findViewById(
            R.id.tv_msg
        )
        setPopupGravity(Gravity.CENTER)
        init()
    }

    fun setCancelButton(@StringRes res: Int, cancelCall: () -> Unit) = apply {
        cancelView.setText(res)
        cancelView.setOnClickListener(View.OnClickListener {
            // The callback runs before dismiss, so it executes while the popup is still on screen.
            cancelCall.invoke()
            dismiss()
        })
    }

    fun setSureButton(@StringRes res: Int, sureCall: () -> Unit) = apply {
        sureView.setText(res)
        sureView.setOnClickListener(View.OnClickListener {
            sureCall.invoke()
            dismiss()
        })
    }

    override fun onCreateContentView(): View {
        // This supplies the layout whose views the init block finds by id.
        return createPopupById(R.layout.layout_show_info)
    }

    fun setMsg(@StringRes res: Int) = apply {
        msgView.setText(res)
    }

    fun setTitle(@StringRes res: Int) = apply {
        titleView.setText(res)
    }

    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 200)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 200)
    }

    fun init() {

    }
}
