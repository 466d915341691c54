// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats, not served here):
// only its Image type, the icon of a native ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
