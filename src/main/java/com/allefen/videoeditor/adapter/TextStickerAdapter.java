package com.allefen.videoeditor.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.allefen.videoeditor.R;
import com.allefen.videoeditor.Res;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;
import com.allefen.videoeditor.model.TextStickerAddedDataModel;

import f.c3.w.k0;

import j.c.a.d_2;
import j.c.a.e_2;

/**
 * Lists the text stickers added so far. Selection is kept in two places, each model's selected
 * flag and the adapter's selected item, and the methods below update both.
 */
public final class TextStickerAdapter extends BaseAdapter<TextStickerAddedDataModel> {
    @d_2
    private final OnChangeListener onChange;

    public interface OnChangeListener {
        void onSelected(@d_2 TextStickerAddedDataModel textStickerAddedDataModel);
    }

    public TextStickerAdapter(@d_2 OnChangeListener onChangeListener) {
        k0.p(onChangeListener, "onChange");
        this.onChange = onChangeListener;
    }

    /**
     * Clears every flag first, then sets only the tapped one, so exactly one item is flagged
     * afterwards. The listener runs last, after the state has changed.
     */
    private final void selectItem(TextStickerAddedDataModel textStickerAddedDataModel) {
        clearSelection();
        TextStickerAddedDataModel selectedItem = getSelectedItem();
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        textStickerAddedDataModel.setSelected(true);
        setSelectedItem(textStickerAddedDataModel);
        j();
        this.onChange.onSelected(textStickerAddedDataModel);
    }

    private static final void handleItemClick(TextStickerAdapter textStickerAdapter, TextStickerAddedDataModel item, View view) {
        k0.p(textStickerAdapter, "this$0");
        k0.p(item, "$item");
        textStickerAdapter.selectItem(item);
    }

    /**
     * Appends at the end and makes the new item the selected one. Only the previous selection's
     * flag is cleared here; the new item's flag is left as it was passed in.
     */
    public final void addItem(@d_2 TextStickerAddedDataModel textStickerAddedDataModel) {
        k0.p(textStickerAddedDataModel, "textStickerAddedDataModel");
        TextStickerAddedDataModel selectedItem = getSelectedItem();
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        getMItemList().add(textStickerAddedDataModel);
        setSelectedItem(textStickerAddedDataModel);
        j();
    }

    public final void clearItems() {
        getMItemList().clear();
        j();
    }

    /**
     * Removes the first element equal to the argument; one not in the list leaves it unchanged.
     * The selected item is not reset here.
     */
    public final void removeItem(@d_2 TextStickerAddedDataModel textStickerAddedDataModel) {
        k0.p(textStickerAddedDataModel, "textStickerAddedDataModel");
        getMItemList().remove(textStickerAddedDataModel);
        j();
    }

    @e_2
    public final TextStickerAddedDataModel findItemById(int id) {
        for (TextStickerAddedDataModel next : getMItemList()) {
            if (next.getId() == id) {
                return next;
            }
        }
        return null;
    }

    @Override
    public void u(@d_2 BaseViewHolder baseViewHolder, int position) {
        k0.p(baseViewHolder, "holder");
        View view = baseViewHolder.a;
        k0.o(view, "holder.itemView");
        Object obj = getMItemList().get(position);
        k0.o(obj, "mItemList[position]");
        TextStickerAddedDataModel item = (TextStickerAddedDataModel) obj;
        view.setOnClickListener(v -> handleItemClick(this, item, v));
        // The gray background marks the flagged item. 0 is View.VISIBLE and 8 is View.GONE.
        if (item.isSelected()) {
            view.findViewById(Res.id.grayBg).setVisibility(0);
        } else {
            view.findViewById(Res.id.grayBg).setVisibility(8);
        }
        ((AppCompatTextView) view.findViewById(Res.id.textContent)).setText(item.getText());
    }

    public final void clearSelection() {
        for (TextStickerAddedDataModel next : getMItemList()) {
            next.setSelected(false);
        }
        setSelectedItem(null);
        j();
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_text_sticker_added;
    }
}
