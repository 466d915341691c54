// Stand-in for skin-support's SkinFileUtils (skin.support.utils), a library not served here:
// the folder where downloaded skins are kept.
package skin.support.utils;

import android.content.Context;

import java.io.File;

public class SkinFileUtils {
    private static final String SKIN_DIR_NAME = "skins";

    /** The skin folder (created if missing): a "skins" folder in the app's cache folder. */
    public static String getSkinDir(Context context) {
        File dir = new File(context.getCacheDir(), SKIN_DIR_NAME);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
