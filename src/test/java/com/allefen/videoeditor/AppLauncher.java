/*
 * Drives a launch from the package's launcher intent through the splash screen to the screen it
 * opens. Each screen's visible texts and list rows are printed, and the last screen is saved as a
 * PNG. start builds the activity an intent names, lets pending work run, sizes its window to the
 * configured display and prints its view tree. print walks the shown views and hands each
 * RecyclerView row to collect. The splash is moved on by firing its video's completion listener
 * through the shadow VideoView, and the intent it then starts is launched in turn.
 */
package com.allefen.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import configserver.ConfigServer;

/**
 * Starts the app as its launcher would, under Robolectric: the config server stand-in is up,
 * the splash video plays out, and each screen reached is printed; the last one is saved as
 * target/last-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // try-with-resources closes the server even if launching throws.
        try (ConfigServer server = TestSupport.startConfigServer(TestSupport.CONFIG_DIR)) {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.allefen.videoeditor");
            Activity activity = start(intent);
            VideoView splashVideo = activity.findViewById(R.id.videoView);
            // Runs pending work until the splash video is visible or the splash has already asked
            // to open another screen.
            TestSupport.idleUntil(() -> splashVideo.isShown() || shadowOf(activity).peekNextStartedActivity() != null);
            System.out.println("  plays " + shadowOf(splashVideo).getVideoURIString());
            // Calling the completion listener directly moves the splash on as if the video had
            // ended. The new MediaPlayer only fills the listener's argument.
            shadowOf(splashVideo).getOnCompletionListener().onCompletion(new MediaPlayer());
            Intent next = shadowOf(activity).getNextStartedActivity();
            // If the splash started nothing, the splash itself is the screen that gets saved.
            Activity last = next == null ? activity : start(next);
            save(last);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The intent's component names the class to build, and the cast is unchecked, hence the
        // suppression.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Pending work runs before layout so that views filled in later are measured and printed.
        TestSupport.idle();
        layout(root);
        System.out.println(type.getSimpleName() + (activity.getTitle() == null ? "" : " (" + activity.getTitle() + ")"));
        print(root);
        return activity;
    }

    private static void layout(View root) {
        // The width and height set here are what save uses for its bitmap, and createBitmap
        // rejects a size of 0.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /** The texts shown outside lists, then each list with its rows' texts. */
    private static void print(View view) {
        // isShown is false for a hidden view and for anything under a hidden parent, so whole
        // hidden branches are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            // The row count comes from the adapter. It can exceed the rows printed below, which
            // are only the children currently laid out.
            System.out.println("  list " + view.getResources().getResourceEntryName(view.getId()) + ": " + list.getAdapter().getItemCount() + " rows");
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collect(list.getChildAt(i), texts);
                // Rows with no visible text still get a line, so every laid-out row is accounted
                // for.
                System.out.println("    " + (texts.isEmpty() ? "(row without text)" : String.join(" | ", texts)));
            }
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // Hidden text views and empty texts are dropped, so blank labels add no empty fields.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and ARGB_8888 keeps full color and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/last-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/last-screen.png");
    }
}
