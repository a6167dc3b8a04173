// Stand-in for Meta Audience Network (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.facebook.ads;

import android.content.Context;

/** Loaded by loadAd(); the listener set through buildLoadAdConfig() hears it shown and closed. */
public class InterstitialAd implements Ad {
    private boolean loaded;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        StandIn.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    /**
     * Shows nothing. It reports displayed at once and dismissed on the next main-loop turn,
     * whereas the SDK opens a full-screen ad and reports the dismissal only when the user closes
     * it.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        InterstitialAdListener shown = listener;
        if (shown != null) {
            shown.onInterstitialDisplayed(this);
            StandIn.post(() -> shown.onInterstitialDismissed(this));
        }
        return true;
    }

    public final class InterstitialLoadAdConfigBuilder {
        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }
    }
}
