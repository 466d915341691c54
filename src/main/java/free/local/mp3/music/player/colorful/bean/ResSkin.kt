/*
 * Resource-based skin whose thumbnail name defaults to thumbnail, or thumbnail_ plus the skin
 * name.
 */
package free.local.mp3.music.player.colorful.bean

class ResSkin(name: String = "") : SkinBean(name) {

    var bgSmallName: String? = null
        get() = field ?: if (name == "") "thumbnail" else "thumbnail_" + name

    var secondColor: String? = null

    override fun getItemType(): Int = SKIN_RES
}
