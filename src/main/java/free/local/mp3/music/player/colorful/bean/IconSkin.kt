/*
 * Icon skin flagged as needing VIP on creation; its thumbnail name defaults to thumbnail or
 * thumbnail_ plus name.
 */
package free.local.mp3.music.player.colorful.bean

class IconSkin(name: String = "") : SkinBean(name) {

    init {
        needVIP = true
    }

    var bgSmallName: String? = null
        get() = field ?: if (name == "") "thumbnail" else "thumbnail_" + name

    override fun getItemType(): Int = SKIN_ICON
}
