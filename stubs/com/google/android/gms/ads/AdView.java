// Stand-in for Google Mobile Ads' banner AdView (com.google.android.gms.ads, not served here):
// a view group that holds no ad, because the network has none to give, and so shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
