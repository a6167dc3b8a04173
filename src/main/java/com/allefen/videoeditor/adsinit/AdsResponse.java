/*
 * getAdsData is only another name for getNetworks; both return one field.
 */
package com.allefen.videoeditor.adsinit;

/**
 * What the config server answers: the ads config itself, whose networks are its ads data.
 */
public class AdsResponse extends AdsConfig {

    public Networks getAdsData() {
        return getNetworks();
    }
}
