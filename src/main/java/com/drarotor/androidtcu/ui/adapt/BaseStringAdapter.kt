package com.drarotor.androidtcu.ui.adapt

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarotor.androidtcu.R

/** A list of plain lines (item_string), as the version popup shows. */
class BaseStringAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_string) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvString, item)
    }
}
