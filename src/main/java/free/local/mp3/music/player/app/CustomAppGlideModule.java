package free.local.mp3.music.player.app;

import android.content.Context;

import unnamed.or;
import unnamed.sv;
import unnamed.yn;

public class CustomAppGlideModule extends sv {

    @Override
    public void a(Context context, yn glideBuilder) {
        // 1024 * 1024 * 250 = 262,144,000 bytes, i.e. 250 MiB.
        glideBuilder.a(new or(context, "image_manager_disk_cache", 1024 * 1024 * 250));
    }

    @Override
    public boolean a() {
        return false;
    }
}
