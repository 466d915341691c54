// Stand-in for Stetho (com.facebook.stetho, not served here), the Chrome DevTools bridge. No
// DevTools inspector can attach here, so initialising only notes in the log that none is offered.
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public final class Stetho {
    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "no DevTools inspector is offered for " + context.getPackageName());
    }
}
