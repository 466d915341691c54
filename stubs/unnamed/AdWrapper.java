// Part of the stand-in for the ad layer this app names in package `unnamed` (its ad library is
// not in the tree): one loaded ad, with the key it is known by and the tag of the cache or
// helper that loaded it. The stand-in network never fills, so the layer makes none; the type is
// what its listeners and finders are written against.
package unnamed;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdWrapper {
    private final Object ad;
    private final String key;
    private final String tag;
    private boolean destroyed;

    AdWrapper(Object ad, String key, String tag) {
        this.ad = ad;
        this.key = key;
        this.tag = tag;
    }

    /** The network's ad object: an InterstitialAd or a UnifiedNativeAd. */
    public Object getAd() {
        return ad;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    /** Frees the ad; a destroyed ad is no longer found or handed out. */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (ad instanceof UnifiedNativeAd) {
            ((UnifiedNativeAd) ad).destroy();
        }
    }

    boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public String toString() {
        return "AdWrapper(" + key + ", tag=" + tag + (destroyed ? ", destroyed)" : ")");
    }
}
