// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.google.android.gms.ads;

import android.app.Activity;

/** An interstitial or app-open ad: shown, then closed by the user. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Displays nothing: it runs e() and d() at once and b() a loop turn later, whereas a real
     * full-screen ad is dismissed only when the user closes it.
     */
    public void show(Activity activity) {
        if (callback == null) {
            return;
        }
        FullScreenContentCallback shown = callback;
        shown.e();
        shown.d();
        StandIn.post(shown::b);
    }
}
