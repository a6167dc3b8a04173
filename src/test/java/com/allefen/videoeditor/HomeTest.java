/*
 * Robolectric tests for the home screen and its two adapters. Each test builds either HomeActivity
 * or a bare adapter, feeds it real files or VideoItem lists, lays the list out through
 * TestSupport.showList, and then checks the bound row views, the adapter's flattened path list or
 * the intents that were started. The studio list is flattened: entries with an empty path are the
 * rows that carry the date label, and "ads" entries are ad rows. Ad rows appear only when a config
 * is stored, so every test starts by clearing the ad state.
 */
package com.allefen.videoeditor;

import static com.allefen.videoeditor.TestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.videoeditor.adapter.AllMyStudioAdapter;
import com.allefen.videoeditor.adapter.ThemeAdapter;
import com.allefen.videoeditor.data.ThemeModel;
import com.allefen.videoeditor.model.VideoItem;
import com.allefen.videoeditor.ui.HomeActivity;
import com.allefen.videoeditor.ui.trim_video.TrimVideoActivity;
import com.allefen.videoeditor.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Milliseconds in 24 hours, used to shift a timestamp by a day.
     */
    private static final long DAY = 86_400_000L;

    @Before
    public void setUp() throws Exception {
        // Clears the ad statics and preference singletons that earlier tests left behind; a stored
        // config would otherwise add "ads" rows to the studio lists.
        TestSupport.resetAds();
    }

    /**
     * Local 10:00 on the given date, with a 1-based month turned into Calendar's 0-based month.
     * clear() drops the current seconds and milliseconds so the value is repeatable; for example,
     * at(2024, 3, 5) is 5 March 2024 10:00.
     */
    private static long at(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 10, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Local midnight at the start of today, with every field below the hour zeroed, so subtracting
     * 60_000 gives 23:59 yesterday.
     */
    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Every entry's path in list order, headers and ad rows included, so grouping and order can be
     * checked in one array.
     */
    private static String[] paths(AllMyStudioAdapter adapter) {
        return adapter.getMItemList().stream().map(VideoItem::getPath).toArray(String[]::new);
    }

    /**
     * row() lays the list out first, so the holder at this position is bound before its label is
     * read.
     */
    private static String label(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.dateAddedLabel)).getText().toString();
    }

    @Test
    public void homeListsThemesAndStudioVideosAndOpensTheTrimScreen() throws Exception {
        File studio = new File(StorageUtils.INSTANCE.getStudioDir());
        File older = TestSupport.copySample(studio, "older.mp4");
        File newer = TestSupport.copySample(studio, "newer.mp4");
        // Moving the older file one minute back makes the home list order it after newer; both
        // still fall on today, so they share one header.
        older.setLastModified(System.currentTimeMillis() - 60_000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        RecyclerView themes = home.findViewById(R.id.themeListView);
        // Five themes come from HomeActivity's own list.
        assertEquals(5, themes.getAdapter().getItemCount());
        // A click moves the stroke highlight onto the tapped theme and off row 0, which holds it
        // before any click.
        row(themes, 2).performClick();
        assertEquals(View.VISIBLE, row(themes, 2).findViewById(R.id.strokeBg).getVisibility());
        assertEquals(View.GONE, row(themes, 0).findViewById(R.id.strokeBg).getVisibility());

        RecyclerView studioList = home.findViewById(R.id.studioListView);
        AllMyStudioAdapter studioAdapter = (AllMyStudioAdapter) studioList.getAdapter();
        // One header, then the newest file first: the studio folder is listed by last-modified
        // time, descending.
        assertArrayEquals(new String[]{"", newer.getAbsolutePath(), older.getAbsolutePath()}, paths(studioAdapter));
        // Position 2 is older, because position 0 is the header; its absolute path travels in the
        // "VideoPath" extra.
        row(studioList, 2).performClick();
        Intent trim = shadowOf(home).getNextStartedActivity();
        assertEquals(TrimVideoActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), trim.getStringExtra("VideoPath"));

        // The pick button asks for content for a result; returning a file URI sends that file's
        // path to the next started screen.
        home.findViewById(R.id.buttonPickVideo).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(newer)));
        assertEquals(newer.getAbsolutePath(), shadowOf(home).getNextStartedActivity().getStringExtra("VideoPath"));

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void studioGroupsByCalendarDayAcrossMonthsAndYears() {
        AllMyStudioAdapter adapter = new AllMyStudioAdapter();
        long now = System.currentTimeMillis();
        // a and b fall on the same day; c and d are consecutive days; e has d's day number one
        // month earlier, and f has e's date one year earlier. The expected array gives each
        // calendar day its own header, so equal day numbers in different months or years are never
        // merged.
        List<VideoItem> items = Arrays.asList(new VideoItem("/v/a.mp4", now, 1000), new VideoItem("/v/b.mp4", now - 1, 1000),
                new VideoItem("/v/c.mp4", at(2024, 3, 5), 1000), new VideoItem("/v/d.mp4", at(2024, 3, 4), 1000),
                new VideoItem("/v/e.mp4", at(2024, 2, 4), 1000), new VideoItem("/v/f.mp4", at(2023, 2, 4), 1000));
        adapter.setItems(new ArrayList<>(items));
        assertArrayEquals(new String[]{"", "/v/a.mp4", "/v/b.mp4", "", "/v/c.mp4", "", "/v/d.mp4", "", "/v/e.mp4", "", "/v/f.mp4"}, paths(adapter));

        RecyclerView list = TestSupport.showList(adapter);
        // Today's header reads "Today". Older days show as day/month/year without zero padding, so
        // 5 March 2024 becomes "5/3/2024".
        assertEquals("Today", label(list, 0));
        assertEquals("5/3/2024", label(list, 3));
        // A duration of 1000 ms shows as minutes:seconds, "00:01".
        assertEquals("00:01", ((TextView) row(list, 1).findViewById(R.id.durationLabel)).getText().toString());

        // c was alone on its day, so removing it also drops that day's header.
        adapter.removeItemByPath("/v/c.mp4");
        assertArrayEquals(new String[]{"", "/v/a.mp4", "/v/b.mp4", "", "/v/d.mp4", "", "/v/e.mp4", "", "/v/f.mp4"}, paths(adapter));
    }

    @Test
    public void headerSaysYesterdayOnlyForThePreviousDayWithin24Hours() {
        // 23:59 yesterday, the latest instant that still falls on the previous calendar day.
        long lateYesterday = startOfToday() - 60_000;
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(lateYesterday);
        // "Yesterday" is expected only when yesterday is in the current month; on the first of a
        // month the header falls back to the plain date.
        boolean sameMonth = yesterday.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
        AllMyStudioAdapter adapter = new AllMyStudioAdapter();
        // c lies one day in the future. The headers are read at positions 0, 2 and 4 in the order
        // the items were given, so setItems groups the items in order without sorting them by
        // date.
        adapter.setItems(new ArrayList<>(Arrays.asList(new VideoItem("/v/a.mp4", lateYesterday, 0),
                new VideoItem("/v/b.mp4", lateYesterday - DAY, 0), new VideoItem("/v/c.mp4", System.currentTimeMillis() + DAY, 0))));
        RecyclerView list = TestSupport.showList(adapter);
        String date = yesterday.get(Calendar.DAY_OF_MONTH) + "/" + (yesterday.get(Calendar.MONTH) + 1) + "/" + yesterday.get(Calendar.YEAR);
        assertEquals(sameMonth ? "Yesterday" : date, label(list, 0));
        Calendar twoDays = Calendar.getInstance();
        twoDays.setTimeInMillis(lateYesterday - DAY);
        assertEquals(twoDays.get(Calendar.DAY_OF_MONTH) + "/" + (twoDays.get(Calendar.MONTH) + 1) + "/" + twoDays.get(Calendar.YEAR), label(list, 2));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(System.currentTimeMillis() + DAY);
        // A future day shows its plain date, not "Today".
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH) + "/" + (tomorrow.get(Calendar.MONTH) + 1) + "/" + tomorrow.get(Calendar.YEAR), label(list, 4));
    }

    @Test
    public void withAStoredConfigEveryVideoIsFollowedByAnAdRow() throws Exception {
        // Stores the shipped config, which makes setItems put an "ads" entry after every video.
        TestSupport.storeConfig(TestSupport.shippedConfig());
        AllMyStudioAdapter adapter = new AllMyStudioAdapter();
        long now = System.currentTimeMillis();
        adapter.setItems(new ArrayList<>(Arrays.asList(new VideoItem("/v/a.mp4", now, 0),
                new VideoItem("/v/b.mp4", now - 1, 0), new VideoItem("/v/c.mp4", now - 2, 0))));
        // All three items fall within 2 ms of now, so a single header covers them.
        assertArrayEquals(new String[]{"", "/v/a.mp4", "ads", "/v/b.mp4", "ads", "/v/c.mp4", "ads"}, paths(adapter));

        // An empty list leaves no items at all, not even a lone header.
        adapter.setItems(new ArrayList<>());
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void selectModeChecksRowsAndClicksReachTheirListeners() throws Exception {
        // Only the first video exists on disk; /v/gone.mp4 is used to check removeMissingFiles.
        File real = TestSupport.copySample(new File(StorageUtils.INSTANCE.getStudioDir()), "kept.mp4");
        AllMyStudioAdapter adapter = new AllMyStudioAdapter();
        long now = System.currentTimeMillis();
        adapter.setItems(new ArrayList<>(Arrays.asList(new VideoItem(real.getAbsolutePath(), now, 0), new VideoItem("/v/gone.mp4", now - 1, 0))));
        // Holds whatever the last listener reported, so each assertion shows which callback fired.
        AtomicReference<Object> clicked = new AtomicReference<>();
        adapter.setOnItemClick(item -> { clicked.set(item); return Unit.INSTANCE; });
        adapter.setOnLongClick(() -> { clicked.set("long"); return Unit.INSTANCE; });
        adapter.setOnMenuClick((view, item) -> { clicked.set(view); return Unit.INSTANCE; });
        adapter.setOnCheckChanged(checked -> { clicked.set(checked); return Unit.INSTANCE; });
        RecyclerView list = TestSupport.showList(adapter);

        // Position 1 is the first video, because position 0 is the header.
        View video = row(list, 1);
        // Outside select mode the checkbox is hidden, and taps go to the click, long-click and
        // menu listeners.
        assertEquals(View.GONE, video.findViewById(R.id.checkbox).getVisibility());
        video.performClick();
        assertSame(adapter.getMItemList().get(1), clicked.get());
        video.performLongClick();
        assertEquals("long", clicked.get());
        video.findViewById(R.id.icOpenMenu).performClick();
        assertSame(video.findViewById(R.id.icOpenMenu), clicked.get());

        // After select mode is turned on, the rows must be rebound before their new state shows.
        adapter.setSelectMode(true);
        adapter.notifyDataSetChanged();
        video = row(list, 1);
        clicked.set(null);
        // In select mode the menu icon reports nothing, so clicked stays null.
        video.findViewById(R.id.icOpenMenu).performClick();
        assertNull(clicked.get());
        // A checkbox tap reports true to onCheckChanged and marks the checkbox as selected.
        video.findViewById(R.id.checkbox).performClick();
        assertEquals(true, clicked.get());
        assertTrue(video.findViewById(R.id.checkbox).isSelected());
        assertEquals(1, adapter.countSelectedItems());

        adapter.selectAll();
        // Headers are never counted. Both videos count as valid even though one file is missing.
        assertEquals(2, adapter.countSelectedItems());
        assertEquals(2, adapter.countValidItems());
        adapter.deselectAll();
        assertEquals(0, adapter.countSelectedItems());

        // Drops the entry whose file does not exist and keeps the header of the surviving video.
        adapter.removeMissingFiles();
        assertArrayEquals(new String[]{"", real.getAbsolutePath()}, paths(adapter));
    }

    @Test
    public void themeRowsShowIconsDownloadStateAndSelection() throws Exception {
        // A file named after the theme key inside the theme folder makes "theme3" count as
        // downloaded; "theme1" has no file.
        TestSupport.copySample(new File(StorageUtils.INSTANCE.getThemeDir()), "theme3.mp4");
        ThemeAdapter adapter = new ThemeAdapter();
        adapter.setItems(new ArrayList<>(Arrays.asList(new ThemeModel("None", "none", "None"),
                new ThemeModel("Sunset", "theme1", "theme1"), new ThemeModel("Forest", "theme3", "theme3"))));
        AtomicReference<ThemeModel> tapped = new AtomicReference<>();
        adapter.setListener(theme -> { tapped.set(theme); return Unit.INSTANCE; });
        RecyclerView list = TestSupport.showList(adapter);

        // The "None" theme shows the ic_none drawable and no download icon, and it holds the
        // highlight by default.
        View none = row(list, 0);
        assertEquals("None", ((TextView) none.findViewById(R.id.themeName)).getText().toString());
        assertEquals(R.drawable.ic_none, shadowOf(((ImageView) none.findViewById(R.id.themeIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, none.findViewById(R.id.iconDownload).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.strokeBg).getVisibility());

        View notDownloaded = row(list, 1);
        // A theme that is not downloaded shows the download icon and the dimming bgAlpha layer.
        assertEquals(View.VISIBLE, notDownloaded.findViewById(R.id.iconDownload).getVisibility());
        assertEquals(View.VISIBLE, notDownloaded.findViewById(R.id.bgAlpha).getVisibility());
        assertEquals(View.GONE, notDownloaded.findViewById(R.id.strokeBg).getVisibility());
        View downloaded = row(list, 2);
        assertEquals(View.GONE, downloaded.findViewById(R.id.iconDownload).getVisibility());
        assertEquals(View.GONE, downloaded.findViewById(R.id.bgAlpha).getVisibility());

        // hideBgAlpha removes the dimming even from themes that are not downloaded.
        adapter.setHideBgAlpha(true);
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.bgAlpha).getVisibility());

        // A tap hands the row's ThemeModel to the listener; the highlight then follows the key
        // passed to setSelectedTheme.
        row(list, 1).performClick();
        assertEquals("theme1", tapped.get().getKey());
        adapter.setSelectedTheme("theme1");
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.strokeBg).getVisibility());
        assertFalse(row(list, 0).findViewById(R.id.strokeBg).getVisibility() == View.VISIBLE);
    }
}
