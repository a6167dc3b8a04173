// Stand-in for Meta Audience Network (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: once loaded it shows its placement id. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Never fails and never reports clicks or impressions. One posted task puts a TextView naming
     * the placement id in place and calls onAdLoaded, whereas the SDK fetches a real ad over the
     * network and may call onError.
     */
    public void loadAd(AdViewLoadConfig config) {
        StandIn.post(() -> {
            TextView label = new TextView(getContext());
            label.setText("Ad · " + placementId);
            label.setMinHeight(adSize.height);
            removeAllViews();
            addView(label);
            if (config.listener != null) {
                config.listener.onAdLoaded(this);
            }
        });
    }

    public static final class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
