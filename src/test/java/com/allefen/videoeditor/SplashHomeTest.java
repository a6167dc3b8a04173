/*
 * Drives SplashActivity, started from the package's launch intent, against a local ConfigServer
 * that serves the ads config from a folder. The splash requests the config, saves it in
 * AdsPreferences and in the application's AdsConfig, shows and plays the splash video, and opens
 * HomeActivity when the video completes. The tests cover the shipped config, a changed config run
 * twice, a failed request and no network at all. Ad state is cleared before each test, and the
 * server is closed after it.
 */
package com.allefen.videoeditor;

import static com.allefen.videoeditor.TestSupport.idle;
import static com.allefen.videoeditor.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.VideoView;

import com.allefen.videoeditor.adsinit.AdsConfig;
import com.allefen.videoeditor.adsinit.AdsManager;
import com.allefen.videoeditor.adsinit.AdsPreferences;
import com.allefen.videoeditor.application.VideoMakerApplication;
import com.allefen.videoeditor.ui.HomeActivity;
import com.allefen.videoeditor.ui.splash.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;

import configserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashHomeTest {
    /**
     * Stays null in tests that start no server, so tearDown checks for it.
     */
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    private ActivityController<SplashActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.allefen.videoeditor");
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /**
     * The video container becomes visible only after the config request finishes on another
     * thread, so the main looper is polled until that happens. The expected status 1 and platform
     * come from the served JSON.
     */
    private void splashToHome(String platform) throws Exception {
        SplashActivity splash = launch().get();
        AdsPreferences preferences = AdsPreferences.getInstance(splash);
        idleUntil(() -> splash.findViewById(R.id.rlVideoView).getVisibility() == View.VISIBLE);

        AdsConfig stored = VideoMakerApplication.Companion.getInstance().getAdsConfig();
        assertEquals(1, stored.getAppSettings().getStatus());
        assertEquals(platform, stored.getAppSettings().getPlatform());
        assertNotNull(preferences.getConfigJson());

        VideoView video = splash.findViewById(R.id.videoView);
        assertEquals("android.resource://com.allefen.videoeditor/" + R.raw.splash_video, shadowOf(video).getVideoURIString());
        // The completion listener is called directly, since no real playback happens under
        // Robolectric.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashStoresTheConfigPlaysTheVideoThenOpensHome() throws Exception {
        server = TestSupport.startConfigServer(TestSupport.CONFIG_DIR);
        splashToHome("Admob");
        // The interstitial id comes from the shipped config.
        assertEquals("admob-interstitial", AdsManager.admobInterstitialId);
    }

    @Test
    public void aSecondSplashOnAFacebookConfigStillOpensHome() throws Exception {
        JsonObject config = TestSupport.shippedConfig();
        // Switches the platform and disables the other network, then saves the file under the name
        // the server looks up: the package name plus ".json".
        config.getAsJsonObject("appSettings").addProperty("platform", "Facebookaudiencenetwork");
        config.getAsJsonObject("adsData").getAsJsonObject("admob").addProperty("enabled", 0);
        Path dir = Files.createTempDirectory("fb-config");
        Files.writeString(dir.resolve("com.allefen.videoeditor.json"), config.toString());
        server = TestSupport.startConfigServer(dir);
        splashToHome("Facebookaudiencenetwork");
        // The second run starts with the first run's config stored and its ad statics still set,
        // and it must still reach home.
        splashToHome("Facebookaudiencenetwork");
    }

    @Test
    public void aFailedRequestStoresNothingAndStillPlaysTheVideo() throws Exception {
        // An empty folder, so the config request fails; the video is still shown and nothing is
        // saved.
        server = TestSupport.startConfigServer(Files.createTempDirectory("no-config"));
        SplashActivity splash = launch().get();
        idleUntil(() -> splash.findViewById(R.id.rlVideoView).getVisibility() == View.VISIBLE);
        assertNull(AdsPreferences.getInstance(splash).getConfigJson());
    }

    @Test
    public void withoutANetworkTheVideoPlaysAtOnceAndAReturnGoesHome() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the video container is visible at once, without waiting for a
        // request.
        shadowOf(manager).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> controller = launch();
        SplashActivity splash = controller.get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rlVideoView).getVisibility());

        // Pausing and resuming, then draining the looper, starts HomeActivity without the video
        // completing.
        controller.pause().resume();
        idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
