// Stand-in for skin-support's SkinSDCardLoader (skin.support.load), a library not served here: the
// base of strategies that load a skin from a file. By default the file is a skin APK whose resources
// replace the app's by entry name; subclasses (the app's SkinResourceProvider) load their own format.
package skin.support.load;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.File;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

public abstract class SkinSDCardLoader implements SkinCompatManager.SkinLoaderStrategy {

    /** The skin file for skinName. */
    protected abstract String getSkinPath(Context context, String skinName);

    /**
     * Opens the skin APK at getSkinPath and sets its resources up as the skin's; null when the file is
     * missing or is not an APK. (Robolectric cannot open an APK's resources, so there this yields null.)
     */
    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        String path = getSkinPath(context, skinName);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
            Resources res = pm.getResourcesForApplication(info.applicationInfo);
            SkinCompatResources.getInstance().setupSkin(res, info.packageName, skinName, this);
            return skinName;
        } catch (Exception e) {
            return null;
        }
    }

}
