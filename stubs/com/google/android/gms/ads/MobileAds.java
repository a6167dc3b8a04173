// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static boolean initialized;

    private MobileAds() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Marks the SDK ready at once and posts the completion, whereas the SDK initializes its
     * adapters in the background first.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        StandIn.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
