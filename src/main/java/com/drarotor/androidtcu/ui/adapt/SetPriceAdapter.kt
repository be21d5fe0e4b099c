/*
 * Shows each PriceInfo's start and end time. The layout passed in must contain tvStartTime and
 * tvEndTime, the only views convert sets.
 */
package com.drarotor.androidtcu.ui.adapt

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.PriceInfo

class SetPriceAdapter(layoutResId:Int) :
    BaseQuickAdapter<PriceInfo, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: PriceInfo) {
        holder.setText(R.id.tvStartTime,item.startTime)
            .setText(R.id.tvEndTime,item.endTime)
    }
}
