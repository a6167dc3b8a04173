// Stand-in for Meta Audience Network (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Delivers the stand-in's reports later on the main thread, as the SDK's network calls would. */
final class StandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    static void post(Runnable report) {
        MAIN.post(report);
    }
}
