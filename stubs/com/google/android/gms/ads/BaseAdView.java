// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: once loaded it shows its unit id. */
public class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always succeeds and uses height 0 when no size is set, whereas the SDK throws if the size or
     * the unit id is missing at loadAd.
     */
    public void loadAd(AdRequest request) {
        StandIn.post(() -> {
            TextView label = new TextView(getContext());
            label.setText("Ad · " + adUnitId);
            label.setMinHeight(adSize == null ? 0 : adSize.height);
            removeAllViews();
            addView(label);
            if (adListener != null) {
                adListener.q();
            }
        });
    }
}
