// Stand-in for Meta Audience Network (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /**
     * Sets the flag at once, whereas the SDK initializes in the background.
     */
    public static void initialize(Context context) {
        initialized = true;
    }
}
