// Part of the stand-in for the ad layer this app names in package `unnamed` (its ad library is
// not in the tree): puts a native ad's assets into the views of an ad row and registers them with
// the row's UnifiedNativeAdView. The row's layout gives them the ids ad_headline, ad_body,
// ad_call_to_action (TextViews) and ad_app_icon (ImageView); any it lacks is skipped.
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import free.local.mp3.music.player.R;

public class NativeAdBinder {
    public void bind(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        show(ad, adView,
                find(adView, R.id.ad_headline, TextView.class),
                find(adView, R.id.ad_body, TextView.class),
                find(adView, R.id.ad_call_to_action, TextView.class),
                find(adView, R.id.ad_app_icon, ImageView.class));
    }

    /** Fills and registers the asset views given (null ones are skipped), then sets the ad. */
    static void show(UnifiedNativeAd ad, UnifiedNativeAdView adView, TextView headline, TextView body,
            TextView callToAction, ImageView icon) {
        if (headline != null) {
            setTextOrHide(headline, ad.getHeadline());
            adView.setHeadlineView(headline);
        }
        if (body != null) {
            setTextOrHide(body, ad.getBody());
            adView.setBodyView(body);
        }
        if (callToAction != null) {
            setTextOrHide(callToAction, ad.getCallToAction());
            adView.setCallToActionView(callToAction);
        }
        if (icon != null) {
            NativeAd.Image image = ad.getIcon();
            if (image == null) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setImageDrawable(image.getDrawable());
                icon.setVisibility(View.VISIBLE);
            }
            adView.setIconView(icon);
        }
        adView.setNativeAd(ad);
    }

    private static void setTextOrHide(TextView view, String text) {
        if (text == null || text.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private static <T extends View> T find(View root, int id, Class<T> type) {
        View view = root.findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }
}
