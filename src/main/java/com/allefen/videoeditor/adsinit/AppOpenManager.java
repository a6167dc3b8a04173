/*
 * Registers for activity callbacks on construction and tracks the last created, started or resumed
 * activity, forgetting it when that one is destroyed. showAdIfAvailable and fetchAd share two
 * fields: appOpenAd holds at most one loaded ad, and loading blocks a second request while one is
 * pending. Loads start only from showAdIfAvailable and the b callback.
 */
package com.allefen.videoeditor.adsinit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.allefen.videoeditor.application.VideoMakerApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an AdMob app-open ad over the activity in front, when the stored config enables one.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final VideoMakerApplication application;
    private Activity currentActivity;
    private AppOpenAd appOpenAd;
    private boolean loading;

    public AppOpenManager(VideoMakerApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Shows a loaded ad and runs the callback once it is closed; with none loaded, runs the
     * callback at once and loads one for next time.
     */
    public void showAdIfAvailable(final FullScreenCallback callback) {
        // With no ad or no activity the caller isn't kept waiting: onComplete runs first, then a
        // load starts for a later call.
        if (appOpenAd == null || currentActivity == null) {
            callback.onComplete();
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void b() {
                // b drops the held ad, reports completion and starts loading another.
                appOpenAd = null;
                callback.onComplete();
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                // After a failure to show, the ad is dropped and no new load starts until the next
                // showAdIfAvailable.
                appOpenAd = null;
                callback.onComplete();
            }
        });
        appOpenAd.show(currentActivity);
    }

    private void fetchAd() {
        // Returns while a load is running or an ad is already waiting, so at most one ad is held.
        if (loading || appOpenAd != null) {
            return;
        }
        AdsConfig config = application.getAdsConfig();
        // Each level of the stored config may be null and is checked first; a load needs status
        // and enabled both 1 and a platform equal to ADMOB_NETWORK ignoring case.
        if (config == null || config.getAppSettings() == null || config.getAppSettings().getStatus() != 1
                || config.getNetworks() == null || config.getNetworks().getAdmob() == null
                || config.getNetworks().getAdmob().getEnabled() != 1
                || !AdsManager.ADMOB_NETWORK.equalsIgnoreCase(config.getAppSettings().getPlatform())) {
            return;
        }
        String id = config.getNetworks().getAdmob().getAppOpenId();
        if (id == null || id.isEmpty()) {
            return;
        }
        // Set before the request so a second fetchAd meanwhile returns early; both load callbacks
        // clear it.
        loading = true;
        AppOpenAd.load(application, id, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                loading = false;
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                loading = false;
            }
        });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the tracked activity is cleared; destroying any other activity leaves it in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
