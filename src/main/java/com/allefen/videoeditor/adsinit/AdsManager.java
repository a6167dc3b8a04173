/*
 * Shows ads from two networks, the Google Mobile Ads SDK and the Facebook Audience Network SDK,
 * based on a JSON config that the constructor reads once from AdsPreferences and parses with Gson.
 * A single shared instance copies the config values into public static fields and initializes one
 * SDK. Public entry points (banners, natives, full-screen loading and showing, back-press
 * handling) first check the config's status flag and platform name, then hand off to the helpers
 * for that network. Interstitials are loaded ahead of time into fields, used up when shown, then
 * cleared and requested again once dismissed. Native ads wait in one list per network, are taken
 * from the front and are refilled by SDK load callbacks.
 */
package com.allefen.videoeditor.adsinit;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.allefen.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Every caller shares one instance through getInstance. Show paths cast the stored Context to
 * Activity, so the latest context passed in must be an Activity before showing an interstitial,
 * sizing an adaptive banner or handling a back press.
 */
public class AdsManager {

    /**
     * Created on the first getInstance call and reused after that, so the stored config is parsed
     * only once per process.
     */
    private static AdsManager instance;
    /**
     * Starts at -1 so the first full-screen back press raises it to 0, and 0 % frequency is 0, so
     * that press shows an ad. The full-screen dismissal and show-failure callbacks reset it to 0,
     * so with frequency 3 the presses after an ad count 1, 2, 3 and only the third shows the next
     * one.
     */
    private static int backAdCount = -1;

    /**
     * This field and the static fields below keep these defaults unless the stored config has app
     * settings status 1, in which case the constructor overwrites them.
     */
    public static String adsVersion = "";
    public static int configStatus = 0;
    public static int adsPlatformFlag = 0;
    public static int adsInterval = 0;
    public static int adsCount = 0;

    /**
     * Copied from the AdMob section only when that section is present in the config.
     */
    public static String adsType = "";
    public static String adsSource = "";

    /**
     * The ad unit ids below come from the config. The interstitial ids are also what the dismissal
     * callbacks pass to loadFullscreenAds when they request the next interstitial.
     */
    public static String admobBannerId = "";
    public static String admobNativeId = "";
    public static String admobSmallNativeId = "";
    public static String admobInterstitialId = "";
    public static String admobRewardedId = "";
    /**
     * 1 means enabled. The constructor checks this before fbEnabled, so when both are 1 only the
     * Mobile Ads SDK is initialized.
     */
    public static int admobEnabled = 0;

    /**
     * 1 means enabled. It decides Audience Network initialization only when admobEnabled is not 1.
     */
    public static int fbEnabled = 0;
    public static String fbBannerId = "";
    public static String fbNativeId = "";
    public static String fbNativeBannerId = "";
    public static String fbSmallNativeId = "";
    public static String fbNativeAdId = "";
    public static String fbNativeMediaId = "";
    public static String fbInterstitialId = "";
    public static String fbRewardedId = "";

    /**
     * Modulus used by handleBackAds: 0 shows an ad on every full-screen back press, and n shows
     * one on every n-th press counted from the last reset.
     */
    public static int adsFrequency = 0;

    /**
     * These names are compared with the config's platform string. Most checks ignore case, but the
     * Facebook branches of showNativeAd and loadFullscreenAds use equals, so there the config must
     * match the case exactly.
     */
    public static String FACEBOOK_NETWORK = "Facebookaudiencenetwork";
    public static String ADMOB_NETWORK = "Admob";

    private static final String TAG = "AdsUtils";
    /**
     * Replaced on every getInstance call. It is used for inflating layouts, creating SDK objects
     * and, through casts, as the Activity an interstitial is shown on.
     */
    private Context context;
    /**
     * Non-null only after a successful load callback. It is set back to null on load failure and
     * after dismissal, so a non-null value means an unused, ready interstitial.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    /**
     * Assigned when a Facebook load starts. Show paths also require isAdLoaded, because the object
     * exists before its load finishes.
     */
    private InterstitialAd fbInterstitial;
    /**
     * When true, showAdmobNativeAd stops refilling the AdMob native queue. preloadAdmobNative does
     * not check this flag.
     */
    public static boolean nativeLoadingDisabled = false;

    /**
     * Separate counters for showFullScreenAdCounted, one per ad kind. Each starts at -1 so the
     * first counted call reaches 0 and passes the modulus test. Unlike backAdCount, they are never
     * reset after an ad is shown.
     */
    private int fullScreenCount = -1;
    private int nativeCount = -1;

    private Gson jsonParser = new Gson();
    /**
     * Stays null when no config JSON is stored. Every public dispatcher checks for null and then
     * does nothing.
     */
    private AdsConfig config;
    /**
     * FIFO queue of loaded AdMob native ads: load callbacks append, showAdmobNativeAd removes from
     * index 0, so each ad is shown at most once.
     */
    private ArrayList<com.google.android.gms.ads.nativead.NativeAd> admobNativeAds = new ArrayList<>();
    /**
     * Typed as Ad, but only the NativeAd passed to the load listener in showFbNative is ever
     * added, which makes the NativeAd cast on removal hold.
     */
    private ArrayList<Ad> fbNativeAds = new ArrayList<>();

