package com.allefen.videoeditor.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.allefen.videoeditor.R;
import com.allefen.videoeditor.Res;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;

import f.c3.v.l;
import f.c3.w.k0;
import f.k2;

import j.c.a.d_2;

/**
 * Each item is a sticker's drawable resource id stored as a decimal string. A tap passes that same
 * string, unparsed, to the callback.
 */
public final class StickerAdapter extends BaseAdapter<String> {
    @d_2
    private final l<String, k2> callback;

    public StickerAdapter(@d_2 l<? super String, k2> callback) {
        k0.p(callback, "callback");
        this.callback = (l<String, k2>) callback;
    }

    private static final void handleItemClick(StickerAdapter stickerAdapter, String item, View view) {
        k0.p(stickerAdapter, "this$0");
        k0.p(item, "$item");
        stickerAdapter.getCallback().z(item);
    }

    @d_2
    public final l<String, k2> getCallback() {
        return this.callback;
    }

    @Override
    public void u(@d_2 BaseViewHolder baseViewHolder, int position) {
        k0.p(baseViewHolder, "holder");
        View view = baseViewHolder.a;
        k0.o(view, "holder.itemView");
        String str = (String) getMItemList().get(position);
        k0.o(str, "mItemList[position]");
        // An item that is not a plain decimal integer makes Integer.parseInt throw
        // NumberFormatException while the row is being bound.
        String item = str;
        // the item string holds the drawable resource id of the sticker
        ((AppCompatImageView) view.findViewById(Res.id.previewSticker)).setImageResource(Integer.parseInt(item));
        view.setOnClickListener(v -> handleItemClick(this, item, v));
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_sticker_list;
    }
}
