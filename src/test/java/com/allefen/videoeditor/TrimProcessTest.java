/*
 * Tests trimming end to end under Robolectric, using a sample copy whose 10000 ms duration and
 * eight frames are faked through ShadowMediaMetadataRetriever. The trim tests open
 * TrimVideoActivity, or build CropVideoTimeView and VideoControllerView directly, and lay them out
 * with drawn(). They then send synthetic touches through touch() and check listener reports,
 * player state, toasts and the Intent sent to ProcessVideoActivity. The processing tests start
 * ProcessVideoActivity with the same extras that Intent carries and wait for its status text or
 * for it to finish. They then read the studio directory, the cut file's movie header and
 * HomeActivity's list. setUp runs before each test, so every view reads the faked metadata.
 */
package com.allefen.videoeditor;

import static com.allefen.videoeditor.TestSupport.idle;
import static com.allefen.videoeditor.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.videoeditor.adapter.AllMyStudioAdapter;
import com.allefen.videoeditor.custom_view.CropVideoTimeView;
import com.allefen.videoeditor.custom_view.VideoControllerView;
import com.allefen.videoeditor.ui.HomeActivity;
import com.allefen.videoeditor.ui.process_video.ProcessVideoActivity;
import com.allefen.videoeditor.ui.trim_video.TrimVideoActivity;
import com.allefen.videoeditor.utils.StorageUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrimProcessTest {
    /**
     * The per-test input copy; every path extra and every faked metadata entry is keyed by its
     * absolute path.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds();
        // A new temporary directory per test keeps each test's input copy apart from the others.
        video = TestSupport.copySample(Files.createTempDirectory("input").toFile(), "input.mp4");
        // The duration is a millisecond count given as a string, as METADATA_KEY_DURATION is;
        // 10000 is the endTime the first test expects when no handle is moved.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        for (int i = 0; i < 8; i++) {
            // Frame times are microseconds spread evenly over the 10 s: i = 1 gives 1_250_000 and
            // i = 7 gives 8_750_000, and multiplying before dividing keeps the long arithmetic
            // exact.
            ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 10_000_000L * i / 8, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * Sends one single-pointer event at height 10, which lies inside the 40 px the tests give
     * their views, with both timestamps taken now; recycle() returns the pooled event after
     * dispatch is done with it.
     */
    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Measures with exact specs, lays out at the origin and draws into an offscreen bitmap, so
     * whatever the view works out in measure, layout or draw is ready before any touch arrives.
     */
    private static void drawn(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    private TrimVideoActivity openTrim() {
        // The trim screen reads its input from the "VideoPath" extra, not the "path" extra the
        // processing screen uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimVideoActivity.class).putExtra("VideoPath", video.getAbsolutePath());
        TrimVideoActivity trim = Robolectric.buildActivity(TrimVideoActivity.class, intent).setup().get();
        // Lays out the whole window so later getWidth() calls in the tests see laid-out sizes.
        TestSupport.layout(trim.getWindow().getDecorView());
        return trim;
    }

    @Test
    public void trimShowsTheVideoAndHandsTheRangeToProcessing() throws Exception {
        // The config is stored before the activity is built, because the banner it shows follows
        // from that config.
        TestSupport.storeConfig(TestSupport.shippedConfig());
        TrimVideoActivity trim = openTrim();
        idle();
        assertEquals("Trim video", trim.getSupportActionBar().getTitle().toString());
        // The banner stubs add their label from a task posted to the main looper, which is why
        // this check comes after idle(); child 0 of the container is the ad view and its child 0
        // is that label.
        ViewGroup banner = trim.findViewById(R.id.include_BannerContainer).findViewById(R.id.lba_ll_Banner);
        // The stub label is "Ad · " plus the unit id, so this text shows which network and unit
        // the stored config led to.
        assertEquals("Ad · admob-banner", ((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getText().toString());

        SimpleExoPlayer player = TrimVideoActivity.getPlayer(trim);
        // Playback starts paused; the same button then starts it and shows the pause icon, and a
        // tap on bgView pauses it again.
        assertFalse(player.getPlayWhenReady());
        trim.findViewById(R.id.buttonPlayAndPause).performClick();
        idle();
        assertTrue(player.getPlayWhenReady());
        assertEquals(R.drawable.ic_pause, shadowOf(((android.widget.ImageView) trim.findViewById(R.id.buttonPlayAndPause)).getDrawable()).getCreatedFromResId());
        trim.findViewById(R.id.bgView).performClick();
        idle();
        assertFalse(player.getPlayWhenReady());

        VideoControllerView seekBar = trim.findViewById(R.id.videoControllerView);
        // Redraws the bar at the size the window layout gave it, so it has its geometry before
        // being touched.
        drawn(seekBar, seekBar.getWidth(), seekBar.getHeight());
        // At 55 % of the bar, a bar with no inset would give about 5500 ms; the test only demands
        // more than 1000 ms.
        float x = seekBar.getWidth() * 0.55f;
        touch(seekBar, MotionEvent.ACTION_DOWN, x);
        // This is read between DOWN and UP, so the player must already have seeked while the
        // finger is still down.
        long whileDragging = player.getCurrentPosition();
        touch(seekBar, MotionEvent.ACTION_UP, x);
        assertTrue(whileDragging > 1000);
        // The release must leave the position within 1 ms of where dragging put it; the long
        // arguments widen to the double overload.
        assertEquals(player.getCurrentPosition(), whileDragging, 1);

        // No handle was moved, so the whole video, 0 to 10000 ms, is handed over.
        trim.findViewById(R.id.buttonTrimVideo).performClick();
        idle();
        Intent process = shadowOf(trim).getNextStartedActivity();
        assertEquals(ProcessVideoActivity.class.getName(), process.getComponent().getClassName());
        // 1004 is the same action code the processing tests start ProcessVideoActivity with.
        assertEquals(1004, process.getIntExtra("action", 0));
        assertEquals(video.getAbsolutePath(), process.getStringExtra("path"));
        assertEquals(0, process.getIntExtra("startTime", -1));
        assertEquals(10000, process.getIntExtra("endTime", -1));
    }

    @Test
    public void aRangeShorterThanFiveSecondsIsRefused() {
        TrimVideoActivity trim = openTrim();
        CropVideoTimeView strip = trim.findViewById(R.id.cropTimeView);
        // This simplifies to 38 dp, the inset on each side of the strip's usable width; with
        // density 1 and a 400 px strip, left is 38 and stripWidth is 324.
        float left = (strip.getWidth() - (strip.getWidth() - 76 * trim.getResources().getDisplayMetrics().density)) / 2;
        float stripWidth = strip.getWidth() - 2 * left;
        // DOWN at the right end takes the end handle, and moving it to 45 % leaves roughly 0 to
        // 4500 ms, under the 5 s minimum.
        touch(strip, MotionEvent.ACTION_DOWN, left + stripWidth);
        touch(strip, MotionEvent.ACTION_MOVE, left + stripWidth * 0.45f);
        touch(strip, MotionEvent.ACTION_UP, left + stripWidth * 0.45f);
        trim.findViewById(R.id.buttonTrimVideo).performClick();
        assertEquals("Minimum time is 5 s", ShadowToast.getTextOfLatestToast());
        // A refused range starts no Intent at all.
        assertNull(shadowOf(trim).getNextStartedActivity());
    }

    @Test
    public void handlesGiveTimesInProportionAndStayInOrder() {
        CropVideoTimeView strip = new CropVideoTimeView(RuntimeEnvironment.getApplication(), null);
        List<String> heard = new ArrayList<>();
        strip.setOnChangeListener(new CropVideoTimeView.OnCropChangeListener() {
            // The casts cut each reported float time down to whole milliseconds for comparison.
            public void onStartMoving(float time) { heard.add("startMoving " + (int) time); }
            public void onStartMoved(float time) { heard.add("startMoved " + (int) time); }
            public void onEndMoving(float time) { heard.add("endMoving " + (int) time); }
            public void onEndMoved(float time) { heard.add("endMoved " + (int) time); }
        });
        strip.loadVideo(video.getAbsolutePath(), 200);
        drawn(strip, 300, 40);
        // The expected times fit 50 ms per pixel from x = 50 on this 300 px strip. DOWN at 90
        // reports 2000, so a DOWN already reports the time under the finger rather than the
        // handle's old time.
        touch(strip, MotionEvent.ACTION_DOWN, 90);
        // Dragging to -50, left of the strip, clamps the start to 0; UP then reports startMoved
        // with that final time.
        touch(strip, MotionEvent.ACTION_MOVE, -50);
        touch(strip, MotionEvent.ACTION_UP, -50);
        // DOWN at 310, right of the strip, takes the end handle at 10000; moving to 150 gives (150
        // - 50) × 50 = 5000.
        touch(strip, MotionEvent.ACTION_DOWN, 310);
        touch(strip, MotionEvent.ACTION_MOVE, 150);
        touch(strip, MotionEvent.ACTION_UP, 150);
        // DOWN at 60 takes the start handle again at 500. The drag to 200 would mean 7500 but
        // stops at the end handle's 5000, which keeps start no later than end.
        touch(strip, MotionEvent.ACTION_DOWN, 60);
        touch(strip, MotionEvent.ACTION_MOVE, 200);
        touch(strip, MotionEvent.ACTION_UP, 200);
        assertArrayEquals(new String[]{"startMoving 2000", "startMoving 0", "startMoved 0",
                "endMoving 10000", "endMoving 5000", "endMoved 5000",
                "startMoving 500", "startMoving 5000", "startMoved 5000"}, heard.toArray());
    }

    @Test
    public void theSeekBarReportsItsShareWhileMovingAndMillisecondsOnRelease() {
        VideoControllerView seekBar = new VideoControllerView(RuntimeEnvironment.getApplication());
        List<Float> moved = new ArrayList<>();
        List<Integer> finished = new ArrayList<>();
        seekBar.setOnChangeListener(new VideoControllerView.OnChangeListener() {
            // Progress arrives as a percentage of the bar; only the release is reported in
            // milliseconds.
            public void onProgressChanged(float percent) { moved.add(percent); }
            public void onSeekFinished(int position) { finished.add(position); }
        });
        // The maximum must be set before the touches, since the release turns the share into
        // milliseconds of it.
        seekBar.setMaxDuration(90_000);
        // the bar sits 200 px in from the screen's left edge
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.setPadding(200, 0, 0, 0);
        parent.addView(seekBar);
        // The child gets FrameLayout's default match-parent params, so the bar spans x = 200 to
        // 600 and parent touches reach it shifted by -200.
        drawn(parent, 600, 40);
        // 202 lands 2 px into the bar, and a tap there produces neither callback.
        touch(parent, MotionEvent.ACTION_DOWN, 202);
        touch(parent, MotionEvent.ACTION_UP, 202);
        assertTrue(moved.isEmpty() && finished.isEmpty());
        touch(parent, MotionEvent.ACTION_DOWN, 450);
        // x = 200 is the bar's left edge, so the second progress report is 0.
        touch(parent, MotionEvent.ACTION_MOVE, 200);
        touch(parent, MotionEvent.ACTION_UP, 450);
        float share = moved.get(0);
        assertTrue(share > 0 && share < 100);
        assertEquals(0f, moved.get(1), 0f);
        // The release is at 450 again, so it converts the DOWN's share; a share of 40 would give
        // Math.round(36000f) = 36000.
        assertEquals(Math.round(90_000 * share / 100), (int) finished.get(0));
    }

    @Test
    public void processingCutsTheRangeIntoAStudioVideoThatHomeLists() throws Exception {
        // Asks for action 1004 over 2000 to 7000 ms, which is a 5 s cut.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessVideoActivity.class)
                .putExtra("action", 1004).putExtra("path", video.getAbsolutePath()).putExtra("startTime", 2000).putExtra("endTime", 7000);
        ProcessVideoActivity process = Robolectric.buildActivity(ProcessVideoActivity.class, intent).setup().get();
        TextView status = process.findViewById(R.id.processStatus);
        // The save completes after setup() returns, so the test waits until the status text begins
        // with "Video saved".
        idleUntil(() -> status.getText().toString().startsWith("Video saved"));

        // Exactly one file, the new cut, must be in the studio directory.
        File[] made = new File(StorageUtils.INSTANCE.getStudioDir()).listFiles();
        assertEquals(1, made.length);
        // try-with-resources closes the IsoFile once the header has been read.
        try (IsoFile iso = new IsoFile(made[0].getAbsolutePath())) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // Duration over timescale gives seconds, and 7000 - 2000 ms must come out as 5.0 s
            // within 0.01.
            assertEquals(5.0, (double) header.getDuration() / header.getTimescale(), 0.01);
        }
        // A fresh HomeActivity must list the new file, and the test expects it at index 1 of the
        // studio adapter's items.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AllMyStudioAdapter studio = (AllMyStudioAdapter) ((RecyclerView) home.findViewById(R.id.studioListView)).getAdapter();
        assertEquals(made[0].getAbsolutePath(), studio.getMItemList().get(1).getPath());
    }

    @Test
    public void anUnknownActionOrAnUnreadableVideoIsToldAndTheScreenCloses() throws Exception {
        // An action other than 1004 ends the screen during setup() itself, with no waiting.
        ProcessVideoActivity unknown = Robolectric.buildActivity(ProcessVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProcessVideoActivity.class).putExtra("action", 7)).setup().get();
        assertTrue(unknown.isFinishing());
        assertEquals("Unknown action", ShadowToast.getTextOfLatestToast());

        // empty: text in its place reads as a box of gigabytes, which the parser allocates first
        File notAVideo = File.createTempFile("notes", ".mp4");
        // Same action and a range of 6 s, but the file holds no video.
        ProcessVideoActivity broken = Robolectric.buildActivity(ProcessVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProcessVideoActivity.class).putExtra("action", 1004)
                        .putExtra("path", notAVideo.getAbsolutePath()).putExtra("startTime", 0).putExtra("endTime", 6000)).setup().get();
        // The failure shows up later, so the test waits for the screen to finish before reading
        // the toast.
        idleUntil(broken::isFinishing);
        assertEquals("Cannot read this video", ShadowToast.getTextOfLatestToast());
        // A failed cut leaves nothing behind in the studio directory.
        assertEquals(0, new File(StorageUtils.INSTANCE.getStudioDir()).listFiles().length);
    }
}