    /**
     * Reads and applies the config once. The parsed config is kept even when its status is not 1,
     * so later calls recheck the status themselves rather than relying on the static copies.
     */
    public AdsManager(Context context) {
        this.context = context;

        // The stored JSON must be saved in AdsPreferences before the first getInstance call; after
        // that this constructor is not run again.
        AdsPreferences adsPreferences = AdsPreferences.getInstance(context);
        String configFile = adsPreferences.getConfigJson();

        // Without stored JSON the instance keeps a null config and all static fields keep their
        // defaults.
        if (configFile != null) {
            this.config = jsonParser.fromJson(configFile, AdsConfig.class);
            if (this.config != null) {
                // Status 1 is the switch that turns ads on. With any other value none of the
                // values below are copied and neither SDK is initialized.
                if (config.getAppSettings().getStatus() == 1) {

                    adsPlatformFlag = config.getAppSettings().getPlatformFlag();
                    adsInterval = config.getAppSettings().getInterval();
                    adsCount = config.getAppSettings().getCount();
                    adsVersion = config.getAppSettings().getVersion();
                    configStatus = config.getAppSettings().getStatus();

                    // Either network section may be absent. Each is copied only when present, so a
                    // missing section leaves its static ids empty and its enabled flag at 0.
                    AdmobConfig admobConfig = config.getNetworks().getAdmob();
                    FacebookConfig fbConfig = config.getNetworks().getFacebook();

                    if (admobConfig != null) {
                        admobEnabled = admobConfig.getEnabled();
                        adsType = config.getNetworks().getAdmob().getAdsType();
                        adsSource = admobConfig.getAdsSource();

                        admobBannerId = admobConfig.getBannerId();
                        admobNativeId = admobConfig.getNativeId();
                        admobSmallNativeId = admobConfig.getSmallNativeId();
                        admobInterstitialId = admobConfig.getInterstitialId();
                        admobRewardedId = admobConfig.getRewardedId();
                    }

                    if (fbConfig != null) {
                        fbEnabled = fbConfig.getEnabled();
                        fbBannerId = fbConfig.getBannerId();
                        fbNativeId = fbConfig.getNativeId();
                        fbNativeBannerId = fbConfig.getNativeBannerId();
                        fbSmallNativeId = fbConfig.getSmallNativeId();
                        fbNativeAdId = fbConfig.getNativeAdId();
                        fbNativeMediaId = fbConfig.getNativeMediaId();

                        fbInterstitialId = fbConfig.getInterstitialId();
                        fbRewardedId = fbConfig.getRewardedId();
                    }

                    // The frequency section is optional. Without it adsFrequency stays 0, which
                    // makes handleBackAds try an ad on every press.
                    if (config.getFrequencyConfig() != null) {
                        adsFrequency = config.getFrequencyConfig().getFrequency();
                    }

                    // Only one SDK is initialized, with AdMob taking precedence. The enabled flags
                    // are checked, not the platform string the show paths route by.
                    if (admobEnabled == 1) {
                        // The completion listener is empty, so nothing waits for initialization
                        // and load requests can be issued at once.
                        MobileAds.initialize(context, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(@NonNull InitializationStatus status) {
                            }
                        });
                    } else if (fbEnabled == 1) {
                        AudienceNetworkAds.initialize(context);
                    }
                }
            }
        }

    }

    /**
     * Loads a Facebook native banner in two steps: onAdLoaded starts downloadMedia, and
     * onMediaDownloaded inflates it into the container, so the view is added only after its media
     * is ready.
     */
    private void loadFbNativeBanner(final ViewGroup viewGroup, String id) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(getContext(), id);
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {

                inflateFbNativeBanner(nativeBannerAd, viewGroup);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // The identity check makes sure the callback belongs to the ad created above
                // before its media download starts.
                if (nativeBannerAd != null && nativeBannerAd == ad) {
                    if (nativeBannerAd != null) {
                        nativeBannerAd.downloadMedia();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error is only logged. The container is left unchanged.
                Log.e(TAG, "onError: " + adError.getErrorMessage());
            }
        };

        // The listener is attached through the load config, so it must be built into this config
        // before loadAd, not set later.
        NativeAdBase.NativeLoadAdConfig nativeLoadAdConfig = nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();
        nativeBannerAd.loadAd(nativeLoadAdConfig);

    }

    /**
     * Computes an adaptive banner size from the screen width in density-independent pixels. The
     * cast needs an Activity context.
     */
    private com.google.android.gms.ads.AdSize getAdSize(Context context) {
        // Determine the screen width to use for the ad width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp and truncates. For example, 1080 px at density 2.75 gives 392.7,
        // cast down to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.a(context, adWidth);
    }


    /**
     * Returns the shared instance and points it at the caller's context each time, so later show
     * calls use the most recent Activity. A config change stored after the first call is not
     * picked up.
     */
    public static AdsManager getInstance(Context context) {
        if (instance != null) {

            instance.setContext(context);

            return instance;
        }
        instance = new AdsManager(context);
        instance.setContext(context);

        return instance;
    }

    /**
     * Starts a Facebook interstitial load only when the Facebook section is enabled and the
     * platform names Facebook, ignoring case. Each call replaces the previous object, so an
     * unshown older one is dropped.
     */
    private void loadFbInterstitial(String placementId) {
        if (config != null) {
            if (config.getNetworks().getFacebook().getEnabled() == 1 && config.getAppSettings().getPlatform().equalsIgnoreCase(FACEBOOK_NETWORK)) {

                if (placementId != null && !placementId.isEmpty()) {
                    fbInterstitial = new InterstitialAd(getContext(), placementId);
                    fbInterstitial.loadAd();
                }
            }
        }
    }

    /**
     * Handles a back press: the Activity is finished either right away or from the ad's completion
     * callback, so the ad appears before the screen closes.
     */
    public static void handleBackAds(final Context context, boolean isFullScreen) {

        Log.e(TAG, "onBackAds: " + isFullScreen);

        // A press that is not full-screen never counts toward the frequency and finishes
        // immediately.
        if (isFullScreen) {
            backAdCount++;

            // Only every adsFrequency-th back press shows an ad
            int frequency = adsFrequency;
            // With frequency 2 and backAdCount starting at -1, the presses count 0 (ad), and after
            // the reset 1 (finish), then 2 (ad), because only multiples of the frequency pass.
            if (frequency == 0 || (backAdCount % frequency == 0)) {

                // getInstance also updates the stored context to this Activity, which
                // showFullScreenAd then casts when it shows an AdMob interstitial.
                AdsManager.getInstance(context).showFullScreenAd(new FullScreenCallback() {
                    @Override
                    public void onComplete() {
                        ((Activity) context).finish();
                    }
                });

            } else {

                ((Activity) context).finish();
            }

        } else {
            ((Activity) context).finish();
        }

    }

    /**
     * Shows the next queued Facebook native ad in the container, if any, and then requests one
     * more, so the queue is refilled after each call.
     */
    private void showFbNative(ViewGroup viewGroup, String placementId, boolean isSmall) {

        Log.e(TAG, "showFBNative: Native Fb");

        // Ads are taken from the front of the queue and removed, so each loaded ad is displayed at
        // most once. On an empty queue, or without a container (a preload), nothing is shown and
        // the queue stays. A new ad is still requested below, so the first call only primes the
        // queue and a later call shows it.
        if (viewGroup != null && fbNativeAds != null && fbNativeAds.size() != 0) {
            // The head of the queue is removed as soon as it is taken, so the same ad cannot be
            // bound to two containers.
            NativeAd nativeAd = (NativeAd) fbNativeAds.get(0);
            fbNativeAds.remove(0);

            if (isSmall) {
                inflateFbSmallNative(nativeAd, viewGroup);
            } else {
                inflateFbNative(nativeAd, viewGroup);
            }

        } else if (fbNativeAds == null) {
            fbNativeAds = new ArrayList<>();
        }

        // The config is read without a null check. This method is reached only from showNativeAd
        // after its config check.
        FacebookConfig fbConfig = this.config.getNetworks().getFacebook();
        if (fbConfig != null) {
            if (fbConfig.getEnabled() == 1) {

                if (placementId != null && !placementId.isEmpty()) {
                    // A fresh request goes out on every call, even one that just showed an ad, so
                    // the queue grows by one per successful load and has no upper limit here.
                    final NativeAd nativeAd = new NativeAd(getContext(), placementId);
                    NativeAdListener adListener = new NativeAdListener() {

                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                            // Only the ad created for this request is queued. It is appended to
                            // the end, behind any ads already waiting.
                            if (nativeAd != null && nativeAd == ad) {
                                fbNativeAds.add(ad);
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e(TAG, "onError: " + adError.getErrorMessage());
                        }
                    };
                    nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(adListener).build());
                }
            }
        }
    }

    /**
     * Creates a 50-high Facebook banner, adds it to the container before loading and then starts
     * the load. The container is not cleared first, so each call adds another banner view.
     */
    private void showFbBanner(ViewGroup viewGroup, String placementId) {

        final AdView adView = new AdView(getContext(), placementId, AdSize.BANNER_HEIGHT_50);

        viewGroup.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed banner stays in the container, empty. The error is only logged.
                Log.e(TAG, "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "onAdLoaded: Fb ads loades");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The listener is part of the load config built here, so load events reach it.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Shows a loaded interstitial from the configured network, or falls back to requesting one and
     * completing at once. AdMob is tried first and, once it shows, the Facebook path is skipped by
     * the return.
     */
    public void showFullScreenAd(final FullScreenCallback callback) {

        // The platform check below keeps an AdMob interstitial loaded earlier from showing when
        // the config names another platform.
        if (admobInterstitial != null && config != null) {
            if (config.getAppSettings().getPlatform().equalsIgnoreCase(ADMOB_NETWORK)) {

                // The content callback is installed right before show so that dismissal and show
                // failure both reach the caller.
                admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void a() {
                        super.a();
                    }

                    @Override
                    public void b() {
                        super.b();
                        Log.e(TAG, "onAdDismissedFullScreenContent: Fullscreen Dismissed");

                        // The used ad is cleared before the reload so that showing again while the
                        // new load is running falls through to the fallback path instead of
                        // reusing a spent ad.
                        admobInterstitial = null;
                        loadFullscreenAds(admobInterstitialId, fbInterstitialId);

                        // Resets the back-press counter so handleBackAds waits a full frequency
                        // cycle before the next ad.
                        backAdCount = 0;

                        callback.onComplete();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                        // A show failure still completes the caller's flow, so a screen waiting to
                        // close is not left open.
                        super.onAdFailedToShowFullScreenContent(adError);

                        Log.e(TAG, "onAdFailedToShowFullScreenContent: " + adError.d());

                        backAdCount = 0;
                        callback.onComplete();
                    }

                    @Override
                    public void d() {
                        super.d();
                    }

                    @Override
                    public void e() {
                        super.e();
                    }
                });

                // Needs the stored context to be an Activity, which getInstance callers keep
                // current.
                admobInterstitial.show((Activity) getContext());

                return;
            }
        }

        // isAdLoaded is required because fbInterstitial is assigned when its load begins, not when
        // it finishes.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded() && config != null) {

            if (config.getAppSettings().getPlatform().equalsIgnoreCase(FACEBOOK_NETWORK)) {

                InterstitialAdListener adListener = new AbstractAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        super.onAdClicked(ad);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        super.onError(ad, adError);
                        Log.e(TAG, "onError: " + adError.getErrorMessage());
                        backAdCount = 0;
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);

                        // The shown ad is cleared, the caller is completed, the back counter is
                        // reset, and then a replacement load is requested for the next show.
                        fbInterstitial = null;
                        callback.onComplete();
                        backAdCount = 0;

                        loadFullscreenAds(admobInterstitialId, fbInterstitialId);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        super.onInterstitialDisplayed(ad);
                    }
                };

                fbInterstitial.buildLoadAdConfig().withAdListener(adListener);
                fbInterstitial.show();

                return;
            }
        }

        // No ready ad for the configured platform: a load is requested so a later call can show
        // one, and the caller continues at once without waiting.
        Log.e(TAG, "showFullScreenAd: Else");
        loadFullscreenAds(admobInterstitialId, fbInterstitialId);
        callback.onComplete();
    }

    /**
     * Routes a native ad request to the configured platform. The ad ids are passed in rather than
     * read from the static fields, so callers choose the placement.
     */
    public void showNativeAd(ViewGroup viewGroup, String admobId, String fbId, boolean isSmall) {


        Log.e(TAG, "showNativeAd: NativeAd");

        if (config != null) {
            if (config.getAppSettings() != null) {

                // Status is checked on the stored config, not on the static configStatus copy.
                if (config.getAppSettings().getStatus() != 1) {
                    // ads are disabled
                    return;
                }

                // Platform matching ignores case here. The Facebook branch further down uses an
                // exact match.
                if (config.getNetworks() != null && config.getAppSettings().getPlatform().equalsIgnoreCase(ADMOB_NETWORK)) {
                    if (config.getNetworks().getAdmob() != null) {

                        if (config.getNetworks().getAdmob().getEnabled() == 1) {
                            // admob is enabled

                            Log.e(TAG, "showNativeAd: admob " + config.getNetworks().getAdmob().getEnabled());
                            Log.e(TAG, "showNativeAd: status: " + config.getAppSettings().getStatus());
                            if (admobId != null && !admobId.isEmpty()) {

                                Log.e(TAG, "showBanner: Display Admob Banner");

                                // An empty queue only triggers a preload of two ads and shows
                                // nothing. For example, the first call on a screen fills the
                                // queue, and the next call pops one, shows it and refills.
                                if (admobNativeAds.size() == 0) {
                                    preloadAdmobNative(admobId);
                                } else {
                                    showAdmobNativeAd(viewGroup, admobId, isSmall);
                                }
                            }
                            // This return is reached only when AdMob is enabled. With AdMob
                            // disabled the method still ends without showing anything.
                            return;

                        }
                    }

                } else if (config.getNetworks() != null && config.getAppSettings().getPlatform().equals(FACEBOOK_NETWORK)) {
                    //load facebook ads
                    if (config.getNetworks().getFacebook() != null) {

                        // Facebook natives are shown from the queue and refilled in a single call,
                        // so no separate preload step is needed here.
                        if (config.getNetworks().getFacebook().getEnabled() == 1) {

                            if (fbId != null && !fbId.isEmpty()) {

                                Log.e(TAG, "showBanner: Display Fb Banner");

                                showFbNative(viewGroup, fbId, isSmall);
                            }
                        }
                    }

                    // Ends the Facebook path whatever the enabled flag or id.
                    return;
                }

            }
        }
    }

    /**
     * Returns the platform string exactly as it appears in the config, or an empty string when no
     * config was stored.
     */
    public String getAdsPlatform() {

        String platform = "";
        if (config != null) {
            Log.e(TAG, "getAdsPlatForm: " + config.getAppSettings().getPlatform());
            platform = config.getAppSettings().getPlatform();
        }
        return platform;
    }


    public Context getContext() {
        return context;
    }

    /**
     * Adds a Facebook native banner layout to the container without clearing it, so earlier
     * children stay. The ad is unregistered first so it is not still bound to a previous view.
     */
    public void inflateFbNativeBanner(NativeBannerAd nativeBannerAd, ViewGroup viewGroup) {

        nativeBannerAd.unregisterView();

        // Inflated with a null parent and added afterwards, so the layout root's own layout
        // parameters are not applied and the container's defaults are used.
        View adView = LayoutInflater.from(getContext()).inflate(R.layout.ads_fb_native_banner, null);
        viewGroup.addView(adView);

        // Add the AdOptionsView
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.nativview);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdOptionsView is built against the NativeAdLayout inside the inflated view and put
        // first in its container. Any previous children there are removed first.
        AdOptionsView adOptionsView = new AdOptionsView(getContext(), nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        TextView nativeAdCallToAction = adView.findViewById(R.id.b_name);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE, so the layout keeps its space whether or not the ad has a
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdBodyText());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the views in this list respond to taps on the ad. The icon view is also passed
        // separately as the icon.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIconView);
        clickableViews.add(nativeAdSocialContext);

        // Register the clickable views to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }

    /**
     * Replaces the container's content with a full Facebook native layout and makes the container
     * visible, in case it was hidden while waiting for an ad.
     */
    public void inflateFbNative(NativeAd nativeAd, ViewGroup viewGroup) {


        viewGroup.setVisibility(View.VISIBLE);

        // Unregistering first detaches the ad from any view it was registered on before it is
        // bound to the new one.
        nativeAd.unregisterView();

        View adView = LayoutInflater.from(getContext()).inflate(R.layout.ads_fb_native, null);
        viewGroup.removeAllViews();
        viewGroup.addView(adView);

        // Add the AdOptionsView
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.nativview);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getContext(), nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // The call-to-action keeps its space when hidden, so the rest of the layout does not
        // shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdCallToAction);
        // Both the media view and the icon view are passed to registration, which lets the SDK
        // fill them.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdSocialContext);

        // Register the clickable views to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Same flow as inflateFbNative but for the small layout, which has no icon. Registration is
     * given only the media view.
     */
    public void inflateFbSmallNative(NativeAd nativeAd, ViewGroup viewGroup) {


        viewGroup.setVisibility(View.VISIBLE);

        // Detaches the ad from any earlier view before binding it again.
        nativeAd.unregisterView();

        View adView = LayoutInflater.from(getContext()).inflate(R.layout.ads_fb_small_native, null);
        viewGroup.removeAllViews();
        viewGroup.addView(adView);

        // Add the AdOptionsView
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.nativview);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getContext(), nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // The media view is not in the click list. It is passed as the media argument below.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdSocialContext);

        // Register the clickable views to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, clickableViews);
    }

    /**
     * Starts an asynchronous AdMob interstitial load. The field is set only in the callback, so a
     * show call made before the load finishes takes the fallback path.
     */
    private void loadAdmobInterstitial(String interstitialId) {

        if (config != null) {
            // Requires AdMob enabled in the config and the platform set to AdMob, ignoring case,
            // in addition to the check loadFullscreenAds has already made.
            if (config.getNetworks().getAdmob().getEnabled() == 1 && config.getAppSettings().getPlatform().equalsIgnoreCase(ADMOB_NETWORK)) {

                if (interstitialId != null && !interstitialId.isEmpty()) {
                    AdRequest adRequest = new AdRequest.Builder().build();

                    com.google.android.gms.ads.interstitial.InterstitialAd.load(context, interstitialId, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.e(TAG, "onAdFailedToLoad: " + loadAdError.d());
                            // A failed load leaves the field null, so the next show call falls
                            // back and starts another load.
                            admobInterstitial = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                            Log.e(TAG, "onAdLoaded: Fullscreen ad loaded");
                            admobInterstitial = interstitialAd;
                        }
                    });
                }
            }
        }
    }

    /**
     * Requests the interstitial for the configured platform so a later show call has one ready.
     * Both ids are taken because the network is picked inside from the config.
     */
    public void loadFullscreenAds(String admobInterstId, String fbInterstId) {
        if (config != null) {
            if (config.getAppSettings() != null) {

                // With ads switched off, nothing is requested, so show calls always take their
                // fallback path.
                if (config.getAppSettings().getStatus() != 1) {
                    // ads are disabled
                    return;
                }

                if (config.getNetworks() != null && config.getAppSettings().getPlatform().equalsIgnoreCase(ADMOB_NETWORK)) {
                    if (config.getNetworks().getAdmob() != null) {

                        if (config.getNetworks().getAdmob().getEnabled() == 1) {
                            // admob is enabled

                            if (admobInterstId != null && !admobInterstId.isEmpty()) {

                                Log.e(TAG, "loadFullscreenAds: Load interstitial Ads");
                                loadAdmobInterstitial(admobInterstId);
                            }
                            // This return is reached only when AdMob is enabled, after the load
                            // has been requested or the id was empty.
                            return;

                        }
                    }

                } else if (config.getNetworks() != null && config.getAppSettings().getPlatform().equals(FACEBOOK_NETWORK)) {
                    //load facebook ads
                    if (config.getNetworks().getFacebook() != null) {

                        // The Facebook platform is matched with an exact equals above, so a
                        // platform string that differs only in case requests nothing.
                        if (config.getNetworks().getFacebook().getEnabled() == 1) {

                            if (fbInterstId != null && !fbInterstId.isEmpty()) {

                                Log.e(TAG, "showBanner: Display Fb Banner");

                                loadFbInterstitial(fbInterstId);
                            }
                        }
                    }

                    return;
                }

            }
        }
    }

    /**
     * Replaces the stored context. getInstance calls this on every access, so the most recent
     * caller wins.
     */
    public void setContext(Context context) {
        this.context = context;

    }

    /**
     * Replaces the container's content with the large AdMob native layout. Each asset view is
     * registered on the NativeAdView before the ad is attached.
     */
    public void inflateAdmobNative(com.google.android.gms.ads.nativead.NativeAd unifiedND, ViewGroup viewGroup) {

        viewGroup.setVisibility(View.VISIBLE);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.ads_admob_native, null);
        viewGroup.removeAllViews();
        viewGroup.addView(v);
        NativeAdView unifiedNV = v.findViewById(R.id.aal_nv_BaseAd);
        // The asset views have to be registered with the NativeAdView so the SDK knows which child
        // shows which asset.
        unifiedNV.setMediaView((com.google.android.gms.ads.nativead.MediaView) unifiedNV.findViewById(R.id.ad_media));
        unifiedNV.setHeadlineView(unifiedNV.findViewById(R.id.aal_tv_Heading));
        unifiedNV.setBodyView(unifiedNV.findViewById(R.id.aal_tv_Body));
        unifiedNV.setCallToActionView(unifiedNV.findViewById(R.id.aal_btn_CTA));
        unifiedNV.setIconView(unifiedNV.findViewById(R.id.ad_app_icon));

        ((TextView) unifiedNV.getHeadlineView()).setText(unifiedND.i());

        unifiedNV.getMediaView().setMediaContent(unifiedND.l());
        // Body and call-to-action views become INVISIBLE when their value is null, keeping the
        // layout stable. The icon below becomes GONE instead and gives up its space.
        if (unifiedND.f() == null) {
            unifiedNV.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNV.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNV.getBodyView()).setText(unifiedND.f());
        }
        if (unifiedND.g() == null) {
            unifiedNV.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNV.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNV.getCallToActionView()).setText(unifiedND.g());
        }

        if (unifiedND.j() == null) {
            unifiedNV.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNV.getIconView()).setImageDrawable(unifiedND.j().a());
            unifiedNV.getIconView().setVisibility(View.VISIBLE);
        }

        // Attaching the ad last, after all asset views are filled, binds it to the fully populated
        // view.
        unifiedNV.setNativeAd(unifiedND);
    }

    /**
     * Same flow as inflateAdmobNative, using the small layout and a star rating in place of the
     * icon.
     */
    public void inflateAdmobSmallNative(com.google.android.gms.ads.nativead.NativeAd unifiedND, ViewGroup viewGroup) {

        viewGroup.setVisibility(View.VISIBLE);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.ads_admob_small_native, null);
        viewGroup.removeAllViews();
        viewGroup.addView(v);
        NativeAdView unifiedNV = v.findViewById(R.id.aal_nv_BaseAd);
        unifiedNV.setMediaView((com.google.android.gms.ads.nativead.MediaView) unifiedNV.findViewById(R.id.ad_media));
        unifiedNV.setHeadlineView(unifiedNV.findViewById(R.id.aal_tv_Heading));
        unifiedNV.setBodyView(unifiedNV.findViewById(R.id.aal_tv_Body));
        unifiedNV.setCallToActionView(unifiedNV.findViewById(R.id.aal_btn_CTA));
        unifiedNV.setStarRatingView(unifiedNV.findViewById(R.id.aal_rb_Rate));

        ((TextView) unifiedNV.getHeadlineView()).setText(unifiedND.i());

        unifiedNV.getMediaView().setMediaContent(unifiedND.l());
        if (unifiedND.f() == null) {
            unifiedNV.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNV.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNV.getBodyView()).setText(unifiedND.f());
        }
        if (unifiedND.g() == null) {
            unifiedNV.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNV.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNV.getCallToActionView()).setText(unifiedND.g());
        }
        // With no rating value the RatingBar is removed from layout with GONE. Otherwise the value
        // is converted to float for setRating.
        if (unifiedND.p() == null) {
            unifiedNV.getStarRatingView().setVisibility(View.GONE);
        } else {
            Log.e(TAG, "setNativeAdView: " + unifiedND.p().floatValue());
            ((RatingBar) unifiedNV.getStarRatingView()).setRating(unifiedND.p().floatValue());
            unifiedNV.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Attached last so the SDK binds the ad to views that are already filled.
        unifiedNV.setNativeAd(unifiedND);
    }

    /**
     * Builds an adaptive AdMob banner for the given unit id and adds it to the container. The
     * config is read without a null check because showBannerAd only calls this after its own
     * check.
     */
    public void showAdmobBanner(ViewGroup viewGroup, String bannerId) {
        AdmobConfig admobConfig = config.getNetworks().getAdmob();

        if (admobConfig != null) {

            if (admobConfig.getEnabled() == 1) {

                if (bannerId != null && !bannerId.isEmpty()) {
                    Log.e(TAG, "showBanner: Banner Id: " + bannerId);

                    BaseAdView adView = new com.google.android.gms.ads.AdView(getContext());
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The size comes from the current context's screen width, so the context must
                    // be an Activity here.
                    com.google.android.gms.ads.AdSize adSize = getAdSize(getContext());

                    adView.setAdUnitId(bannerId);
                    adView.setAdSize(adSize);

                    // The load starts before the listener is set and before the view is attached.
                    // The listener only logs load success and failure.
                    adView.loadAd(adRequest);

                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void i() {
                            super.i();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                            super.onAdFailedToLoad(loadAdError);

                            try {
                                // The logging call sits in a try block because the catch below
                                // handles a JSONException; on that exception the stack trace is
                                // printed and the banner stays empty.
                                Log.e(TAG, "onAdFailedToLoad: Banner Failled. " + loadAdError.f());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void p() {
                            super.p();
                        }

                        @Override
                        public void q() {
                            super.q();
                            Log.e(TAG, "onAdLoaded: Banner Loaded Sucessfully");

                        }

                        @Override
                        public void t() {
                            super.t();
                        }

                        @Override
                        public void y() {
                            super.y();
                        }
                    });

                    // Appended without clearing the container, so each call adds another banner
                    // view.
                    viewGroup.addView(adView);
                }
            }
        }
    }

    /**
     * Shows the head of the AdMob native queue and then, while the queue holds three or fewer ads,
     * requests one more. Nothing happens without a container.
     */
    public void showAdmobNativeAd(ViewGroup viewGroup, String nativeId, boolean isSmall) {
        AdmobConfig admobConfig = config.getNetworks().getAdmob();
        if (admobConfig != null) {

            if (admobConfig.getEnabled() == 1) {

                if (nativeId != null && !nativeId.isEmpty()) {

                    if (viewGroup != null) {

                        if (admobNativeAds != null && admobNativeAds.size() != 0) {
                            Log.e(TAG, "showAdmobNativeAd: Size " + admobNativeAds.size());
                            com.google.android.gms.ads.nativead.NativeAd unifiedND = admobNativeAds.get(0);
                            // Removed before inflating, so an ad already handed to a view is never
                            // returned by a later call.
                            admobNativeAds.remove(0);

                            Log.e(TAG, "showAdmobNativeAd: Size After Remove: " + admobNativeAds.size());

                            if (isSmall) {
                                inflateAdmobSmallNative(unifiedND, viewGroup);
                            } else {
                                inflateAdmobNative(unifiedND, viewGroup);
                            }
                        }

                        // Refill the queue of preloaded native ads
                        if (!nativeLoadingDisabled) {
                            // Refills even when nothing was shown because the queue was empty. For
                            // example, a queue of 2 drops to 1 after showing, passes the size
                            // check and gets one more ad requested.
                            if (admobNativeAds != null && admobNativeAds.size() <= 3) {

                                AdLoader.Builder builder = new AdLoader.Builder(getContext(), nativeId);
                                AdLoader adLoader = builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {

                                    @Override
                                    public void onNativeAdLoaded(@NonNull final com.google.android.gms.ads.nativead.NativeAd nativead) {

                                        Log.e("Ads", "onNativeAdLoaded: Load Complete");

                                        // Loaded ads are appended to the end, so they are shown in
                                        // arrival order.
                                        admobNativeAds.add(nativead);

                                        Log.e(TAG, "onNativeAdLoaded: " + admobNativeAds.size());

                                    }
                                }).withAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);

                                        Log.e("Ads", "onAdFailedToLoad: " + loadAdError.d());
                                        try {
                                            Log.e("Ads", "onAdFailedToLoad: Native:  " + loadAdError.f());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).withAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);

                                        Log.e("Ads", "onAdFailedToLoad: " + loadAdError.d());
                                    }
                                }).build();

                                // loadAd asks for a single ad per call, so the queue grows by at
                                // most one here.
                                adLoader.loadAd(new AdRequest.Builder().build());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests two AdMob native ads into the queue without showing anything. Each ad arrives
     * separately through onNativeAdLoaded and is appended, so the queue may get both, one or none.
     */
    public void preloadAdmobNative(final String nativeId) {
        // The config is read without a null check. showNativeAd only calls this after its own
        // check.
        AdmobConfig admobConfig = config.getNetworks().getAdmob();
        if (admobConfig != null) {

            if (admobConfig.getEnabled() == 1) {

                if (nativeId != null && !nativeId.isEmpty()) {
                    AdLoader.Builder builder = new AdLoader.Builder(getContext(), nativeId);
                    AdLoader adLoader = builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {

                        @Override
                        public void onNativeAdLoaded(@NonNull final com.google.android.gms.ads.nativead.NativeAd nativead) {

                            admobNativeAds.add(nativead);

                        }
                    }).withAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);

                            Log.e("Ads", "onAdFailedToLoad: " + loadAdError.d());
                            try {
                                Log.e("Ads", "onAdFailedToLoad: Native:  " + loadAdError.f());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }).withAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);

                            Log.e("Ads", "onAdFailedToLoad: " + loadAdError.d());
                        }
                    }).build();

                    // The second argument asks for two ads in one request.
                    adLoader.loadAds(new AdRequest.Builder().build(), 2);
                }
            }
        }
    }

    /**
     * Routes a banner request to the configured platform after checking the status flag. AdMob
     * matching ignores case, and the matching network must be enabled with a non-empty id.
     */
    public void showBannerAd(ViewGroup viewGroup, String admobBannerId, String fbBannerId) {

        Log.e(TAG, "showBannerAd: Show Banner Ads");

        if (config != null) {
            if (config.getAppSettings() != null) {

                if (config.getAppSettings().getStatus() != 1) {
                    // ads are disabled
                    return;
                }

                // An AdMob platform with the AdMob section disabled or missing ends without a
                // banner, because no other branch is tried.
                if (config.getNetworks() != null && config.getAppSettings().getPlatform().equalsIgnoreCase(ADMOB_NETWORK)) {
                    if (config.getNetworks().getAdmob() != null) {

                        if (config.getNetworks().getAdmob().getEnabled() == 1) {
                            // admob is enabled

                            if (admobBannerId != null && !admobBannerId.isEmpty()) {

                                Log.e(TAG, "showBanner: Display Admob Banner");
                                showAdmobBanner(viewGroup, admobBannerId);
                            }
                            // This return is reached only when AdMob is enabled, whether or not
                            // the id was present.
                            return;

                        }
                    }

                } else if (config.getNetworks() != null && config.getAppSettings().getPlatform().equalsIgnoreCase(FACEBOOK_NETWORK)) {
                    //load facebook ads
                    if (config.getNetworks().getFacebook() != null) {

                        // Facebook is matched ignoring case here, unlike the Facebook branches of
                        // showNativeAd and loadFullscreenAds.
                        if (config.getNetworks().getFacebook().getEnabled() == 1) {

                            if (fbBannerId != null && !fbBannerId.isEmpty()) {

                                Log.e(TAG, "showBanner: Display Fb Banner");
                                showFbBanner(viewGroup, fbBannerId);
                            }
                        }
                    }

                    return;
                }

            }
        }
    }

    /**
     * Like showFullScreenAd, but an interstitial is shown only on every n-th call of each kind,
     * with n given as a parameter that shadows the static adsFrequency. Skipped calls complete
     * right away.
     */
    public void showFullScreenAdCounted(final FullScreenCallback callback, boolean isNative, int adsFrequency) {

        if (isNative) {
            // Native and non-native calls keep separate counters, so one kind's calls never shift
            // the other kind's schedule.
            nativeCount++;
            Log.e(TAG, "showFullScreenAd: count: " + nativeCount);
        } else {
            fullScreenCount++;
            Log.e(TAG, "showFullScreenAd: count: " + fullScreenCount);
        }

        int frequency = adsFrequency;

        if (isNative) {
            // With frequency 2, calls count 0 (show), 1 (skip), 2 (show), 3 (skip). Frequency 0
            // passes every call. The counters are not reset after an ad, so the schedule depends
            // only on call count.
            if (!(frequency == 0 || (nativeCount % frequency == 0))) {
                callback.onComplete();
                return;
            }
        } else {

            if (!(frequency == 0 || (fullScreenCount % frequency == 0))) {
                callback.onComplete();
                return;
            }
        }

        // From here on the flow matches showFullScreenAd, except that neither callback touches
        // backAdCount.
        if (admobInterstitial != null && config != null) {
            if (config.getAppSettings().getPlatform().equalsIgnoreCase(ADMOB_NETWORK)) {

                admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void a() {
                        super.a();
                    }

                    @Override
                    public void b() {
                        super.b();
                        Log.e(TAG, "onAdDismissedFullScreenContent: Fullscreen Dismissed");

                        // The spent ad is cleared before the reload so a quick repeat call cannot
                        // show it again.
                        admobInterstitial = null;
                        loadFullscreenAds(admobInterstitialId, fbInterstitialId);

                        callback.onComplete();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);

                        Log.e(TAG, "onAdFailedToShowFullScreenContent: " + adError.d());

                        // A show failure completes the caller without requesting a new load. The
                        // cleared-field reload happens only on dismissal.
                        callback.onComplete();
                    }

                    @Override
                    public void d() {
                        super.d();
                    }

                    @Override
                    public void e() {
                        super.e();
                    }
                });

                admobInterstitial.show((Activity) getContext());

                return;
            }
        }

        // isAdLoaded is required because the field is assigned when the load starts, before it is
        // ready.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded() && config != null) {
            if (config.getAppSettings().getPlatform().equalsIgnoreCase(FACEBOOK_NETWORK)) {


                InterstitialAdListener adListener = new AbstractAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        super.onAdClicked(ad);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        super.onError(ad, adError);
                        Log.e(TAG, "onError: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);

                        // The caller is completed before the field is cleared and the replacement
                        // load is requested.
                        callback.onComplete();
                        fbInterstitial = null;
                        loadFullscreenAds(admobInterstitialId, fbInterstitialId);

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        super.onInterstitialDisplayed(ad);
                    }
                };

                fbInterstitial.buildLoadAdConfig().withAdListener(adListener);
                fbInterstitial.show();

                return;
            }
        }

        // With no ready ad for the configured platform, a load is requested for a later call and
        // the caller continues at once.
        Log.e(TAG, "showFullScreenAd: Else");
        loadFullscreenAds(admobInterstitialId, fbInterstitialId);
        callback.onComplete();
    }

}
