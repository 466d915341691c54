package unnamed

import com.blankj.utilcode.util.RomUtils

/**
 * Whether the system needs the user's leave for the app to open screens from the background
 * (MIUI's "display pop-up windows while running in the background"), which App asks for when a
 * YouTube song plays and the app goes to the background.
 */
fun needsBackgroundPermission(): Boolean = RomUtils.isXiaomi()
