// Stand-in for Meta Audience Network (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A native ad whose texts name the placement it was requested for. */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    protected NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * Never fails: the listener always hears onAdLoaded from a posted task, whereas the SDK
     * fetches the ad over the network and may call onError.
     */
    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        StandIn.post(() -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public void downloadMedia() {
        StandIn.post(() -> {
            if (listener != null) {
                listener.onMediaDownloaded(this);
            }
        });
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }

    /**
     * Texts here are built from the placement id, and the call to action is always "Open"; the SDK
     * returns the served ad's own texts.
     */
    public String getAdvertiserName() {
        return "Ad · " + placementId;
    }

    public String getAdBodyText() {
        return "Sponsored content for " + placementId;
    }

    public String getAdSocialContext() {
        return placementId;
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public static final class NativeLoadAdConfig {
        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static final class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
