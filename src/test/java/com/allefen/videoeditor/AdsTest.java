/*
 * Checks under Robolectric how AdsManager reads the stored ads config and picks between the Admob
 * and Facebook platforms for banner, native, interstitial and app-open ads. Each test starts from
 * reset ad state. withConfig then changes only status, platform, the per-network enabled flags and
 * frequency in the shipped config, stores it and fetches the manager. The tests expect loads and
 * full-screen dismissals to complete only during idle. Checking a counter before and after idle
 * therefore tells a callback that runs at once from one that waits for a shown ad.
 */
package com.allefen.videoeditor;

import static com.allefen.videoeditor.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.videoeditor.adsinit.AdsManager;
import com.allefen.videoeditor.application.VideoMakerApplication;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;
    private LinearLayout container;
    private final AtomicInteger completed = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // The AdsManager fields read here are static and outlive a single test, so ad state is
        // reset first to keep cases apart.
        TestSupport.resetAds();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Ads are placed into this unattached layout, and its child count tells whether anything
        // was shown.
        container = new LinearLayout(activity);
    }

    /** The shipped config with these settings, stored as the splash stores it; then the manager reads it. */
    private AdsManager withConfig(int status, String platform, int admobEnabled, int fbEnabled, int frequency) throws Exception {
        JsonObject config = TestSupport.shippedConfig();
        config.getAsJsonObject("appSettings").addProperty("status", status);
        config.getAsJsonObject("appSettings").addProperty("platform", platform);
        config.getAsJsonObject("adsData").getAsJsonObject("admob").addProperty("enabled", admobEnabled);
        config.getAsJsonObject("adsData").getAsJsonObject("facebook").addProperty("enabled", fbEnabled);
        config.getAsJsonObject("frequencyConfig").addProperty("frequency", frequency);
        TestSupport.storeConfig(config);
        // The manager is fetched only after the config is stored. The first test shows the stored
        // values already copied into AdsManager's static fields once this returns.
        return AdsManager.getInstance(activity);
    }

    private String text(int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    private String bannerText() {
        // A banner is expected as the container's first child, with its label as that banner's
        // first child.
        return ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aStoredConfigIsCopiedAndAdmobWinsWhenBothAreEnabled() throws Exception {
        withConfig(1, "Admob", 1, 1, 2);
        // Apart from frequency, the values asserted here come unchanged from the shipped config.
        assertEquals(2, AdsManager.adsInterval);
        assertEquals(3, AdsManager.adsCount);
        assertEquals("1.0", AdsManager.adsVersion);
        assertEquals(2, AdsManager.adsFrequency);
        assertEquals("admob-banner", AdsManager.admobBannerId);
        assertEquals("fb-native-banner", AdsManager.fbNativeBannerId);
        // Both networks are enabled and the platform is Admob, yet only MobileAds ends up
        // initialized.
        assertTrue(MobileAds.isInitialized());
        assertFalse(AudienceNetworkAds.isInitialized(activity));
    }

    @Test
    public void onlyFacebookEnabledInitializesAudienceNetwork() throws Exception {
        // Admob disabled and Facebook enabled: only Audience Network is started.
        withConfig(1, "Facebookaudiencenetwork", 0, 1, 2);
        assertFalse(MobileAds.isInitialized());
        assertTrue(AudienceNetworkAds.isInitialized(activity));
    }

    @Test
    public void aStatusOtherThanOneShowsAndLoadsNothing() throws Exception {
        // Status 0 turns ads off: the banner id is left empty, and no show or load call adds a
        // view.
        AdsManager manager = withConfig(0, "Admob", 1, 1, 2);
        assertEquals("", AdsManager.admobBannerId);
        manager.showBannerAd(container, "admob-banner", "fb-banner");
        manager.showNativeAd(container, "admob-native", "fb-native", false);
        manager.loadFullscreenAds("admob-interstitial", "fb-interstitial");
        // Native ads are shown from a preload, so the call after idle is the one that would add a
        // view if loading had happened.
        idle();
        manager.showNativeAd(container, "admob-native", "fb-native", false);
        assertEquals(0, container.getChildCount());
        // With ads off, the full-screen callback still runs at once, so the caller's flow goes on.
        manager.showFullScreenAd(completed::incrementAndGet);
        assertEquals(1, completed.get());
    }

    @Test
    public void withoutAStoredConfigNothingIsShownAndCallbacksRunAtOnce() {
        AdsManager manager = AdsManager.getInstance(activity);
        manager.showBannerAd(container, "admob-banner", "fb-banner");
        // With no config stored at all, the counted full-screen call also runs its callback
        // synchronously.
        manager.showFullScreenAdCounted(completed::incrementAndGet, false, 0);
        assertEquals(0, container.getChildCount());
        assertEquals(1, completed.get());
        assertEquals(null, VideoMakerApplication.Companion.getInstance().getAdsConfig());
    }

    @Test
    public void theBannerOfTheConfiguredPlatformIsAdded() throws Exception {
        // Both network ids are passed, and the platform value picks which one is used. The
        // banner's class and its label show the choice.
        withConfig(1, "Admob", 1, 1, 2).showBannerAd(container, AdsManager.admobBannerId, AdsManager.fbBannerId);
        idle();
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals("Ad · admob-banner", bannerText());

        // Reset and clear before switching platform so the Admob banner and its state don't carry
        // over.
        TestSupport.resetAds();
        container.removeAllViews();
        withConfig(1, "Facebookaudiencenetwork", 1, 1, 2).showBannerAd(container, AdsManager.admobBannerId, AdsManager.fbBannerId);
        idle();
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals("Ad · fb-banner", bannerText());
    }

    @Test
    public void aDisabledNetworkShowsNothing() throws Exception {
        // Platform Admob with Admob disabled shows nothing, even though Facebook is enabled, so
        // the other network is not used in its place.
        AdsManager manager = withConfig(1, "Admob", 0, 1, 2);
        manager.showBannerAd(container, "admob-banner", "fb-banner");
        manager.showNativeAd(container, "admob-native", "fb-native", false);
        idle();
        manager.showNativeAd(container, "admob-native", "fb-native", false);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeAdsArePreloadedThenInflatedWithTheirTexts() throws Exception {
        AdsManager manager = withConfig(1, "Admob", 1, 1, 2);
        // A null container only starts loading. idle lets the load finish, so the next call has an
        // ad to inflate.
        manager.showNativeAd(null, AdsManager.admobNativeId, AdsManager.fbNativeBannerId, false);
        idle();
        manager.showNativeAd(container, AdsManager.admobNativeId, AdsManager.fbNativeBannerId, false);
        assertEquals("Ad · admob-native", text(R.id.aal_tv_Heading));
        assertEquals("Sponsored content for admob-native", text(R.id.aal_tv_Body));
        assertEquals("Open", text(R.id.aal_btn_CTA));
        assertEquals(View.VISIBLE, container.findViewById(R.id.ad_app_icon).getVisibility());
        // The same preloaded ad is shown again with the last flag true, and its rating bar is
        // expected at 4.0.
        manager.showNativeAd(container, AdsManager.admobNativeId, AdsManager.fbNativeBannerId, true);
        assertEquals(4.0f, ((RatingBar) container.findViewById(R.id.aal_rb_Rate)).getRating(), 0f);

        TestSupport.resetAds();
        manager = withConfig(1, "Facebookaudiencenetwork", 1, 1, 2);
        // The Facebook native path follows the same preload-then-show order but fills a different
        // layout, with its own view ids.
        manager.showNativeAd(container, "admob-native", "fb-native", false);
        idle();
        manager.showNativeAd(container, "admob-native", "fb-native", false);
        assertEquals("Ad · fb-native", text(R.id.native_ad_title));
        assertEquals("Open", text(R.id.native_ad_call_to_action));
    }

    @Test
    public void aLoadedInterstitialRunsTheCallbackWhenDismissedAndFrequencySkips() throws Exception {
        AdsManager manager = withConfig(1, "Admob", 1, 1, 2);
        manager.loadFullscreenAds(AdsManager.admobInterstitialId, AdsManager.fbInterstitialId);
        idle();
        // With frequency 2, the first call shows the loaded ad, so the callback waits until the ad
        // is dismissed during idle.
        manager.showFullScreenAdCounted(completed::incrementAndGet, false, 2);
        assertEquals(0, completed.get());
        idle();
        assertEquals(1, completed.get());
        // The next call falls in a skipped slot and runs the callback at once.
        manager.showFullScreenAdCounted(completed::incrementAndGet, false, 2);
        assertEquals(2, completed.get());
        // The third call shows an ad again and waits, with no new load call before it. Frequency 2
        // thus shows on the first call and on every second call after.
        manager.showFullScreenAdCounted(completed::incrementAndGet, false, 2);
        assertEquals(2, completed.get());
        idle();
        assertEquals(3, completed.get());
    }

    @Test
    public void facebookInterstitialIsHeardThroughItsLoadConfigListener() throws Exception {
        // Frequency 0 with the Facebook platform: the interstitial loaded through Audience Network
        // holds the callback until idle.
        AdsManager manager = withConfig(1, "Facebookaudiencenetwork", 1, 1, 0);
        manager.loadFullscreenAds(AdsManager.admobInterstitialId, AdsManager.fbInterstitialId);
        idle();
        manager.showFullScreenAd(completed::incrementAndGet);
        assertEquals(0, completed.get());
        idle();
        assertEquals(1, completed.get());
    }

    @Test
    public void everyFrequencyThBackPressShowsTheAdThenFinishes() throws Exception {
        AdsManager manager = withConfig(1, "Admob", 1, 1, 2);
        manager.loadFullscreenAds(AdsManager.admobInterstitialId, AdsManager.fbInterstitialId);
        idle();
        // The first back press with ads enabled shows the loaded interstitial. The activity
        // therefore finishes only once that ad is dismissed during idle.
        AdsManager.handleBackAds(activity, true);
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());

        Activity second = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A second press, on a different activity, falls in the skipped slot of frequency 2 and
        // finishes at once, so the count is shared across activities.
        AdsManager.handleBackAds(second, true);
        assertTrue(second.isFinishing());

        Activity plain = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With false, back finishes immediately without involving ads.
        AdsManager.handleBackAds(plain, false);
        assertTrue(plain.isFinishing());
    }

    @Test
    public void aFrequencyOfZeroShowsOnEveryCall() throws Exception {
        AdsManager manager = withConfig(1, "Admob", 1, 1, 0);
        // Frequency 0 is checked over two rounds, each loading again and expecting the callback to
        // wait for dismissal.
        for (int call = 1; call <= 2; call++) {
            manager.loadFullscreenAds(AdsManager.admobInterstitialId, AdsManager.fbInterstitialId);
            idle();
            manager.showFullScreenAdCounted(completed::incrementAndGet, true, 0);
            assertEquals(call - 1, completed.get());
            idle();
            assertEquals(call, completed.get());
        }
    }

    @Test
    public void appOpenStepRunsTheCallbackAtOnceThenShowsALoadedAd() throws Exception {
        withConfig(1, "Admob", 1, 1, 2);
        VideoMakerApplication app = VideoMakerApplication.Companion.getInstance();
        // Nothing has been shown before, so the first call runs its callback at once.
        app.getAppOpenManager().showAdIfAvailable(completed::incrementAndGet);
        assertEquals(1, completed.get());
        idle();
        // By now an ad has loaded, so this call shows it and holds the callback until the ad is
        // dismissed during idle.
        app.getAppOpenManager().showAdIfAvailable(completed::incrementAndGet);
        assertEquals(1, completed.get());
        idle();
        assertEquals(2, completed.get());
    }
}
