/*
 * Turns a flat list of VideoItem rows into a grouped list in which rows with an empty path act as
 * day headers, rows with path "ads" act as native ad slots and all other rows are videos, so the
 * methods tell row kinds apart by path alone. setItems builds that layout once. removeItemByPath,
 * removeMissingFiles and removeEmptyHeaders then edit it in place and send per-row removal
 * notifications, while selectAll and deselectAll flip selection flags and redraw everything.
 * onBindViewHolder fills each row by its kind and wires video-row clicks to optional Kotlin
 * function listeners held in fields, with selectMode deciding whether checkboxes show and the menu
 * icon responds.
 */
package com.allefen.videoeditor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.allefen.videoeditor.R;
import com.allefen.videoeditor.adsinit.AdsManager;
import com.allefen.videoeditor.application.VideoMakerApplication;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;
import com.allefen.videoeditor.custom_view.CornerImageView;
import com.allefen.videoeditor.model.VideoItem;
import com.allefen.videoeditor.utils.DurationFormatter;
import com.allefen.videoeditor.utils.ScreenUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public final class AllMyStudioAdapter extends BaseAdapter<VideoItem> {

    /**
     * Tag for the Log.e call in onBindViewHolder, which logs the path of every bound row.
     */
    @NotNull
    private final String logTag = "AllMyStudioAdapter";
    /**
     * When true, video rows show their checkbox and the menu icon is dimmed and ignores clicks;
     * setting it only stores the flag, so rows already on screen change only when they are
     * rebound.
     */
    private boolean selectMode;

    /**
     * The four listeners below are optional; each click handler checks for null and does nothing
     * when the listener is unset.
     */
    @Nullable
    private Function1<? super VideoItem, Unit> onItemClick;

    @Nullable
    private Function0<Unit> onLongClick;

    @Nullable
    private Function2<? super View, ? super VideoItem, Unit> onMenuClick;

    @Nullable
    private Function1<? super Boolean, Unit> onCheckChanged;

    // empty path marks a date header, "ads" marks a native ad slot
    @Override
    public int getLayoutId(int position) {
        if (getMItemList().get(position).getPath().length() == 0) {
            return R.layout.item_header_view_date;
        } else if (getMItemList().get(position).getPath().equals("ads")) {
            return R.layout.item_native_ads_in_my_studio;
        }
        return R.layout.item_all_my_studio;
    }

    @Override
    public void setItems(@NotNull ArrayList<VideoItem> items) {
        // Clearing before the size check means an empty input leaves the adapter empty after the
        // early return.
        getMItemList().clear();
        ArrayList<VideoItem> finalList = new ArrayList();
        if (items.size() < 1) {
            return;
        }
        // The first video always gets a header carrying its own date; the duration is copied, but
        // header rows display only the date label.
        finalList.add(new VideoItem("", items.get(0).getDate(), items.get(0).getDuration()));
        finalList.add(items.get(0));
        // Two Calendar objects are reused across the loop instead of being created for each item.
        Calendar previousDate = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();
        // Ads are switched on for the whole build when the application holds an ad config; without
        // one, no "ads" rows are added at all.
        boolean isAdsEnable = VideoMakerApplication.Companion.getInstance().getAdsConfig() != null;

        int n = items.size();
        // a date header is inserted whenever the day changes between neighbouring items
        for (int index = 1; index < n; ++index) {
            // Only neighbours are compared, so same-day videos share one header only when they sit
            // next to each other in items.
            VideoItem previousItem = items.get(index - 1);
            VideoItem currentItem = items.get(index);
            previousDate.setTimeInMillis(previousItem.getDate());
            currentDate.setTimeInMillis(currentItem.getDate());
            // The year, month and day-of-month tests together add a header whenever the calendar
            // date differs; a year-change header gets duration -1, while the other two copy the
            // video's duration.
            if (previousDate.get(Calendar.YEAR) != currentDate.get(Calendar.YEAR)) {
                finalList.add(new VideoItem("", currentItem.getDate(), -1));
                finalList.add(currentItem);
                // When ads are enabled, an ad slot follows every video from the second on, because
                // finalList already holds at least two rows here.
                if (finalList.size() >= 2 && isAdsEnable) {
                    finalList.add(new VideoItem("ads", 0L, -1));
                }
            } else if (previousDate.get(Calendar.MONTH) != currentDate.get(Calendar.MONTH)) {
                finalList.add(new VideoItem("", currentItem.getDate(), currentItem.getDuration()));
                finalList.add(currentItem);
                if (finalList.size() >= 2 && isAdsEnable) {
                    finalList.add(new VideoItem("ads", 0L, -1));
                }
            } else if (previousDate.get(Calendar.DAY_OF_MONTH) != currentDate.get(Calendar.DAY_OF_MONTH)) {
                finalList.add(new VideoItem("", currentItem.getDate(), currentItem.getDuration()));
                finalList.add(currentItem);
                if (finalList.size() >= 2 && isAdsEnable) {
                    finalList.add(new VideoItem("ads", 0L, -1));
                }
            } else {
                finalList.add(currentItem);
                if (finalList.size() >= 2 && isAdsEnable) {
                    finalList.add(new VideoItem("ads", 0L, -1));
                }
            }
            // With ads enabled, the first video's ad slot goes right after it, at row 2. For
            // example, two videos from the same day give header, video, ads, video, ads.
            if (index == 1 && isAdsEnable) {
                finalList.add(2, new VideoItem("ads", 0L, -1));
            }
        }
        if (finalList.size() == 4 && isAdsEnable) {
            finalList.add(new VideoItem("ads", 0L, -1));
        }
        getMItemList().clear();
        getMItemList().addAll(finalList);
    }

    /**
     * Only video rows go through the file-exists check; header and ad rows stay. Each removal is
     * reported to the view.
     */
    public final void removeMissingFiles() {
        // walk backwards so a removal doesn't shift the items still to check
        for (int index = getMItemList().size() - 1; index >= 0; index--) {
            VideoItem item = getMItemList().get(index);
            // getLayoutId reads the current list, so the type check stays correct as rows are
            // removed; headers left with no videos are not removed here.
            if (getLayoutId(index) == R.layout.item_all_my_studio && !new File(item.getPath()).exists()) {
                getMItemList().remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * This removes at most one header per call: the first header that is either the last row or
     * directly followed by another header, looking past one ad row. That ad row, left from a
     * removed video, goes with it. Then it returns.
     */
    public final void removeEmptyHeaders() {
        int n = getMItemList().size();
        if (n > 0) {
            int index = 0;
            // n is read once, which holds because the list only shrinks right before a return.
            do {
                int nextIndex = index + 1;
                boolean isEmptyPath = false;
                VideoItem item = getMItemList().get(index);

                if (item.getPath().length() == 0) {
                    // For rows header, ads, header, B, the first header's followIndex is 2 and row
                    // 2 is a header, so rows 0 and 1 are cleared and notifyItemRangeRemoved(0, 2)
                    // is sent.
                    int followIndex = nextIndex < getMItemList().size() && Intrinsics.areEqual(getMItemList().get(nextIndex).getPath(), "ads") ? nextIndex + 1 : nextIndex;
                    boolean isLastIndex = followIndex == getMItemList().size();
                    if (isLastIndex) {
                        // Clearing the subList removes the header and any skipped ad row in one
                        // step, matching the single range notification.
                        getMItemList().subList(index, followIndex).clear();
                        notifyItemRangeRemoved(index, followIndex - index);
                        return;
                    }

                    VideoItem nextElement = getMItemList().get(followIndex);
                    isEmptyPath = nextElement.getPath().length() == 0;
                    if (isEmptyPath) {
                        getMItemList().subList(index, followIndex).clear();
                        notifyItemRangeRemoved(index, followIndex - index);
                        return;
                    }
                }
                index = nextIndex;
            } while (index < n);
        }
    }

    /**
     * Counts selected rows with a non-empty path, so a header never counts even if flagged; rows
     * are flagged by the checkbox handler and selectAll.
     */
    public final int countSelectedItems() {
        int count = 0;
        for (VideoItem videoItem : getMItemList()) {
            if (videoItem.isSelected() && videoItem.getPath().length() > 0) {
                ++count;
            }
        }
        return count;
    }

    @Nullable
    public final Function1<VideoItem, Unit> getOnItemClick() {
        // The stored listener accepts any supertype of VideoItem, so narrowing it to VideoItem is
        // an unchecked but compatible cast.
        return (Function1<VideoItem, Unit>) this.onItemClick;
    }

    @Nullable
    public final Function2<View, VideoItem, Unit> getOnMenuClick() {
        return (Function2<View, VideoItem, Unit>) this.onMenuClick;
    }

    @Nullable
    public final Function0<Unit> getOnLongClick() {
        return this.onLongClick;
    }

    @Nullable
    public final Function1<Boolean, Unit> getOnCheckChanged() {
        return (Function1<Boolean, Unit>) this.onCheckChanged;
    }

    public final boolean isSelectMode() {
        return this.selectMode;
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder holder, int position) {
        final View view = holder.itemView;
        final VideoItem item = getMItemList().get(position);

        ScreenUtils screenUtils = ScreenUtils.INSTANCE;
        Context context = view.getContext();
        // The dpToPx result times 98 is passed to override with one value, which asks Glide for a
        // square target of that many pixels.
        float thumbSize = screenUtils.dpToPx(context) * 98;

        Log.e(logTag, "onBindViewHolder: File Path " + item.getPath());

        // Thumbnails are loaded only for video rows; ic_load_thumb shows until the image arrives.
        if (item.getPath().length() > 0 && !Intrinsics.areEqual(item.getPath(), "ads")) {
            RequestBuilder requestBuilder = Glide.with(view.getContext()).load(item.getPath()).placeholder(R.drawable.ic_load_thumb);
            requestBuilder.apply(new RequestOptions().override((int) thumbSize)).into((CornerImageView) view.findViewById(R.id.imageThumb));
        }

        // These branches compare getItemViewType with the same layout ids that getLayoutId
        // returns.
        if (getItemViewType(position) == R.layout.item_header_view_date) {
            Calendar calendarCreation = Calendar.getInstance();
            calendarCreation.setTimeInMillis(item.getDate());

            Calendar nowCalender = Calendar.getInstance();

            // Future dates, other years and other months show day/month/year, with 1 added to the
            // month because Calendar.MONTH counts from 0; the same month but another day shows
            // yesterday when less than 24 hours apart; the same day shows today.
            if (calendarCreation.getTimeInMillis() > nowCalender.getTimeInMillis()) {
                ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(calendarCreation.get(Calendar.DAY_OF_MONTH) + "/" + (calendarCreation.get(Calendar.MONTH) + 1) + "/" + calendarCreation.get(Calendar.YEAR));
            } else if (calendarCreation.get(Calendar.YEAR) != nowCalender.get(Calendar.YEAR)) {
                ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(calendarCreation.get(Calendar.DAY_OF_MONTH) + "/" + (calendarCreation.get(Calendar.MONTH) + 1) + "/" + calendarCreation.get(Calendar.YEAR));
            } else if (calendarCreation.get(Calendar.MONTH) != nowCalender.get(Calendar.MONTH)) {
                ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(calendarCreation.get(Calendar.DAY_OF_MONTH) + "/" + (calendarCreation.get(Calendar.MONTH) + 1) + "/" + calendarCreation.get(Calendar.YEAR));
            } else if (calendarCreation.get(Calendar.DAY_OF_MONTH) != nowCalender.get(Calendar.DAY_OF_MONTH)) {
                // less than one day apart
                if (nowCalender.getTimeInMillis() - calendarCreation.getTimeInMillis() < 86400000L) {
                    ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(view.getContext().getString(R.string.yesterday));
                } else {
                    ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(calendarCreation.get(Calendar.DAY_OF_MONTH) + "/" + (calendarCreation.get(Calendar.MONTH) + 1) + "/" + calendarCreation.get(Calendar.YEAR));
                }
            } else {
                ((AppCompatTextView) view.findViewById(R.id.dateAddedLabel)).setText(view.getContext().getString(R.string.today));
            }
        } else if (getItemViewType(position) == R.layout.item_all_my_studio) {
            ((AppCompatTextView) view.findViewById(R.id.durationLabel)).setText(DurationFormatter.INSTANCE.formatDuration(MathKt.roundToInt(((float) item.getDuration()) / 1000)));
            ((AppCompatImageView) view.findViewById(R.id.checkbox)).setSelected(item.isSelected());

            if (selectMode) {
                ((AppCompatImageView) view.findViewById(R.id.checkbox)).setVisibility(View.VISIBLE);
            } else {
                ((AppCompatImageView) view.findViewById(R.id.checkbox)).setVisibility(View.GONE);
            }
            ((AppCompatImageView) view.findViewById(R.id.checkbox)).setOnClickListener(clickedView -> onCheckboxClick(item, view, this, clickedView));
            ((AppCompatImageView) view.findViewById(R.id.icOpenMenu)).setOnClickListener(clickedView -> onMenuIconClick(this, view, item, clickedView));
            view.setOnLongClickListener(clickedView -> onRowLongClick(this, clickedView));
            view.setOnClickListener(clickedView -> onRowClick(this, item, clickedView));

            if (selectMode) {
                ((AppCompatImageView) view.findViewById(R.id.icOpenMenu)).setAlpha(0.2f);
            } else {
                ((AppCompatImageView) view.findViewById(R.id.icOpenMenu)).setAlpha(1f);
            }
        } else if (getItemViewType(position) == R.layout.item_native_ads_in_my_studio) {
            // The native ad is shown into lba_ll_Banner inside NativeCintainer each time an ad row
            // is bound.
            AdsManager.getInstance(holder.itemView.getContext()).showNativeAd(holder.itemView.findViewById(R.id.NativeCintainer).findViewById(R.id.lba_ll_Banner), AdsManager.admobNativeId, AdsManager.fbNativeBannerId, false);
        }
    }

    private static void onCheckboxClick(VideoItem item, View view, AllMyStudioAdapter adapterInstance, View clickedView) {
        // Toggles the flag, then updates only this checkbox rather than notifying the adapter, and
        // reports the new state to onCheckChanged.
        item.setSelected(!item.isSelected());
        ((AppCompatImageView) view.findViewById(R.id.checkbox)).setSelected(item.isSelected());

        Function1<? super Boolean, Unit> checkChangeListener = adapterInstance.getOnCheckChanged();
        if (checkChangeListener != null) {
            checkChangeListener.invoke(item.isSelected());
        }
    }

    private static void onMenuIconClick(AllMyStudioAdapter adapterInstance, View view, VideoItem item, View clickedView) {
        // In select mode the menu icon is dimmed and its click does nothing.
        if (!adapterInstance.isSelectMode()) {
            Function2<? super View, ? super VideoItem, Unit> menuClickListener = adapterInstance.getOnMenuClick();
            if (menuClickListener != null) {
                AppCompatImageView iconView = (AppCompatImageView) view.findViewById(R.id.icOpenMenu);
                menuClickListener.invoke(iconView, item);
            }
        }
    }

    private static boolean onRowLongClick(AllMyStudioAdapter adapterInstance, View clickedView) {
        Function0<Unit> longClickListener = adapterInstance.getOnLongClick();
        if (longClickListener != null) {
            longClickListener.invoke();
        }
        // Returning true consumes the long press, so the row's click listener does not also fire
        // for it.
        return true;
    }

    private static void onRowClick(AllMyStudioAdapter adapterInstance, VideoItem item, View clickedView) {
        Function1<? super VideoItem, Unit> itemClickListener = adapterInstance.getOnItemClick();
        if (itemClickListener != null) {
            itemClickListener.invoke(item);
        }
    }

    /**
     * Removes only the first row whose path equals path, then runs removeEmptyHeaders once even if
     * nothing matched; e.g. header, A, ads, header, B, ads minus A leaves header, ads, header, B,
     * ads, and the first header and its ad row are then removed.
     */
    public final void removeItemByPath(@NotNull String path) {
        int n = getMItemList().size();
        if (n > 0) {
            int index = 0;
            do {
                int nextIndex = index + 1;
                VideoItem item = getMItemList().get(index);
                if (Intrinsics.areEqual(item.getPath(), path)) {
                    getMItemList().remove(index);
                    notifyItemRemoved(index);
                    break;
                }
                index = nextIndex;
            } while (index < n);
        }
        removeEmptyHeaders();
    }

    /**
     * A length above 5 skips header rows (empty path) and ad rows ("ads" has 3 characters); a
     * video path of 5 characters or fewer is skipped too.
     */
    public final int countValidItems() {
        int totalCount = 0;
        for (VideoItem videoItem : getMItemList()) {
            if (videoItem.getPath().length() > 5) {
                ++totalCount;
            }
        }
        return totalCount;
    }

    public final void selectAll() {
        for (VideoItem videoItem : getMItemList()) {
            // The same length test keeps headers and ad rows unselected; notifyDataSetChanged then
            // redraws every checkbox.
            if (videoItem.getPath().length() > 5) {
                videoItem.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    public final void deselectAll() {
        for (VideoItem videoItem : getMItemList()) {
            // Unlike selectAll, this clears the flag on every row, headers and ad rows included.
            videoItem.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public final void setOnItemClick(@Nullable Function1<? super VideoItem, Unit> listener) {
        this.onItemClick = listener;
    }

    public final void setOnMenuClick(@Nullable Function2<? super View, ? super VideoItem, Unit> listener) {
        this.onMenuClick = listener;
    }

    public final void setOnLongClick(@Nullable Function0<Unit> listener) {
        this.onLongClick = listener;
    }

    public final void setOnCheckChanged(@Nullable Function1<? super Boolean, Unit> listener) {
        this.onCheckChanged = listener;
    }

    public final void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
