// Stand-in for Google Mobile Ads' AdActivity (com.google.android.gms.ads, not served here), the
// screen a full-screen ad is shown in. The network never has an ad to show, so if it is ever
// started it closes at once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
