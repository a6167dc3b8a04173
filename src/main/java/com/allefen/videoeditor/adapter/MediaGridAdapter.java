/*
 * Shows media in a grid where each calendar day's items follow a date header row, and keeps a
 * selection count per item that each tap raises by one. setItems and addMedia keep the header-free
 * items in sourceList and rebuild all rows through groupByDate. groupByDate copies counts over
 * from the rows still shown, and only then do the callers clear and refill the row list. A row
 * with an empty path is treated as a header, both when choosing its layout and when removing empty
 * headers. Counts can also be raised by path or set from a map, each followed by a full refresh.
 */
package com.allefen.videoeditor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.allefen.videoeditor.R;
import com.allefen.videoeditor.application.VideoMakerApplication;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;
import com.allefen.videoeditor.custom_view.ImageViewWithNumberCount;
import com.allefen.videoeditor.data.MediaData;
import com.allefen.videoeditor.enums.MediaType;
import com.allefen.videoeditor.model.MediaItem;
import com.allefen.videoeditor.utils.DurationFormatter;
import com.allefen.videoeditor.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public final class MediaGridAdapter extends BaseAdapter<MediaItem> {
    /**
     * Called after a tap has raised the item's count, with that item.
     */
    private final Function1<MediaItem, Unit> clickCallback;
    /**
     * Starts true and only shows or hides the count badge at bind time; setSelectMode does not
     * refresh, so a change reaches rows only as they are bound again.
     */
    private boolean selectMode;
    /**
     * Side of one grid cell in pixels, used as the Glide target size.
     */
    private final int thumbSize;
    /**
     * Media items without headers, in the order setItems gave or addMedia sorted; the rows are
     * rebuilt from this list.
     */
    private final ArrayList<MediaItem> sourceList;


    public MediaGridAdapter(Function1<? super MediaItem, Unit> callback) {
        clickCallback = (Function1<MediaItem, Unit>) callback;
        selectMode = true;
        Context context = VideoMakerApplication.Companion.getAppContext();
        float density = ScreenUtils.INSTANCE.getDensity(context);
        // Fits as many cells of at least 90 dp as the width allows, then splits the width evenly:
        // 1080 px at density 3 gives 1080 / 270 = 4 columns and a 270 px cell.
        int columns = (int) (ScreenUtils.INSTANCE.getScreenWidth(context) / ((90 * density)));
        thumbSize = ScreenUtils.INSTANCE.getScreenWidth(context) / columns;
        getMItemList().clear();
        notifyDataSetChanged();
        sourceList = new ArrayList<>();
    }

    private final ArrayList<MediaItem> groupByDate(ArrayList<MediaItem> list) {
        final ArrayList<MediaItem> arrayList = new ArrayList<>();
        // Needs a non-empty list; the first item always opens with its own header.
        arrayList.add(new MediaItem(new MediaData(list.get(0).getDate())));
        arrayList.add(list.get(0));
        int index = 1;

        final Calendar c1 = Calendar.getInstance();
        final Calendar c2 = Calendar.getInstance();

        final int count = list.size();
        if (1 < count) {
            // Each item is compared only with the one before it, in the default time zone, so a
            // header appears wherever two neighbours fall on different calendar days. A day
            // therefore gets a single header only when its items are adjacent, as in a date-sorted
            // list. Example: 5 Mar 10:00, 5 Mar 08:00, 4 Mar 09:00 give header, item, item,
            // header, item.
            while (true) {
                final int current = index;
                index++;

                final MediaItem itemBefore = list.get(current - 1);
                final MediaItem itemCurrent = list.get(current);

                c1.setTimeInMillis(itemBefore.getDate());
                c2.setTimeInMillis(itemCurrent.getDate());


                if ((c1.get(Calendar.YEAR)) != (c2.get(Calendar.YEAR))) {
                    arrayList.add(new MediaItem(new MediaData(itemCurrent.getDate())));
                    arrayList.add(itemCurrent);
                } else {
                    if ((c1.get(Calendar.MONTH)) != c2.get(Calendar.MONTH)) {
                        arrayList.add(new MediaItem(new MediaData(itemCurrent.getDate())));
                        arrayList.add(itemCurrent);
                    } else {
                        if ((c1.get(Calendar.DAY_OF_MONTH)) != c2.get(Calendar.DAY_OF_MONTH)) {
                            arrayList.add(new MediaItem(new MediaData(itemCurrent.getDate())));
                            arrayList.add(itemCurrent);
                        } else {
                            arrayList.add(itemCurrent);
                        }
                    }
                }

                if (index >= count) {
                    break;
                }
            }
        }

        // carry over the counts of the items currently shown
        for (MediaItem shownItem : getMItemList()) {
            for (MediaItem groupedItem : arrayList) {
                // Header rows are skipped by the length check, and only the first grouped item
                // with a matching path takes the count. This runs before the callers clear the
                // shown rows, so counts survive when a rebuild brings different objects for paths
                // already shown, as setItems can.
                if (shownItem.getPath().length() > 0 && Objects.equals(shownItem.getPath(), groupedItem.getPath())) {
                    groupedItem.setCount(shownItem.getCount());
                    break;
                }
            }
        }

        return arrayList;
    }

    /**
     * The layout id doubles as the view type, which onBindViewHolder compares with the header
     * layout.
     */
    @Override
    public int getLayoutId(int index) {
        // date header rows have an empty path
        return getMItemList().get(index).getPath().length() == 0 ? R.layout.item_header_view_date : R.layout.item_media_with_text_count;
    }

    @Override
    public void setItems(ArrayList<MediaItem> arrayList) {
        // Keeps the raw items so that addMedia can later regroup the whole set after adding one.
        sourceList.clear();
        sourceList.addAll(arrayList);

        // groupByDate cannot take an empty list; an empty one leaves no rows.
        if (arrayList.size() < 1) {
            getMItemList().clear();
            notifyDataSetChanged();
            return;
        }

        // Groups in the given order; unlike addMedia, this path does not sort first.
        final ArrayList<MediaItem> result = groupByDate(arrayList);

        getMItemList().clear();
        getMItemList().addAll(result);
        notifyDataSetChanged();
    }

    public final void addMedia(MediaData mediaData) {
        sourceList.add(new MediaItem(mediaData));
        // Sorts by MediaItem's natural order, largest first, because grouping only compares
        // neighbours.
        CollectionsKt.sortDescending(sourceList);

        final ArrayList<MediaItem> result = groupByDate(sourceList);

        getMItemList().clear();
        getMItemList().addAll(result);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first row with this path, from the rows and from the source list that
     * addMedia rebuilds them from, and leaves its header in place. No change is notified here, so
     * the caller must refresh the view.
     */
    public final void removeMedia(String path) {
        final int count = getMItemList().size();
        int index = 0;

        if (count > 0) {
            while (true) {
                final int current = index;
                index++;

                final MediaItem item = getMItemList().get(current);

                // Header rows match only an empty path, so a non-empty path can only remove a
                // media row.
                if (Objects.equals(item.getPath(), path)) {
                    getMItemList().remove(current);
                    sourceList.remove(item);
                    break;
                }

                if (index >= count) break;
            }
        }
    }

    /**
     * Drops header rows left with no media under them, in two passes. The first pass removes a
     * header in the last row and records the date of each header followed by another header. The
     * second removes, for each recorded date, the first header with that date. Example: rows H(5
     * Mar), H(4 Mar), item, H(3 Mar) lose H(3 Mar) in the first pass and H(5 Mar) in the second,
     * leaving H(4 Mar), item. Nothing is notified here.
     */
    public final void removeEmptyHeaders() {
        final ArrayList<Long> headerData = new ArrayList<>();

        final int count = getMItemList().size();
        int index = 0;

        if (count > 0) {
            while (true) {
                int current = index;
                index = current + 1;

                final MediaItem item = getMItemList().get(current);

                if (item.getPath().length() == 0) {
                    if (current == getMItemList().size() - 1) {
                        // Removing only the last row keeps the loop's fixed count and the earlier
                        // indices valid; other empty headers are removed afterwards by date.
                        getMItemList().remove(current);
                    } else {
                        final MediaItem itemNext = getMItemList().get(current + 1);

                        if (itemNext.getPath().length() == 0) {
                            headerData.add(item.getDate());
                        }
                    }
                }
                if (index >= count) {
                    break;
                }
            }
        }

        for (long milliSeconds : headerData) {
            // The size is read again for each date because earlier removals shrink the list.
            final int rowCount = getMItemList().size();

            if (rowCount > 0) {
                // Reuses the first pass's counter, so it must be reset here.
                index = 0;
                while (true) {
                    int current = index;
                    index = current + 1;
                    final MediaItem item = getMItemList().get(current);

                    if (item.getPath().length() == 0 && item.getDate() == milliSeconds) {
                        getMItemList().remove(current);
                        break;
                    }

                    if (index >= rowCount) break;
                }
            }
        }
    }


    public final boolean getSelectMode() {
        return selectMode;
    }

    public final Function1<MediaItem, Unit> getClickCallback() {
        return clickCallback;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final View view = holder.itemView;

        final MediaItem item = getMItemList().get(position);

        if (getItemViewType(position) == R.layout.item_header_view_date) {
            final Calendar cThumb = Calendar.getInstance();
            cThumb.setTimeInMillis(item.getDate());
            final Calendar cCurrent = Calendar.getInstance();

            // A date at or after the current time always shows as day/month/year; MONTH is
            // zero-based, hence the + 1.
            if (cThumb.getTimeInMillis() >= System.currentTimeMillis()) {
                ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(
                        cThumb.get(Calendar.DAY_OF_MONTH) + "/" +
                                (cThumb.get(Calendar.MONTH) + 1) + "/" +
                                cThumb.get(Calendar.YEAR)
                );
            } else {
                int thumbYear = cThumb.get(Calendar.YEAR);
                int thumbMonth = cThumb.get(Calendar.MONTH);
                int thumbDay = cThumb.get(Calendar.DAY_OF_MONTH);

                if (thumbYear != cCurrent.get(Calendar.YEAR)) {
                    ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(
                            thumbDay + "/" + (thumbMonth + 1) + "/" + thumbYear
                    );
                } else {
                    if (thumbMonth != cCurrent.get(Calendar.MONTH)) {
                        ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(
                                thumbDay + "/" + (thumbMonth + 1) + "/" + thumbYear
                        );
                    } else {
                        if (thumbDay != cCurrent.get(Calendar.DAY_OF_MONTH)) {
                            // Reached only for a past day in the current month and year, so the
                            // yesterday label needs that and under 24 hours as well. With now at 5
                            // Mar 09:00, 4 Mar 20:00 is 13 hours back and reads yesterday, while 4
                            // Mar 08:00 is 25 hours back and shows 4/3 with its year.
                            if (cCurrent.getTimeInMillis() - cThumb.getTimeInMillis() < (1000 * 24 * 60 * 60)) {
                                ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(
                                        view.getContext().getString(R.string.yesterday)
                                );
                            } else {
                                ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(
                                        thumbDay + "/" + (thumbMonth + 1) + "/" + thumbYear
                                );
                            }
                        } else {
                            ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(
                                    view.getContext().getString(R.string.today)
                            );
                        }
                    }
                }
            }
        } else {
            // thumb
            if (selectMode) {
                ((ImageViewWithNumberCount) view.findViewById(R.id.mediaThumb)).showCount();
            } else {
                ((ImageViewWithNumberCount) view.findViewById(R.id.mediaThumb)).hideCount();
            }


            ((ImageViewWithNumberCount) view.findViewById(R.id.mediaThumb)).setCount(item.getCount());

            // The label is made visible or gone on every bind, since a recycled view may carry the
            // other state.
            if (item.getType() == MediaType.VIDEO) {
                TextView durationLabel = (AppCompatTextView) view.findViewById(R.id.durationLabel);
                durationLabel.setVisibility(View.VISIBLE);

                // The duration is divided by 1000 and rounded to the nearest whole number before
                // formatting: 61500 gives 61.5 and then 62.
                durationLabel.setText(DurationFormatter.INSTANCE.formatDuration(MathKt.roundToInt(((float) item.getDuration()) / 1000)));
            } else {
                ((AppCompatTextView) view.findViewById(R.id.durationLabel)).setVisibility(View.GONE);
            }

            Glide.with(view.getContext()).load(item.getPath())
                    .placeholder(R.drawable.ic_load_thumb)
                    .apply(new RequestOptions().override(thumbSize))
                    .into((ImageViewWithNumberCount) view.findViewById(R.id.mediaThumb));

            // Each tap raises the count on the item captured at bind time, whatever selectMode is.
            // Only this badge is updated, without a rebind, and a later bind replaces the
            // listener.
            view.setOnClickListener(clickedView -> {
                item.setCount(item.getCount() + 1);
                ((ImageViewWithNumberCount) view.findViewById(R.id.mediaThumb))
                        .setCount(item.getCount());

                getClickCallback().invoke(item);
            });
        }
    }

    public final void setSelectMode(boolean status) {
        selectMode = status;
    }

    /**
     * Raises by one the first row matching each path; a path listed twice counts twice, and a path
     * with no row is ignored.
     */
    public final void incrementCounts(ArrayList<String> pathList) {
        for (String itemUri : pathList) {
            for (MediaItem item : getMItemList()) {
                if (Objects.equals(itemUri, item.getPath())) {
                    item.setCount(item.getCount() + 1);
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Sets the count of every row whose path is a key in the map and leaves the others unchanged.
     */
    public final void applyCounts(HashMap<String, Integer> mediaCount) {
        for (MediaItem item : getMItemList()) {
            final Integer count = mediaCount.get(item.getPath());
            if (count == null) continue;

            item.setCount(count);
        }

        notifyDataSetChanged();
    }

}
