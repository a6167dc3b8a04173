/*
 * Shows a row of color swatches parsed from color strings, lifts and outlines the picked one and
 * passes its parsed int color to the callback given at construction. The selection is kept as the
 * chosen string, so every entry equal to it is highlighted.
 */
package com.allefen.videoeditor.adapter;

import android.graphics.Color;
import android.view.View;

import com.allefen.videoeditor.R;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ColorListAdapter extends BaseAdapter<String> {

    @NotNull
    private final Function1<Integer, Unit> callback;
    @NotNull
    private String selectedColor;

    public ColorListAdapter(@NotNull Function1<? super Integer, Unit> callback) {
        this.callback = (Function1<Integer, Unit>) callback;
        this.selectedColor = "";
    }

    @NotNull
    public final Function1<Integer, Unit> getCallback() {
        return this.callback;
    }

    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder holder, int position) {
        final View view = holder.itemView;

        final String color = getMItemList().get(position);
        // Color.parseColor throws on strings it doesn't recognize; the catch then skips the
        // listener and highlight setup, so the row keeps whatever state its recycled view had.
        try {
            view.findViewById(R.id.colorPreview).setBackgroundColor(Color.parseColor(color));

            view.setOnClickListener(clickedView -> onColorClick(this, color, clickedView));

            if (Intrinsics.areEqual(selectedColor, color)) {
                // The chosen swatch is raised by 20 pixels and shows its stroke; the else branch
                // resets both, clearing the look left on a recycled view.
                view.setTranslationY(-20.0F);
                view.findViewById(R.id.strokeInColor).setVisibility(View.VISIBLE);
            } else {
                view.setTranslationY(0.0F);
                view.findViewById(R.id.strokeInColor).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // colors that can't be parsed are left unbound
        }
    }

    private static void onColorClick(ColorListAdapter adapterInstance, String color, View clickedView) {
        adapterInstance.selectedColor = color;
        adapterInstance.getCallback().invoke(Color.parseColor(color));
        // Rebinding every row drops the highlight from the previous choice; parsing again here
        // succeeds, since the listener is set only after the same string parsed in
        // onBindViewHolder.
        adapterInstance.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_color_list;
    }
}
