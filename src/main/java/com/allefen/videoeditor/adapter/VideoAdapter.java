package com.allefen.videoeditor.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.t.h_2;
import com.allefen.videoeditor.R;
import com.allefen.videoeditor.Res;
import com.allefen.videoeditor.application.VideoMakerApplication;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;
import com.allefen.videoeditor.model.VideoModel;
import com.allefen.videoeditor.utils.DurationFormatter;
import com.allefen.videoeditor.utils.MediaDurationHelper;
import com.allefen.videoeditor.utils.ScreenUtils;

import f.c3.v.l;
import f.c3.w.k0;
import f.k2;

import j.c.a.d_2;
import j.c.a.e_2;

/**
 * Lists videos to be joined. The tapped row is tracked by selectedIndex and by each model's
 * selected flag.
 */
public final class VideoAdapter extends BaseAdapter<VideoModel> {
    /**
     * Row height of 76 density-independent units in pixels; with a density of 3 this is 228.
     */
    private final float itemHeight = ((float) (ScreenUtils.INSTANCE.getDensity(VideoMakerApplication.Companion.getInstance()) * 76));
    @e_2
    private l<? super VideoModel, k2> listener;
    /**
     * -1 means no row has been tapped yet, so there is no previous flag to clear.
     */
    private int selectedIndex = -1;

    /**
     * position is the index captured when the row was bound. The previous index's flag is cleared
     * before the new one is set, which keeps taps down to one flagged row.
     */
    private static final void handleItemClick(VideoAdapter videoAdapter, int position, VideoModel video, View view) {
        k0.p(videoAdapter, "this$0");
        k0.p(video, "$item");
        if (videoAdapter.selectedIndex >= 0) {
            ((VideoModel) videoAdapter.getMItemList().get(videoAdapter.selectedIndex)).setSelected(false);
        }
        videoAdapter.selectedIndex = position;
        ((VideoModel) videoAdapter.getMItemList().get(videoAdapter.selectedIndex)).setSelected(true);
        videoAdapter.j();
        l<VideoModel, k2> listener = videoAdapter.getListener();
        if (listener != null) {
            listener.z(video);
        }
    }

    /**
     * Flags every item whose id matches, so repeated ids flag several rows. selectedIndex is left
     * as is, and the next tap clears only the flag at that old index.
     */
    public final void selectById(int id) {
        for (VideoModel video : getMItemList()) {
            video.setSelected(video.getId() == id);
        }
        j();
    }

    @e_2
    public final l<VideoModel, k2> getListener() {
        return (l<VideoModel, k2>) this.listener;
    }

    @Override
    public void u(@d_2 BaseViewHolder baseViewHolder, int position) {
        k0.p(baseViewHolder, "holder");
        Object obj = getMItemList().get(position);
        k0.o(obj, "mItemList[position]");
        VideoModel video = (VideoModel) obj;
        View view = baseViewHolder.a;
        k0.o(view, "holder.itemView");
        // The thumbnail request is sized to itemHeight truncated to an int.
        b_2.D(view.getContext()).s(video.getPath()).b(new h_2().K0((int) this.itemHeight)).B1((AppCompatImageView) view.findViewById(Res.id.mediaThumb));
        // duration is given in milliseconds, the label shows whole seconds
        ((AppCompatTextView) view.findViewById(Res.id.durationLabel)).setText(DurationFormatter.INSTANCE.formatDuration(f.d3.b_2.H0(((float) MediaDurationHelper.INSTANCE.getDuration(video.getPath())) / 1000.0f)));
        if (video.isSelected()) {
            view.findViewById(Res.id.strokeBg).setVisibility(0);
        } else {
            view.findViewById(Res.id.strokeBg).setVisibility(8);
        }
        view.setOnClickListener(v -> handleItemClick(this, position, video, v));
    }

    public final void setListener(@e_2 l<? super VideoModel, k2> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_video_in_joiner;
    }
}
