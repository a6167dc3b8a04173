/*
 * Shared helpers for the Robolectric tests. They start the local config server and pass its URL to
 * the app through a system property, load the shipped JSON config, reset ad-related statics by
 * reflection, drain the main looper, and host an adapter in a laid-out RecyclerView. Tests call
 * resetAds in @Before, and they fetch rows through row(), which lays the list out again on every
 * call.
 */
package com.allefen.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.videoeditor.adsinit.AdsManager;
import com.allefen.videoeditor.adsinit.AdsPreferences;
import com.allefen.videoeditor.adsinit.RetrofitClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

/** What the tests share: the config server, a clean ads state, and a screen to hold a list. */
public final class TestSupport {
    /**
     * Resolved against the working directory of the test process; it holds the
     * com.allefen.videoeditor.json file that the server serves.
     */
    public static final Path CONFIG_DIR = Paths.get("stubs", "ads-config");

    private TestSupport() {
    }

    /** Starts the config server and points the keys stand-in at it. */
    public static ConfigServer startConfigServer(Path dir) throws Exception {
        ConfigServer server = new ConfigServer(dir);
        // Must be set before a splash sends its request. The property stays set for later tests in
        // the same JVM until it is overwritten.
        System.setProperty("videoeditor.adsPostUrl", server.url());
        return server;
    }

    /** The shipped config, to be varied by a test. */
    public static JsonObject shippedConfig() throws Exception {
        // The file is read and parsed on every call, so each test gets its own object to change.
        return JsonParser.parseString(Files.readString(CONFIG_DIR.resolve("com.allefen.videoeditor.json"))).getAsJsonObject();
    }

    /** Forgets what earlier tests left in the app's singletons and the ad stand-ins. */
    public static void resetAds() throws Exception {
        // Each static, non-final AdsManager field whose name does not end in "_NETWORK" is reset
        // to its type's empty value: "" for String, 0 for int, false for boolean, and null for
        // other types.
        for (Field field : AdsManager.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getName().endsWith("_NETWORK")) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            field.set(null, type == String.class ? "" : type == int.class ? (Object) 0 : type == boolean.class ? false : null);
        }
        // This must come after the loop, which would otherwise leave backAdCount at 0.
        setStatic(AdsManager.class, "backAdCount", -1);
        // Clearing the singletons makes the next getInstance call build a fresh instance instead
        // of reusing one from an earlier test.
        setStatic(AdsPreferences.class, "instance", null);
        setStatic(RetrofitClient.class, "instance", null);
        // Clears the SDKs' private initialized flags so that their initialization runs again.
        setStatic(com.google.android.gms.ads.MobileAds.class, "initialized", false);
        setStatic(com.facebook.ads.AudienceNetworkAds.class, "initialized", false);
    }

    /**
     * Saves the config as if a splash had fetched it; HomeTest uses this to make the studio
     * adapter add ad rows.
     */
    public static void storeConfig(JsonObject config) {
        AdsPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveAdsResponse(config.toString());
    }

    /**
     * Throws NoSuchFieldException if the class declares no field with that name.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs every task that is due on the paused main looper.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads post. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 s. Each pass sleeps 10 ms so other threads can post their results,
        // then drains the looper and checks again.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** A copy of the test video under the given folder. */
    public static File copySample(File dir, String name) throws Exception {
        File file = new File(dir, name);
        // Files.copy fails if the target already exists, and the folder must already exist.
        Files.copy(Paths.get("src", "test", "resources", "sample.mp4"), file.toPath());
        return file;
    }

    /** A visible screen holding the adapter's list, laid out so that its rows are bound. */
    public static RecyclerView showList(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        return list;
    }

    public static void layout(View view) {
        idle();
        // The width is exactly 1080 px and the height at most 4000 px. Only rows that fit in that
        // height are bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    public static View row(RecyclerView list, int position) {
        layout(list);
        // Returns null for a position that is not laid out, so itemView would then throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
