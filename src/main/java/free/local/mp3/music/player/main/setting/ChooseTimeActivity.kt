/*
 * Lets the user pick a sleep timer and shows the time left on it. The list offers fixed choices of
 * 0, 15, 30, 45 and 60 minutes, plus a last entry that opens an hour and minute picker. Each
 * choice is turned into seconds and passed to PlayControlManager.setShutDownTimer, with null
 * meaning no timer. timerCallBack is registered as a shutdown listener in initViews and removed in
 * onDestroy. It shows the seconds it receives, and when they reach zero it closes the screen and
 * shuts down the service.
 */
package free.local.mp3.music.player.main.setting

import androidx.recyclerview.widget.LinearLayoutManager
import free.local.mp3.music.player.R
import free.local.mp3.music.player.base.BaseActivity
import free.local.mp3.music.player.main.adapter.ChooseTimeAdapter
import free.local.mp3.music.player.play.PlayControlManager
import kotlinx.android.synthetic.main.activity_choose_time.*
import unnamed.LogUtil
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import free.local.mp3.music.player.play.PlayControlManager.formatTime

class ChooseTimeActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_choose_time

    lateinit var chooseAdapter: ChooseTimeAdapter

    /**
     * Index equals value in both picker columns, so the picker's options1 and options2 are
     * directly the chosen hours and minutes.
     */
    val hours: MutableList<Int> = (0 until 24).toMutableList()

    val minutes: MutableList<Int> = (0 until 60).toMutableList()

    /**
     * Null clears the label, and zero or less means time ran out. Otherwise seconds are turned
     * into milliseconds for formatTime, so 90 becomes 90000.
     */
    fun timerCallBack(seconds: Int?) {
        if (seconds == null)
            rest_time.text = ""
        else if (seconds <= 0) {
            rest_time.text = ""
            finish()
            PlayControlManager.instance.shutDownService()
        } else {
            rest_time.text = formatTime(seconds * 1000)
        }
    }

    override fun initViews() {
        PlayControlManager.instance.shutDownListeners.add(::timerCallBack)
    }

    override fun initListeners() {
        header_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        header_title.text = getString(R.string.choose_time)
        chooseAdapter = ChooseTimeAdapter(mutableListOf(0, 15, 30, 45, 60, -2))
        chooseAdapter.bindToRecyclerView(timeList)
        chooseAdapter.setOnItemClickListener { adapter, _, position ->
            when (position) {
                // Position 0 clears the timer by passing null rather than 0 seconds.
                0 -> {
                    chooseAdapter.checkedPosition = position
                    adapter.notifyDataSetChanged()
                    PlayControlManager.instance.setShutDownTimer(null)
                }

                // With 0 hours and 0 minutes the timer is cleared and the check goes back to
                // position 0. Any other choice keeps the last row checked, and 1 h 30 min gives
                // 1*3600 + 30*60 = 5400 seconds.
                chooseAdapter.data.size - 1 -> {
                    OptionsPickerBuilder(this@ChooseTimeActivity, OnOptionsSelectListener { options1, options2, options3, _ ->
                        LogUtil.log("OnOptionsSelectListener", "$options1 $options2 $options3")
                        PlayControlManager.instance.setShutDownTimer(
                                if (options1 == 0 && options2 == 0) {
                                    chooseAdapter.checkedPosition = 0
                                    null
                                } else {
                                    chooseAdapter.checkedPosition = chooseAdapter.data.size - 1
                                    hours[options1] * 3600 + minutes[options2] * 60
                                }
                        )

                        adapter.notifyDataSetChanged()
                    }).apply {
                        setSubmitText(getString(R.string.dia_sure))
                        setCancelText(getString(R.string.dia_cancel))
                    }.build<Int>().let {
                        // A null third list gives a picker with only two columns.
                        it.setNPicker(hours, minutes, null)
                        it.show()
                    }
                }

                else -> {
                    chooseAdapter.checkedPosition = position
                    adapter.notifyDataSetChanged()
                    // Preset entries are minutes, so 15 becomes 900 seconds.
                    PlayControlManager.instance.setShutDownTimer(adapter.data[position] as Int * 60)
                }
            }
        }

        timeList.layoutManager = LinearLayoutManager(this)
        timeList.adapter = chooseAdapter
    }

    override fun onDestroy() {
        // Bound references to the same method on the same instance compare equal, so this removes
        // the listener added in initViews.
        PlayControlManager.instance.shutDownListeners.remove(::timerCallBack)
        super.onDestroy()
    }
}
