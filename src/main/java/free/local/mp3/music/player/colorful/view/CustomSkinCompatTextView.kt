/*
 * Text view that remembers the string resource and format arguments it shows, so refreshText can
 * load the text again from resources. The layout attribute skinText can set the first resource id.
 */
package free.local.mp3.music.player.colorful.view

import android.content.Context
import android.util.AttributeSet
import free.local.mp3.music.player.R
import skin.support.widget.SkinCompatTextView

class CustomSkinCompatTextView : SkinCompatTextView {

    /**
     * -1 means no resource is tracked, and refreshText then does nothing.
     */
    var textID = -1
    var formatArgs: Array<out String> = arrayOf<String>()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CustomSkinCompatTextView, defStyleAttr, 0)
        val indexCount = typedArray.indexCount
        for (i in 0 until indexCount) {
            val attr = typedArray.getIndex(i)
            when (attr) {
                // Only skinText is read from the custom styleable; every other index is ignored.
                R.styleable.CustomSkinCompatTextView_skinText -> textID = typedArray.getResourceId(
                    i,
                    -1
                )
            }
        }
        typedArray.recycle()
    }

    /**
     * Stores the id and args before setting the text, so a later refreshText repeats the same
     * format; formatText(id, "5") shows getString(id, "5").
     */
    fun formatText(textID: Int, vararg args: String) {
        this.textID = textID
        this.formatArgs = args
        text = context.getString(this.textID, *this.formatArgs)
    }

    fun refreshText() {
        if (this.textID != -1) {
            // With no args the id is set directly and no formatting is done.
            if (this.formatArgs.isEmpty()) {
                setText(this.textID)
            } else {
                text = context.getString(this.textID, *this.formatArgs)
            }
        }
    }

}
