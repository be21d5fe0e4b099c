/*
 * Holds ad data for data binding: a list of ad items in an ObservableField, plus two visibility
 * values that recompute from that list, so a bound layout re-reads its visibility whenever the
 * list is set.
 */
package com.drarotor.androidtcu.ui.wigets

import android.view.View
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

class AdForm : BaseModel() {
    companion object {
        const val adDataUpdateKey = "adDataUpdateKey"// 数据变化
        const val audioDataUpdateKey = "audioDataUpdateKey"// 语音数据更新

        const val typeImage = "image"
        const val typeVideo = "video"
        val AD_TYPE_1 = "apk_big"
        val AD_TYPE_2 = "apk"
    }

    var adType: String = AD_TYPE_1

    val adItems = ObservableField<List<AdItem>>()

    @JvmField
    val fullscreenDefaultAdVisibility =
        object : ObservableInt(adItems) {
            // Returns VISIBLE only when the list is set and empty. A null list, or one with any
            // items, gives GONE. For example, an empty list shows the default ad and three items
            // hide it.
            override fun get(): Int {
                return if (adItems.get()?.takeIf { it.size == 0 } != null) View.VISIBLE
                else View.GONE
            }
        }

    @JvmField
    val insideDefaultAdVisibility =
        object : ObservableInt(adItems) {
            // Follows the same rule as the fullscreen value and is driven by the same adItems
            // dependency.
            override fun get(): Int {
                return if (adItems.get()?.takeIf { it.size == 0 } != null) View.VISIBLE
                else View.GONE
            }
        }

    data class AdItem(
        val type: String,
        val url: String,
        val duration: Int = 10,// 视频和图片共同的字段,秒
        val deviceStatus: Int = 1
    ) {
        /**
         * The default window covers the whole day in HH:mm:ss form.
         */
        var startTime: String = "00:00:00"
        var endTime: String = "23:59:59"
    }
}
