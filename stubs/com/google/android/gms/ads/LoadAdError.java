// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): member names as AdsManager calls them.
package com.google.android.gms.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error as JSON. */
    public String f() throws JSONException {
        return new JSONObject().put("Code", getCode()).put("Message", d()).toString(2);
    }
}
