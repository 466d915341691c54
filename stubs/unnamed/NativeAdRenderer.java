// Part of the stand-in for the ad layer this app names in package `unnamed` (its ad library is
// not in the tree): builds a plain native-ad view (icon and headline, body, call-to-action
// button), binds the ad into it, and puts it in the container in place of what was there.
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdRenderer {
    public void render(UnifiedNativeAd ad, Activity activity, FrameLayout container) {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        int iconSize = (int) (40 * density);

        ImageView icon = new ImageView(activity);
        TextView headline = new TextView(activity);
        headline.setGravity(Gravity.CENTER_VERTICAL);
        headline.setPadding(pad, 0, 0, 0);
        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        top.addView(headline, new LinearLayout.LayoutParams(0, iconSize, 1f));

        TextView body = new TextView(activity);
        Button callToAction = new Button(activity);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        column.addView(top);
        column.addView(body);
        column.addView(callToAction);

        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
        adView.addView(column);
        NativeAdBinder.show(ad, adView, headline, body, callToAction, icon);

        container.removeAllViews();
        container.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
