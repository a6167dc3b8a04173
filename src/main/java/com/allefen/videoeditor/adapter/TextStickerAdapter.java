/*
 * Keeps the list of text stickers added to a video and tracks which one is selected. Selection is
 * kept twice: in each model's selected flag and in the selectedItem reference inherited from
 * BaseAdapter. Taps go through handleItemClick to selectItem, which resets all flags, flags the
 * tapped model, redraws and then notifies the OnChangeListener. addItem, removeItem and clearItems
 * change the shared list and redraw every row. findItemById looks up a model by its id.
 */
package com.allefen.videoeditor.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.allefen.videoeditor.R;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;
import com.allefen.videoeditor.model.TextStickerAddedDataModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextStickerAdapter extends BaseAdapter<TextStickerAddedDataModel> {
    /**
     * Told of a selection only after the list has been redrawn, and only for taps.
     */
    @NotNull
    private final OnChangeListener onChange;

    public interface OnChangeListener {
        void onSelected(@NotNull TextStickerAddedDataModel textStickerAddedDataModel);
    }

    public TextStickerAdapter(@NotNull OnChangeListener onChangeListener) {
        Intrinsics.checkNotNullParameter(onChangeListener, "onChange");
        this.onChange = onChangeListener;
    }

    /**
     * clearSelection runs first, resetting every flag and emptying selectedItem, so afterwards
     * only the tapped model is flagged. The listener is called last, so it sees the new flag and
     * reference already set.
     */
    private final void selectItem(TextStickerAddedDataModel textStickerAddedDataModel) {
        clearSelection();
        TextStickerAddedDataModel selectedItem = getSelectedItem();
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        textStickerAddedDataModel.setSelected(true);
        setSelectedItem(textStickerAddedDataModel);
        notifyDataSetChanged();
        this.onChange.onSelected(textStickerAddedDataModel);
    }

    private static final void handleItemClick(TextStickerAdapter textStickerAdapter, TextStickerAddedDataModel item, View view) {
        Intrinsics.checkNotNullParameter(item, "$item");
        textStickerAdapter.selectItem(item);
    }

    /**
     * The previously selected model loses its flag and the new model becomes selectedItem. Its own
     * flag is left as passed in, so its gray background depends on the flag it already carries.
     * Adding the same model twice appends it twice.
     */
    public final void addItem(@NotNull TextStickerAddedDataModel textStickerAddedDataModel) {
        Intrinsics.checkNotNullParameter(textStickerAddedDataModel, "textStickerAddedDataModel");
        TextStickerAddedDataModel selectedItem = getSelectedItem();
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        getMItemList().add(textStickerAddedDataModel);
        setSelectedItem(textStickerAddedDataModel);
        notifyDataSetChanged();
    }

    public final void clearItems() {
        getMItemList().clear();
        notifyDataSetChanged();
    }

    public final void removeItem(@NotNull TextStickerAddedDataModel textStickerAddedDataModel) {
        Intrinsics.checkNotNullParameter(textStickerAddedDataModel, "textStickerAddedDataModel");
        // List.remove drops only the first model equal to the argument. A model not in the list
        // leaves the list unchanged, but the redraw still happens.
        getMItemList().remove(textStickerAddedDataModel);
        notifyDataSetChanged();
    }

    @Nullable
    public final TextStickerAddedDataModel findItemById(int id) {
        for (TextStickerAddedDataModel next : getMItemList()) {
            if (next.getId() == id) {
                return next;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NotNull BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        View view = baseViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        TextStickerAddedDataModel item = getMItemList().get(position);
        Intrinsics.checkNotNullExpressionValue(item, "mItemList[position]");
        // The lambda captures this exact model, so a tap selects the model bound here rather than
        // looking it up by position.
        view.setOnClickListener(v -> handleItemClick(this, item, v));
        // The gray background marks the flagged item.
        if (item.isSelected()) {
            view.findViewById(R.id.grayBg).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.grayBg).setVisibility(View.GONE);
        }
        ((AppCompatTextView) view.findViewById(R.id.textContent)).setText(item.getText());
    }

    /**
     * Callers can use this to deselect everything without choosing a new model. It does not notify
     * the listener.
     */
    public final void clearSelection() {
        for (TextStickerAddedDataModel next : getMItemList()) {
            next.setSelected(false);
        }
        setSelectedItem(null);
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId(int position) {
        // All rows share this layout.
        return R.layout.item_text_sticker_added;
    }
}
