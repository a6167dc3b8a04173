// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/** A loaded native ad; its texts name the unit it was requested for. */
public class NativeAd {
    private final String adUnitId;
    private final MediaContent mediaContent = new MediaContent();

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Headline. */
    public String i() {
        // Fixed texts built from the unit id; the SDK returns the served ad's assets.
        return "Ad · " + adUnitId;
    }

    /** Body. */
    public String f() {
        return "Sponsored content for " + adUnitId;
    }

    /** Call to action. */
    public String g() {
        return "Open";
    }

    /** Icon. */
    public Image j() {
        return new Image() {
            @Override
            public Drawable a() {
                return new ColorDrawable(Color.rgb(255, 170, 77));
            }
        };
    }

    /** Media. */
    public MediaContent l() {
        return mediaContent;
    }

    /** Star rating. */
    public Double p() {
        // Always 4.0; the SDK may give null.
        return 4.0;
    }

    public abstract static class Image {
        /** The drawable. */
        public abstract Drawable a();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
