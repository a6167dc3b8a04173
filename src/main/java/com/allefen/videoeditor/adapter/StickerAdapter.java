/*
 * Shows sticker rows, each bound from a string that is parsed into a drawable resource id for its
 * preview image. The string list is kept by BaseAdapter. Each bind reads one entry, sets the image
 * and installs a click listener that captures that entry. A tap hands the same string back to the
 * callback.
 */
package com.allefen.videoeditor.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.allefen.videoeditor.R;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class StickerAdapter extends BaseAdapter<String> {
    @NotNull
    private final Function1<String, Unit> callback;

    public StickerAdapter(@NotNull Function1<? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The cast only narrows the accepted wildcard type for storage. It is unchecked and does
        // not change the object.
        this.callback = (Function1<String, Unit>) callback;
    }

    /**
     * Target of each row's click lambda. The item passed in is the one captured when the row was
     * last bound.
     */
    private static final void handleItemClick(StickerAdapter stickerAdapter, String item, View view) {
        Intrinsics.checkNotNullParameter(item, "$item");
        stickerAdapter.getCallback().invoke(item);
    }

    @NotNull
    public final Function1<String, Unit> getCallback() {
        return this.callback;
    }

    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        View view = baseViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        String item = getMItemList().get(position);
        Intrinsics.checkNotNullExpressionValue(item, "mItemList[position]");
        // An item that is not a plain decimal integer makes Integer.parseInt throw
        // NumberFormatException while the row is being bound.
        // the item string holds the drawable resource id of the sticker
        ((AppCompatImageView) view.findViewById(R.id.previewSticker)).setImageResource(Integer.parseInt(item));
        // A new listener replaces the old one on every bind, so a recycled row reports the item it
        // currently shows.
        view.setOnClickListener(v -> handleItemClick(this, item, v));
    }

    @Override
    public int getLayoutId(int position) {
        // Every row uses this one layout, whatever the position.
        return R.layout.item_sticker_list;
    }
}
