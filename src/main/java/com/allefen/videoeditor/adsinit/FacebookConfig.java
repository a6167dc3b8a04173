package com.allefen.videoeditor.adsinit;

/**
 * The Facebook part of the ads config, reached through AdsConfig.Networks.getFacebook. Gson fills
 * its fields from matching JSON keys, and without setters they stay as parsed; an absent key
 * leaves 0 for enabled and null for the ids.
 */
public class FacebookConfig {
    private int enabled;
    private String bannerId;
    private String nativeId;
    private String nativeBannerId;
    private String smallNativeId;
    private String nativeAdId;
    private String nativeMediaId;
    private String interstitialId;
    private String rewardedId;

    public int getEnabled() {
        return enabled;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getNativeBannerId() {
        return nativeBannerId;
    }

    public String getSmallNativeId() {
        return smallNativeId;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    public String getNativeMediaId() {
        return nativeMediaId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getRewardedId() {
        return rewardedId;
    }
}
