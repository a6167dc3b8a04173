/*
 * Holds the AdMob part of the ads config; Gson fills the private fields from JSON keys of the same
 * names, and with no setters they stay as parsed. AppOpenManager reads enabled, which must be 1,
 * and appOpenId, which must not be null or empty.
 */
package com.allefen.videoeditor.adsinit;

public class AdmobConfig {
    private int enabled;
    private String adsType;
    private String adsSource;
    private String bannerId;
    private String nativeId;
    private String smallNativeId;
    private String interstitialId;
    private String rewardedId;
    private String appOpenId;

    public int getEnabled() {
        return enabled;
    }

    public String getAdsType() {
        return adsType;
    }

    public String getAdsSource() {
        return adsSource;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getSmallNativeId() {
        return smallNativeId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getRewardedId() {
        return rewardedId;
    }

    public String getAppOpenId() {
        return appOpenId;
    }
}
