/*
 * Configures Glide for the app: images are cached on disk under the app's internal cache
 * directory, and the scan of AndroidManifest for Glide modules is turned off.
 */
package free.local.mp3.music.player.app;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class CustomAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
        // The size is in bytes: 1024 * 1024 * 250 = 262,144,000, which is 250 MiB.
        glideBuilder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_manager_disk_cache", 1024 * 1024 * 250));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
