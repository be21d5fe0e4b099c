/*
 * Lists FaultInfo entries as text. EventInfoUtils turns each entry's code, param, range and
 * connector index into a message, and isFault picks the fault or warning colour.
 */
package com.drarotor.androidtcu.ui.adapt

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.utils.EventInfoUtils
import com.drarotor.androidtcu.utils.FaultInfo

class WarningAdapter(private var mContext:Context, layoutResId:Int) :
    BaseQuickAdapter<FaultInfo, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: FaultInfo) {
        val warningCode = EventInfoUtils.warningCodeToString(mContext,
            item.faultCode,
            item.param,
            item.faultRange,
            item.connectorIdx
        )
        holder.setText(R.id.tvWarning,warningCode)
        // Both branches set a colour, so a reused row never keeps the colour of its previous
        // entry.
        if(item.isFault){
            holder.setTextColor(R.id.tvWarning,ContextCompat.getColor(context, R.color.color_theme_hint_fault))
        }else{
            holder.setTextColor(R.id.tvWarning,ContextCompat.getColor(context,R.color.color_theme_hint_waring))
        }

    }
}
