package com.allefen.videoeditor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.bumptech.glide.b_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.t.h_2;
import com.allefen.videoeditor.R;
import com.allefen.videoeditor.ViewRes;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;
import com.allefen.videoeditor.custom_view.RippleImageView;
import com.allefen.videoeditor.model.PickedItem;
import com.allefen.videoeditor.utils.ScreenUtils;

import f.c3.v.l;
import f.k2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * List of picked items, each with a delete icon and long-press handling through an
 * ItemTouchHelper.
 */
public final class PickedMediaAdapter extends BaseAdapter<PickedItem> {
    private final l<Integer, k2> deleteCallback;
    private ItemTouchHelper touchHelper;

    public PickedMediaAdapter(l<? super Integer, k2> onClickDelete) {
        deleteCallback = (l<Integer, k2>) onClickDelete;
    }

    /**
     * Returning true consumes the long press even when no touch helper is attached.
     */
    private static final boolean onItemLongClick(PickedMediaAdapter adapter, BaseViewHolder holder, View view) {
        ItemTouchHelper helper = adapter.getTouchHelper();
        if (helper != null) {
            helper.H(holder);
        }
        return true;
    }

    /**
     * Keeps only items whose file still exists, in their original order.
     */
    public final void removeMissingFiles() {
        final ArrayList<PickedItem> result = new ArrayList<>();
        for (PickedItem item : getMItemList()) {
            if (new File(item.getPath()).exists()) {
                result.add(item);
            }
        }
        getMItemList().clear();
        getMItemList().addAll(result);
        notifyDataSetChanged();
    }

    public final ItemTouchHelper getTouchHelper() {
        return touchHelper;
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_image_picked;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final View view = holder.itemView;

        final PickedItem item = getMItemList().get(position);

        final k_2<Drawable> requestBuilder = b_2.D(view.getContext()).s(item.getPath());
        final com.bumptech.glide.t.a_2<h_2> requestOptions = new h_2();
        final ScreenUtils screenUtils = ScreenUtils.INSTANCE;
        Context context = view.getContext();
        // Thumbnails are requested at a quarter of the screen width, e.g. 1080px gives 270px.
        requestBuilder
                .b(requestOptions.K0(screenUtils.getScreenWidth(context) / 4))
                .B1((AppCompatImageView) view.findViewById(ViewRes.Id.mediaThumb));

        final class DeleteAction extends f.c3.w.m0 implements f.c3.v.a_2 {
            public final void invokeDelete() {
                // Passes the position this row had when it was bound.
                deleteCallback.z(position);
            }

            @Override
            public Object e() {
                invokeDelete();

                return k2.a;
            }

            DeleteAction() {
                super(0);
            }
        }

        ((RippleImageView) view.findViewById(ViewRes.Id.iconDelete))
                .setInstanceClick(new DeleteAction());

        final PickedMediaAdapter adapter = this;
        final BaseViewHolder localHolder = holder;
        view.setOnLongClickListener(view1 -> onItemLongClick(adapter, localHolder, view1));
    }

    /**
     * Adjacent swaps shift every item between from and to by one place. Moving 1 to 3 turns
     * [a,b,c,d] into [a,c,d,b], and moving 3 to 1 gives [a,d,b,c]. When from equals to, nothing is
     * swapped.
     */
    public final void moveItem(int from, int to) {
        if (from < to) {
            int index = from;
            while (index < to) {
                int _index = index;
                index++;
                Collections.swap(getMItemList(), _index, index);
            }
        } else {
            for (int index = from; index - 1 >= to; index--) {
                Collections.swap(getMItemList(), index, index - 1);
            }
        }
        n(from, to);
    }

    public interface ItemMoveListener {
        void onItemMove(int i, int i2);
    }

    /**
     * Sets the same field as setTouchHelper; whichever runs last wins.
     */
    public final void attachTouchHelper(ItemTouchHelper itemTouchHelper) {
        touchHelper = itemTouchHelper;
    }

    public final void setTouchHelper(ItemTouchHelper helper) {
        touchHelper = helper;
    }
}
