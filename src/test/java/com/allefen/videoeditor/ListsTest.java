/*
 * Robolectric tests for three list adapters used in isolation: the media picker grid grouped by
 * day with per-item tap counts, the picked-media list that can be reordered and deleted from, and
 * the video list with one highlighted row. Each test builds its items, hosts the adapter with
 * TestSupport.showList, and then checks the bound row views and the adapter's backing list after
 * calls that change it. Rows are fetched through row(), which lays the list out again, so
 * rebinding after notifyDataSetChanged is visible.
 */
package com.allefen.videoeditor;

import static com.allefen.videoeditor.TestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.videoeditor.adapter.MediaGridAdapter;
import com.allefen.videoeditor.adapter.PickedMediaAdapter;
import com.allefen.videoeditor.adapter.VideoAdapter;
import com.allefen.videoeditor.custom_view.ImageViewWithNumberCount;
import com.allefen.videoeditor.data.MediaData;
import com.allefen.videoeditor.enums.MediaType;
import com.allefen.videoeditor.model.MediaItem;
import com.allefen.videoeditor.model.PickedItem;
import com.allefen.videoeditor.model.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Local time on the given date at the given hour, with a 1-based month; the hour lets two
     * items share a day yet stay distinct.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * MediaData with only the date, path and type set, and a fixed 90_500 ms duration.
     */
    private static MediaData media(String path, long date, MediaType type) {
        return new MediaData(date, path, null, null, null, type, 90_500L);
    }

    /**
     * Paths in list order; header entries show up as empty strings.
     */
    private static String[] paths(List<MediaItem> items) {
        return items.stream().map(MediaItem::getPath).toArray(String[]::new);
    }

    /**
     * Wraps each MediaData in a MediaItem and keeps the argument order.
     */
    private static ArrayList<MediaItem> items(MediaData... data) {
        ArrayList<MediaItem> list = new ArrayList<>();
        for (MediaData d : data) {
            list.add(new MediaItem(d));
        }
        return list;
    }

    @Test
    public void mediaGridShowsCountsAndDurationsAndCountsTaps() {
        AtomicReference<MediaItem> tapped = new AtomicReference<>();
        MediaGridAdapter adapter = new MediaGridAdapter(item -> { tapped.set(item); return Unit.INSTANCE; });
        adapter.setItems(items(media("/m/clip.mp4", at(2024, 5, 2, 10), MediaType.VIDEO), media("/m/photo.jpg", at(2024, 5, 2, 9), MediaType.IMAGE)));
        RecyclerView list = TestSupport.showList(adapter);
        // Both items share one header, and a past date shows as day/month/year: 2 May 2024 becomes
        // "2/5/2024".
        assertEquals("2/5/2024", ((TextView) row(list, 0).findViewById(R.id.dateAddedLabel)).getText().toString());

        View clip = row(list, 1);
        // 90.5 s shows as "01:31", so the half second rounds up.
        assertEquals("01:31", ((TextView) clip.findViewById(R.id.durationLabel)).getText().toString());
        // Image rows hide the duration label.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.durationLabel).getVisibility());
        ImageViewWithNumberCount thumb = clip.findViewById(R.id.mediaThumb);
        // The count badge is shown by default, and each tap adds one to the tapped item's count.
        assertTrue(thumb.isCountShown());
        clip.performClick();
        clip.performClick();
        assertEquals(2, thumb.getCount());
        assertSame(adapter.getMItemList().get(1), tapped.get());
        assertEquals(2, tapped.get().getCount());

        // With select mode off, the badge is hidden once the rows rebind.
        adapter.setSelectMode(false);
        adapter.notifyDataSetChanged();
        assertFalse(((ImageViewWithNumberCount) row(list, 1).findViewById(R.id.mediaThumb)).isCountShown());
    }

    @Test
    public void mediaGridGroupsByDayMonthAndYearAndKeepsCountsWhenMediaIsAdded() {
        MediaGridAdapter adapter = new MediaGridAdapter(item -> Unit.INSTANCE);
        // a and b share a day and keep their given order; c is the previous day; d has c's day
        // number one month earlier, and e has d's date one year earlier. Each of these days gets
        // its own header.
        adapter.setItems(items(media("/m/a", at(2024, 3, 4, 12), MediaType.IMAGE), media("/m/b", at(2024, 3, 4, 8), MediaType.IMAGE),
                media("/m/c", at(2024, 3, 3, 8), MediaType.IMAGE), media("/m/d", at(2024, 2, 3, 8), MediaType.IMAGE),
                media("/m/e", at(2023, 2, 3, 8), MediaType.IMAGE)));
        assertArrayEquals(new String[]{"", "/m/a", "/m/b", "", "/m/c", "", "/m/d", "", "/m/e"}, paths(adapter.getMItemList()));

        // Adds one to an item's count for each time its path appears in the list: b twice, c once.
        adapter.incrementCounts(new ArrayList<>(Arrays.asList("/m/b", "/m/b", "/m/c")));
        // A newer day goes in at the top with its own header. Existing counts move with their
        // items: b is now at index 4 and c at index 6.
        adapter.addMedia(media("/m/new", at(2024, 3, 5, 8), MediaType.IMAGE));
        assertArrayEquals(new String[]{"", "/m/new", "", "/m/a", "/m/b", "", "/m/c", "", "/m/d", "", "/m/e"}, paths(adapter.getMItemList()));
        assertEquals(2, adapter.getMItemList().get(4).getCount());
        assertEquals(1, adapter.getMItemList().get(6).getCount());

        Map<String, Integer> counts = new HashMap<>();
        counts.put("/m/a", 5);
        // Sets counts only for the paths in the map, so a becomes 5 and b keeps its 2.
        adapter.applyCounts(new HashMap<>(counts));
        assertEquals(5, adapter.getMItemList().get(3).getCount());
        assertEquals(2, adapter.getMItemList().get(4).getCount());

        // removeEmptyHeaders runs after the removals, and the result keeps no header without items
        // under it.
        adapter.removeMedia("/m/c");
        adapter.removeMedia("/m/new");
        adapter.removeEmptyHeaders();
        assertArrayEquals(new String[]{"", "/m/a", "/m/b", "", "/m/d", "", "/m/e"}, paths(adapter.getMItemList()));
        // A day older than every other one is appended at the end with its own header.
        adapter.addMedia(media("/m/f", at(2022, 1, 1, 8), MediaType.IMAGE));
        assertArrayEquals(new String[]{"", "/m/a", "/m/b", "", "/m/d", "", "/m/e", "", "/m/f"}, paths(adapter.getMItemList()));
        adapter.setItems(new ArrayList<>());
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void pickedMediaDeletesByPositionDragsOnLongPressAndMovesItems() throws Exception {
        AtomicReference<Integer> deleted = new AtomicReference<>();
        // The delete callback receives the adapter position of the row whose delete icon was
        // tapped.
        PickedMediaAdapter adapter = new PickedMediaAdapter(position -> { deleted.set(position); return Unit.INSTANCE; });
        // Only this path exists on disk; removeMissingFiles is expected to keep just this one.
        File kept = File.createTempFile("kept", ".jpg");
        adapter.setItems(new ArrayList<>(Arrays.asList(new PickedItem("/p/a"), new PickedItem(kept.getAbsolutePath()), new PickedItem("/p/c"), new PickedItem("/p/d"))));
        RecyclerView list = TestSupport.showList(adapter);
        List<RecyclerView.ViewHolder> dragged = new ArrayList<>();
        // SimpleCallback(0, 0) allows no drag or swipe directions. The subclass records the holder
        // in startDrag instead of starting a real drag, so the long press can be checked.
        adapter.attachTouchHelper(new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, 0) {
            public boolean onMove(RecyclerView r, RecyclerView.ViewHolder a, RecyclerView.ViewHolder b) { return false; }
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) { }
        }) {
            @Override
            public void startDrag(RecyclerView.ViewHolder holder) {
                dragged.add(holder);
            }
        });

        row(list, 2).findViewById(R.id.iconDelete).performClick();
        assertEquals(2, (int) deleted.get());
        // A long press hands that row's own holder to startDrag.
        row(list, 1).performLongClick();
        assertSame(list.findViewHolderForAdapterPosition(1), dragged.get(0));

        // The item is removed at 1 and inserted at 3, so the items in between shift up; it is not
        // a swap.
        adapter.moveItem(1, 3);
        assertArrayEquals(new String[]{"/p/a", "/p/c", "/p/d", kept.getAbsolutePath()}, adapter.getMItemList().stream().map(PickedItem::getPath).toArray());
        // After the move, the delete icon reports the row's current position, 3.
        row(list, 3).findViewById(R.id.iconDelete).performClick();
        assertEquals(3, (int) deleted.get());
        adapter.moveItem(3, 1);
        assertArrayEquals(new String[]{"/p/a", kept.getAbsolutePath(), "/p/c", "/p/d"}, adapter.getMItemList().stream().map(PickedItem::getPath).toArray());

        adapter.removeMissingFiles();
        assertArrayEquals(new String[]{kept.getAbsolutePath()}, adapter.getMItemList().stream().map(PickedItem::getPath).toArray());
    }

    @Test
    public void videoListShowsDurationsAndKeepsOneTappedRowFlagged() throws Exception {
        // A one-byte file with a registered duration of 65400 ms; the other paths have no
        // metadata.
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{0});
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65400");
        VideoAdapter adapter = new VideoAdapter();
        // VideoModel takes an id, a path and the selected flag. Rows 0 and 2 share id 1.
        adapter.setItems(new ArrayList<>(Arrays.asList(new VideoModel(1, clip.getAbsolutePath(), false), new VideoModel(2, "/v/b", false), new VideoModel(1, "/v/c", false))));
        AtomicReference<VideoModel> tapped = new AtomicReference<>();
        adapter.setListener(video -> { tapped.set(video); return Unit.INSTANCE; });
        RecyclerView list = TestSupport.showList(adapter);

        // 65.4 s shows as "01:05".
        assertEquals("01:05", ((TextView) row(list, 0).findViewById(R.id.durationLabel)).getText().toString());
        // The later tap wins: only row 0 keeps the highlight, and the listener holds that model.
        row(list, 1).performClick();
        row(list, 0).performClick();
        assertSame(adapter.getMItemList().get(0), tapped.get());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.strokeBg).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.strokeBg).getVisibility());

        // With id 1, the entry at index 2 becomes selected and index 1 stays clear.
        adapter.selectById(1);
        assertTrue(adapter.getMItemList().get(2).isSelected());
        assertFalse(adapter.getMItemList().get(1).isSelected());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.strokeBg).getVisibility());
        adapter.selectById(2);
        // A tap leaves only the tapped row selected and clears every other flag.
        row(list, 2).performClick();
        assertEquals(Arrays.asList(false, false, true), adapter.getMItemList().stream().map(VideoModel::isSelected).collect(java.util.stream.Collectors.toList()));
    }
}
