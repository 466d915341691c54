package unnamed

import android.content.Context
import android.content.res.Resources
import skin.support.content.res.SkinCompatResources
import skin.support.load.SkinBuildInLoader

/**
 * Strategy 4396: skins built into the app's own resources, where skin "x" shows resource
 * "<entry>_x" in place of "<entry>" (the double-colour "black" and resource skins such as "blue").
 * The name "" is the app's own resources.
 */
class ResourceSkinStrategy : SkinBuildInLoader() {

    override fun loadSkinInBackground(context: Context, skinName: String): String {
        SkinCompatResources.getInstance().setupSkin(context.resources, context.packageName, skinName, this)
        return skinName
    }

    override fun getTargetResourceEntryName(context: Context, skinName: String, resId: Int): String =
        getResourceName(context, skinName, resId)

    /** The entry name that stands for resId in skin skinName: "<entry>_<skinName>". */
    fun getResourceName(context: Context, skinName: String, resId: Int): String =
        context.resources.getResourceEntryName(resId) + "_" + skinName

    /** Whether the icon resId is to be tinted in skin skinName: when the skin has no drawable of its own for it. */
    fun isTintEnabled(res: Resources, resId: Int, skinName: String, pkgName: String): Boolean =
        res.getIdentifier(res.getResourceEntryName(resId) + "_" + skinName, "drawable", pkgName) == 0

    override fun getType(): Int = 4396
}
