// Stand-in for Fabric (io.fabric.sdk.android, not served here), which this app calls as
// Fabric.with(context, Crashlytics()): it starts each kit given, once per process per kind
// of kit.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class Fabric {
    private static final Set<Class<?>> STARTED = new HashSet<>();
    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            if (STARTED.add(kit.getClass())) {
                kit.onStart(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
