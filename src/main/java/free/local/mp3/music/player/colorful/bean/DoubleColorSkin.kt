/*
 * Two-colour skin entry whose second colour and selected name are kept in the default MMKV store,
 * so all instances share one value of each.
 */
package free.local.mp3.music.player.colorful.bean

import com.tencent.mmkv.MMKV
import unnamed.SkinManager

class DoubleColorSkin(name: String = "") : SkinBean(name) {

    var secondColors: String? = null
    var firstColors: String? = null
    var firstNames: String? = null
    var secondColor: String
        get() = MMKV.defaultMMKV().decodeString(SAVE_SECOND_COLOR, DEFAULT_SECOND_COLOR)
        set(value) {
            MMKV.defaultMMKV().encode(SAVE_SECOND_COLOR, value)
        }


    var selectName:String
        get() = MMKV.defaultMMKV().decodeString(SAVE_SELECT_NAME,"")
        set(value) {
            MMKV.defaultMMKV().encode(SAVE_SELECT_NAME, value)
        }

    override fun getItemType(): Int = SKIN_DOUBLE_COLOR

    companion object {
        const val SAVE_SECOND_COLOR = "save_second_color"
        const val SAVE_SELECT_NAME = "save_select_name"

        /**
         * Makes a skin named double_color with an empty stored selection; the second colour is
         * re-saved from the first DoubleColorSkin in SkinManager's list, which reads the same
         * stored key, or set to the default when none exists.
         */
        fun getDefaultSkin(): DoubleColorSkin {
            val skin = DoubleColorSkin("double_color")
            skin.selectName = ""
            val skinBean = SkinManager.instance.skins.firstOrNull {
                it is DoubleColorSkin
            } as? DoubleColorSkin
            skin.secondColor = skinBean?.secondColor ?: DEFAULT_SECOND_COLOR
            return skin
        }
    }
}
