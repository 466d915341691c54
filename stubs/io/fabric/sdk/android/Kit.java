// Stand-in for Fabric's Kit (io.fabric.sdk.android, not served here): one SDK that Fabric.with
// starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    /** Starts this kit; Fabric.with calls it once per process for each kind of kit. */
    protected abstract void onStart(Context context);
}
