// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads, not served here),
// against a network with no ad to give: every loadAd is answered on the main thread with
// onAdFailedToLoad(ERROR_CODE_NO_FILL), so the ad never becomes loaded and show() has nothing
// to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NoFill.checkUnitId(adUnitId);
        NoFill.answer(new NoFill.ListenerSource() {
            @Override
            public AdListener current() {
                return adListener;
            }
        });
    }

    /** No load ever fills, so there is never an ad ready. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        if (!isLoaded()) {
            Log.w("InterstitialAd", "show() called with no loaded ad for " + adUnitId);
        }
    }
}
