// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public final int height;

    public AdSize(int height) {
        this.height = height;
    }

    /** An anchored adaptive banner size for a width in dp. */
    public static AdSize a(Context context, int widthDp) {
        // Ignores context and width and always gives 50, whereas the SDK's adaptive height depends
        // on the width.
        return new AdSize(50);
    }
}
