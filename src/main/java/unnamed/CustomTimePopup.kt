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

class CustomTimePopup(context: Context) : mw0(context) {
    val cancelView = findViewById(R.id.edit_cancel) as TextView
    val sureView = findViewById(R.id.edit_sure) as TextView
    val titleView = findViewById(R.id.edit_title) as TextView
    val popFrame = findViewById(R.id.pop_frame) as FrameLayout
    /**
     * The lists start at 0, so a picker index equals the hour or minute it shows.
     */
    val hours = (0..23).toList()
    val minutes = (0..59).toList()
    var pickerView: zm<Int>

    init {
        f(Gravity.CENTER)
        // The sure handler reads pickerView only when clicked, so binding it before pickerView is
        // assigned works as long as no click happens during init.
        bindListeners()

        val options1Items = hours

        val options2Items = minutes

        //创建对象
        val builder = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            LogUtil.log("OnOptionsSelectListener", "$options1 $options2 $options3")
            // 0h 0m clears the timer with null; otherwise the value is in seconds, e.g. 1h 30m
            // gives 3600 + 1800 = 5400.
            PlayControlManager.instance.setShutDownTimer(if (options1 == 0 && options2 == 0) null else hours.get(options1) * 60 * 60 + minutes.get(options2) * 60)
        })
        builder.a(
            R.layout.pickerview_time
        ) { v ->
            val wheelHour: WheelView = v.findViewById(R.id.wv_hour)
            val wheelMinutes: WheelView = v.findViewById(R.id.wv_minute)
            // Both wheels show 5 rows; if the private field cannot be set, the exception is
            // swallowed and the wheel keeps its default.
            limitVisibleItems(wheelHour)
            limitVisibleItems(wheelMinutes)
        }
        builder.b(context.getString(R.string.custom_timer))
        builder.a(context.getString(R.string.sure))
        builder.a(0x19000000)
        builder.a(popFrame)
        builder.b(Color.TRANSPARENT)
        builder.a(false)
        builder.a(3f)
        pickerView = builder.build<Int>()

        pickerView.a(false)
        pickerView.a(options1Items, options2Items, null)

        pickerView.m()
    }

    fun bindListeners() {
        cancelView.setOnClickListener { l() }
        sureView.setOnClickListener {
            pickerView.p()
            l()
        }
    }

    override fun f(): View {
        return createPopupById(R.layout.layout_custom_time)
    }

    override fun u(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 200)
    }

    /**
     * Dismissal reverses the show animation and uses the same 200 duration.
     */
    override fun w(): Animation = getTranslateVerticalAnimation(1f, 0f, 200)

    //通过反射的方式修改可视化条目
    fun limitVisibleItems(wheelview: WheelView) {
        val wheelviewClass: Class<WheelView> = wheelview.javaClass
        try {
            val itemsVisibleField = wheelviewClass.getDeclaredField("itemsVisible")
            itemsVisibleField.isAccessible = true
            itemsVisibleField.setInt(wheelview, 5)
        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
        }
    }
}
