/*
 * Skin backed by a user picture: unless set, the large background resolves to
 * theme_background_pic.png in the app picture folder, or null if absent.
 */
package free.local.mp3.music.player.colorful.bean

import free.local.mp3.music.player.app.App
import java.io.File
import unnamed.getPicDir

class LocalPictureSkin(name: String = "") : SkinBean(name) {

    var bgBigName: String? = null
        get() = field ?: File(getPicDir(App.instance), "theme_background_pic.png").let {
            if (it.exists()) it.absolutePath
            else null
        }

    var textColor = "#ffffff"

    var secondColor: String? = null
    override fun getItemType(): Int = SKIN_LOCAL_PICTURE
}
