/*
 * Shows a centered popup holding an hour wheel and a minute wheel, and turns the chosen time into
 * a shutdown timer. Property initializers look up the popup's views, and init then builds the
 * picker inside popFrame and shows it right away. bindListeners runs before pickerView is
 * assigned; this works because the click lambdas read pickerView only when clicked. Confirm asks
 * the picker to return its data, which reaches the select listener, and then closes the popup.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import com.contrarywind.view.WheelView
import free.local.mp3.music.player.R
import free.local.mp3.music.player.play.PlayControlManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import razerdp.basepopup.BasePopupWindow

class CustomTimePopup(context: Context) : BasePopupWindow(context) {
    val cancelView = findViewById(R.id.edit_cancel) as TextView
    val sureView = findViewById(R.id.edit_sure) as TextView
    val titleView = findViewById(R.id.edit_title) as TextView
    val popFrame = findViewById(R.id.pop_frame) as FrameLayout
    val hours = (0..23).toList()
    val minutes = (0..59).toList()
    var pickerView: OptionsPickerView<Int>

    init {
        setPopupGravity(Gravity.CENTER)
        bindListeners()

        val options1Items = hours

        val options2Items = minutes

        //创建对象
        val builder = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, view ->
            LogUtil.log("OnOptionsSelectListener", "$options1 $options2 $options3")
            // Indices equal values because both lists start at 0. Choosing 2 and 30 gives 2 * 3600
            // + 30 * 60 = 9000 seconds, while 0 and 0 passes null.
            PlayControlManager.instance.setShutDownTimer(if (options1 == 0 && options2 == 0) null else hours.get(options1) * 60 * 60 + minutes.get(options2) * 60)
        })
        // With the custom layout, the callback limits each wheel to five visible rows.
        builder.setLayoutRes(
            R.layout.pickerview_time
        ) { view ->
            val wheelHour: WheelView = view.findViewById(R.id.wv_hour)
            val wheelMinutes: WheelView = view.findViewById(R.id.wv_minute)
            limitVisibleItems(wheelHour)
            limitVisibleItems(wheelMinutes)
        }
        builder.setTitleText(context.getString(R.string.custom_timer))
        builder.setSubmitText(context.getString(R.string.sure))
        builder.setOutSideColor(0x19000000)
        builder.setDecorView(popFrame)
        builder.setBgColor(Color.TRANSPARENT)
        // Neither an outside tap nor back closes the picker; only the popup's cancel and confirm
        // buttons dismiss.
        builder.setOutSideCancelable(false)
        builder.setLineSpacingMultiplier(3f)
        pickerView = builder.build<Int>()

        pickerView.setKeyBackCancelable(false)
        // Independent lists: the third is null, so only two wheels are filled.
        pickerView.setNPicker(options1Items, options2Items, null)

        pickerView.show()
    }

    fun bindListeners() {
        cancelView.setOnClickListener { dismiss() }
        sureView.setOnClickListener {
            pickerView.returnData()
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.layout_custom_time)
    }

    override fun onCreateShowAnimation(): Animation {
        // Both animations last 200 ms, with the from and to values swapped.
        return getTranslateVerticalAnimation(0f, 1f, 200)
    }

    override fun onCreateDismissAnimation(): Animation = getTranslateVerticalAnimation(1f, 0f, 200)

    //通过反射的方式修改可视化条目
    fun limitVisibleItems(wheelView: WheelView) {
        val wheelViewClass: Class<WheelView> = wheelView.javaClass
        try {
            // getDeclaredField looks only at fields declared on the runtime class itself. Any
            // failure is caught, and the wheel keeps its default count.
            val itemsVisibleField = wheelViewClass.getDeclaredField("itemsVisible")
            itemsVisibleField.isAccessible = true
            itemsVisibleField.setInt(wheelView, 5)
        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
        }
    }
}
