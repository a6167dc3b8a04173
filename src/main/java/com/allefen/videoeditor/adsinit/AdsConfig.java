/*
 * Mirrors the JSON tree of the ads config for Gson, which fills the private fields by name, so a
 * missing section stays null and a missing number stays 0. VideoMakerApplication parses the stored
 * JSON into it, and AppOpenManager reads appSettings and the networks to decide whether to load an
 * ad.
 */
package com.allefen.videoeditor.adsinit;

/**
 * The ads config, as the config server sends it and as it is stored.
 */
public class AdsConfig {

    private AppSettings appSettings;
    /**
     * Gson fills this from the key adsData, though callers reach it through getNetworks.
     */
    private Networks adsData;
    private FrequencyConfig frequencyConfig;

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public Networks getNetworks() {
        return adsData;
    }

    public FrequencyConfig getFrequencyConfig() {
        return frequencyConfig;
    }

    /**
     * AppOpenManager needs status 1 and a platform equal, ignoring case, to
     * AdsManager.ADMOB_NETWORK.
     */
    public static class AppSettings {
        private int status;
        private String platform;
        private int platformFlag;
        private int interval;
        private int count;
        private String version;
        private String value;

        public int getStatus() {
            return status;
        }

        public String getPlatform() {
            return platform;
        }

        public int getPlatformFlag() {
            return platformFlag;
        }

        public int getInterval() {
            return interval;
        }

        public int getCount() {
            return count;
        }

        public String getVersion() {
            return version;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Networks {
        private AdmobConfig admob;
        private FacebookConfig facebook;

        public AdmobConfig getAdmob() {
            return admob;
        }

        public FacebookConfig getFacebook() {
            return facebook;
        }
    }

    public static class FrequencyConfig {
        private int frequency;

        public int getFrequency() {
            return frequency;
        }
    }
}
