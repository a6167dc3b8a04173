/*
 * Holds rows in mItemList and uses each row's layout id as its view type, so onCreateViewHolder
 * inflates that id straight into a BaseViewHolder. Subclasses supply getLayoutId and the binding.
 */
package com.allefen.videoeditor.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose view type is the row's layout id.
 */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder>() {

    val mItemList = ArrayList<T>()

    var selectedItem: T? = null

    abstract fun getLayoutId(position: Int): Int

    open fun setItems(items: ArrayList<T>) {
        // Copies the given rows in; the caller's list itself is not kept.
        mItemList.clear()
        mItemList.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mItemList.size

    override fun getItemViewType(position: Int): Int = getLayoutId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
}
