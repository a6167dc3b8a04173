/*
 * Lists videos with a thumbnail, a duration label and a stroke around the selected one. Selection
 * is kept twice: each VideoModel's selected flag drives the stroke at bind time, and selectedIndex
 * remembers which position to unflag on the next tap. Taps and selectById both update these and
 * redraw all rows. Taps also pass the video to an optional listener.
 */
package com.allefen.videoeditor.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allefen.videoeditor.R;
import com.allefen.videoeditor.application.VideoMakerApplication;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;
import com.allefen.videoeditor.model.VideoModel;
import com.allefen.videoeditor.utils.DurationFormatter;
import com.allefen.videoeditor.utils.MediaDurationHelper;
import com.allefen.videoeditor.utils.ScreenUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoAdapter extends BaseAdapter<VideoModel> {
    /**
     * 76 density-independent pixels converted to pixels, computed once per adapter from the
     * application's screen density. Example: at density 2.0 this is 152.
     */
    private final float itemHeight = ((float) (ScreenUtils.INSTANCE.getDensity(VideoMakerApplication.Companion.getInstance()) * 76));
    @Nullable
    private Function1<? super VideoModel, Unit> listener;
    /**
     * -1 means nothing has been selected yet, so the first tap has no flag to clear.
     */
    private int selectedIndex = -1;

    /**
     * Works on the position captured at bind time. It clears the flag at the old selectedIndex,
     * flags the tapped position and redraws, then calls the listener if one is set.
     */
    private static final void handleItemClick(VideoAdapter videoAdapter, int position, VideoModel video, View view) {
        Intrinsics.checkNotNullParameter(video, "$item");
        if (videoAdapter.selectedIndex >= 0) {
            ((VideoModel) videoAdapter.getMItemList().get(videoAdapter.selectedIndex)).setSelected(false);
        }
        videoAdapter.selectedIndex = position;
        ((VideoModel) videoAdapter.getMItemList().get(videoAdapter.selectedIndex)).setSelected(true);
        videoAdapter.notifyDataSetChanged();
        Function1<VideoModel, Unit> listener = videoAdapter.getListener();
        if (listener != null) {
            listener.invoke(video);
        }
    }

    /**
     * Flags every item whose id matches, so repeated ids flag several rows. selectedIndex moves to
     * the last of them, whose flag the next tap clears.
     */
    public final void selectById(int id) {
        // If no id matches, every flag ends up false but selectedIndex keeps its previous value.
        for (int index = 0; index < getMItemList().size(); index++) {
            VideoModel video = getMItemList().get(index);
            video.setSelected(video.getId() == id);
            if (video.isSelected()) {
                selectedIndex = index;
            }
        }
        notifyDataSetChanged();
    }

    @Nullable
    public final Function1<VideoModel, Unit> getListener() {
        return (Function1<VideoModel, Unit>) this.listener;
    }

    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        VideoModel video = getMItemList().get(position);
        Intrinsics.checkNotNullExpressionValue(video, "mItemList[position]");
        View view = baseViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        // override with a single size requests a square decode of itemHeight pixels per side,
        // truncated to int.
        Glide.with(view.getContext()).load(video.getPath()).apply(new RequestOptions().override((int) this.itemHeight)).into((AppCompatImageView) view.findViewById(R.id.mediaThumb));
        // duration is given in milliseconds, the label shows whole seconds
        ((AppCompatTextView) view.findViewById(R.id.durationLabel)).setText(DurationFormatter.INSTANCE.formatDuration(MathKt.roundToInt(((float) MediaDurationHelper.INSTANCE.getDuration(video.getPath())) / 1000.0f)));
        if (video.isSelected()) {
            view.findViewById(R.id.strokeBg).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.strokeBg).setVisibility(View.GONE);
        }
        // The position is captured here, so a tap acts on the index this row had when it was last
        // bound.
        view.setOnClickListener(v -> handleItemClick(this, position, video, v));
    }

    public final void setListener(@Nullable Function1<? super VideoModel, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int position) {
        // All rows share this layout.
        return R.layout.item_video_in_joiner;
    }
}
