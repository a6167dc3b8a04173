// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.google.android.gms.ads;

/** The main image or video of a native ad. */
public final class MediaContent {
}
