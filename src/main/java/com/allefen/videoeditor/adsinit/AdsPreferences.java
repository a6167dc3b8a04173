/*
 * A process-wide singleton over one private SharedPreferences file that stores the ads config JSON
 * and an app-setting value as strings. getInstance keeps only the application context, so the
 * activity passed in is not held.
 */
package com.allefen.videoeditor.adsinit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ads config that the splash fetched, as the JSON it was received in.
 */
public class AdsPreferences {

    private static final String PREFS = "ads_preferences";
    private static final String KEY_CONFIG = "ads_config";
    private static final String KEY_APP_SETTING = "app_setting_value";

    private static AdsPreferences instance;
    private final SharedPreferences preferences;

    private AdsPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AdsPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AdsPreferences(context);
        }
        return instance;
    }

    public void saveAdsResponse(String json) {
        // apply writes to disk in the background, but a getConfigJson right after already sees the
        // new value.
        preferences.edit().putString(KEY_CONFIG, json).apply();
    }

    public String getConfigJson() {
        // Null until a response is saved, which getAdsConfig turns into no config.
        return preferences.getString(KEY_CONFIG, null);
    }

    public void saveAppSettingValue(String value) {
        preferences.edit().putString(KEY_APP_SETTING, value).apply();
    }
}
