// Stand-in for Google Mobile Ads' UnifiedNativeAd (com.google.android.gms.ads.formats, not served
// here): the assets of a loaded native ad. The stand-in network never fills, so none is ever
// made by it; the type exists for the code that holds and binds one.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
