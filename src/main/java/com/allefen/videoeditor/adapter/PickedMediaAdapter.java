/*
 * Shows the picked items as thumbnails, each with a delete icon, and lets them be reordered by
 * dragging. A long press hands the row to the ItemTouchHelper set through attachTouchHelper or
 * setTouchHelper. moveItem then shifts the item in the list and reports the move. Until a helper
 * is set, the long press is consumed and does nothing. The delete icon passes the row's position
 * to the callback given to the constructor, and removeMissingFiles drops rows whose file no longer
 * exists.
 */
package com.allefen.videoeditor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.allefen.videoeditor.R;
import com.allefen.videoeditor.base.BaseAdapter;
import com.allefen.videoeditor.base.BaseViewHolder;
import com.allefen.videoeditor.custom_view.RippleImageView;
import com.allefen.videoeditor.model.PickedItem;
import com.allefen.videoeditor.utils.ScreenUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class PickedMediaAdapter extends BaseAdapter<PickedItem> {
    private final Function1<Integer, Unit> deleteCallback;
    private ItemTouchHelper touchHelper;

    public PickedMediaAdapter(Function1<? super Integer, Unit> onClickDelete) {
        deleteCallback = (Function1<Integer, Unit>) onClickDelete;
    }

    /**
     * Returns true so the long press counts as handled even when no helper is set.
     */
    private static final boolean onItemLongClick(PickedMediaAdapter adapter, BaseViewHolder holder, View view) {
        ItemTouchHelper helper = adapter.getTouchHelper();
        if (helper != null) {
            helper.startDrag(holder);
        }
        return true;
    }

    /**
     * Keeps, in their order, only the rows whose path names an existing file, then refreshes all
     * rows.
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
    public int getLayoutId(int position) {
        return R.layout.item_image_picked;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final View view = holder.itemView;

        final PickedItem item = getMItemList().get(position);

        final RequestBuilder<Drawable> requestBuilder = Glide.with(view.getContext()).load(item.getPath());
        final BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        final ScreenUtils screenUtils = ScreenUtils.INSTANCE;
        Context context = view.getContext();
        // Thumbnails load at a quarter of the screen width.
        requestBuilder
                .apply(requestOptions.override(screenUtils.getScreenWidth(context) / 4))
                .into((AppCompatImageView) view.findViewById(R.id.mediaThumb));

        // A Kotlin Lambda of arity 0, so it can be handed to setInstanceClick as a Function0;
        // invoke returns Unit.INSTANCE to match a Kotlin function with no result.
        final class DeleteAction extends Lambda implements Function0 {
            /**
             * getBindingAdapterPosition can be RecyclerView.NO_POSITION when the row is no longer
             * bound.
             */
            public final void invokeDelete() {
                // Passes the row's current position, which a drag changes without a rebind.
                deleteCallback.invoke(holder.getBindingAdapterPosition());
            }

            @Override
            public Object invoke() {
                invokeDelete();

                return Unit.INSTANCE;
            }

            DeleteAction() {
                super(0);
            }
        }

        ((RippleImageView) view.findViewById(R.id.iconDelete))
                .setInstanceClick(new DeleteAction());

        view.setOnLongClickListener(longClickedView -> onItemLongClick(this, holder, longClickedView));
    }

    public final void moveItem(int from, int to) {
        // Moves the item one step at a time by adjacent swaps, so the rows in between shift by
        // one. On [A, B, C, D], a move from 1 to 3 gives [A, C, D, B], and a move from 3 to 1
        // gives [A, D, B, C]. When from equals to, no swap happens.
        if (from < to) {
            int index = from;
            while (index < to) {
                int current = index;
                index++;
                Collections.swap(getMItemList(), current, index);
            }
        } else {
            for (int index = from; index - 1 >= to; index--) {
                Collections.swap(getMItemList(), index, index - 1);
            }
        }
        // A single move notification matches the shift the swaps produce.
        notifyItemMoved(from, to);
    }

    public interface ItemMoveListener {
        void onItemMove(int from, int to);
    }

    public final void attachTouchHelper(ItemTouchHelper itemTouchHelper) {
        touchHelper = itemTouchHelper;
    }

    /**
     * Same effect as attachTouchHelper.
     */
    public final void setTouchHelper(ItemTouchHelper helper) {
        touchHelper = helper;
    }
}
