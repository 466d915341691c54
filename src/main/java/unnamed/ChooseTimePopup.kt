/*
 * Centered popup that lets the user choose a shut-down timer from a list. A click either clears
 * PlayControlManager.timer, opens CustomTimePopup, or sets a preset timer. The popup then marks
 * the choice and closes. While the popup is open, timerCallBack is registered on
 * PlayControlManager.shutDownListeners, so countdown updates are shown in popMsg. dismiss
 * unregisters it.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import free.local.mp3.music.player.R
import free.local.mp3.music.player.main.adapter.ChooseTimeAdapter
import free.local.mp3.music.player.play.PlayControlManager
import free.local.mp3.music.player.play.PlayControlManager.formatTime
import razerdp.basepopup.BasePopupWindow

class ChooseTimePopup(context: Context) : BasePopupWindow(context) {

    val popList: RecyclerView = findViewById(R.id.pop_list)
    val popMsg: TextView = findViewById(R.id.pop_msg)

    val adapter: ChooseTimeAdapter

    init {
        setPopupGravity(Gravity.CENTER)
        // Choices are picked by position, not by value. The first entry turns the timer off, and
        // the last entry opens the custom popup. Any other entry is in minutes and is stored as
        // seconds, so 15 becomes 900.
        adapter = ChooseTimeAdapter(mutableListOf(0, 15, 30, 45, 60, -2)) { adapter, i ->
            if (i == 0) {
                PlayControlManager.timer = null
            } else  if (i == adapter.data.size - 1) {
                CustomTimePopup(context).showPopupWindow()
            } else {
                PlayControlManager.timer = adapter.data[i] as Int * 60
            }
            adapter.checkedPosition = i
            adapter.notifyDataSetChanged()
            this@ChooseTimePopup.dismiss()
        }

        adapter.bindToRecyclerView(popList)
        popList.layoutManager = LinearLayoutManager(context)
        popList.adapter = adapter

        // Registering here means a new popup starts receiving countdown ticks at once.
        registerTimerCallback()
    }

    fun registerTimerCallback() {
        PlayControlManager.shutDownListeners.add(::timerCallBack)
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.pop_choose_time)

    override fun dismiss() {
        // Unregister before dismissing, so ticks that arrive later do not touch a closed popup.
        PlayControlManager.shutDownListeners.remove(::timerCallBack)
        super.dismiss()
    }

    override fun onCreateShowAnimation(): Animation = getTranslateVerticalAnimation(0f, 1f, 200)

    override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 200)

    private fun timerCallBack(seconds: Int?) {
        if (seconds == null) {
            popMsg.text = ""
        } else if (seconds <= 0) {
            popMsg.text = ""
            dismiss()
            PlayControlManager.shutDownService()
        } else {
            // Seconds are multiplied by 1000 before formatTime is called, so 90 seconds is passed
            // as 90000.
            popMsg.text = "${context.getString(R.string.timerOff)}:${formatTime(seconds * 1000)}"
        }
    }
}
