/*
 * Centre popup that lists price entries in a RecyclerView through PriceAdapter. onCreate hands the
 * constructor's list to the adapter. updateData replaces that list's contents in place and resets
 * the adapter, so later rows go through the same list. Both size limits are taken from the
 * screen's display metrics instead of a fixed value.
 */
package com.drarotor.androidtcu.ui.wigets

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.ui.adapt.PriceAdapter
import com.lxj.xpopup.core.CenterPopupView

class PricePopup(context: Context,val priceInfoList:MutableList<PriceInfo>) : CenterPopupView(context) {

    private val priceAdapter : PriceAdapter by lazy {
        PriceAdapter(R.layout.item_price_info_new)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_popup_price_new
    }

    override fun onCreate() {
        super.onCreate()

        val rvPriceInfo : RecyclerView = findViewById(R.id.rvPriceInfo)
        rvPriceInfo.layoutManager = LinearLayoutManager(context)
        rvPriceInfo.adapter = priceAdapter
        // Posted, so the list is set on a later pass of the main thread rather than during
        // onCreate itself.
        rvPriceInfo.post {
            priceAdapter.setList(priceInfoList)
        }
    }

    fun updateData(newData:List<PriceInfo>){
        priceInfoList.clear()
        priceInfoList.addAll(newData)
        priceAdapter.setNewInstance(priceInfoList)
    }

    override fun getMaxHeight(): Int {
        val displayMetrics = context.resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        val screenWidth = displayMetrics.widthPixels
        // Portrait (height greater than width) allows 70% of the height, otherwise 98%. For
        // example, 1080×1920 gives 1344 and 1920×1080 gives 1058.
        return (if (screenHeight>screenWidth) screenHeight * 0.7 else screenHeight * 0.98).toInt()
    }

    override fun getMaxWidth(): Int {
        val displayMetrics = context.resources.displayMetrics
        val screenHeight = displayMetrics.heightPixels
        val screenWidth = displayMetrics.widthPixels
        // The width cap is 80% in portrait and 60% otherwise. For example, 1080×1920 gives 864 and
        // 1920×1080 gives 1152.
        return (if (screenHeight>screenWidth) screenWidth * 0.8 else screenWidth * 0.6 ).toInt()
    }
}
