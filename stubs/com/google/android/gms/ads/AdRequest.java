// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
