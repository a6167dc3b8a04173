/*
 * Extends BaseAdapter with Integer rows, each a font resource id held in mItemList.
 * onBindViewHolder reads the row's id, labels the row with the resource's entry name and sets the
 * label's typeface from ResourcesCompat.getFont. Every row uses item_font_list, and the
 * constructor adds the single id it names.
 */
package com.allefen.videoeditor.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.allefen.videoeditor.R;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * The app's fonts (res/font), each row written in its own font; a tap passes the font's id back.
 */
public final class FontListAdapter extends BaseAdapter<Integer> {
    @NotNull
    private final Function1<? super Integer, Unit> callback;

    public FontListAdapter(@NotNull Function1<? super Integer, Unit> callback) {
        this.callback = callback;
        // R.font also holds the fonts merged from the libraries; only the app's own are listed.
        getMItemList().add(R.font.archivo_medium);
    }

    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder holder, int position) {
        final View view = holder.itemView;
        final int fontId = getMItemList().get(position);
        TextView fontName = view.findViewById(R.id.fontName);
        // getResourceEntryName gives the bare resource name without package or type, e.g.
        // archivo_medium.
        fontName.setText(view.getResources().getResourceEntryName(fontId));
        fontName.setTypeface(ResourcesCompat.getFont(view.getContext(), fontId));
        // The listener captures this row's fontId, so rebinding a recycled view replaces the old
        // one.
        view.setOnClickListener(clickedView -> callback.invoke(fontId));
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_font_list;
    }
}
