// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.google.android.gms.ads;

/** q() is onAdLoaded; the others (clicked, impression, opened, closed) are not reported here. */
public abstract class AdListener {
    public void i() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void p() {
    }

    public void q() {
    }

    public void t() {
    }

    public void y() {
    }
}
