// Part of the stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): the
// network's one answer. It has no ad to give, so every load is answered, later and on the main
// thread as the real network answers, with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    interface ListenerSource {
        AdListener current();
    }

    private NoFill() {
    }

    static void answer(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.current();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    static void checkUnitId(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
    }
}
