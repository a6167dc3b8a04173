// Stand-in for Meta Audience Network (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** The ad-choices mark. */
public class AdOptionsView extends TextView {
    /**
     * Ignores the ad and the layout and just shows "i", whereas the SDK's view shows the ad's
     * AdChoices icon.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
        setText("i");
    }
}
