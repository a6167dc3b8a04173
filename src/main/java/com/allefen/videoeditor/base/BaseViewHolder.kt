/*
 * A plain holder; adapters look up views on itemView themselves.
 */
package com.allefen.videoeditor.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
