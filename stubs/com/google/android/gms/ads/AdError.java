// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    /**
     * Takes no domain here, whereas the SDK's AdError takes a code, a message and a domain.
     */
    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /** The message. */
    public String d() {
        return message;
    }
}
