/*
 * Selects files whose names end in .zip, logging each name it checks.
 */
package free.local.mp3.music.player.main

import unnamed.LogUtil
import java.io.File
import java.io.FileFilter

object ZipFileFilter : FileFilter {

    override fun accept(pathname: File): Boolean {
        LogUtil.debug(pathname.name)
        return pathname.name.endsWith(".zip")
    }

}
