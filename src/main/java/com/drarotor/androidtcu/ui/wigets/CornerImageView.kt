/*
 * An image view whose corners can be rounded through the banner library's style setter.
 */
package com.drarotor.androidtcu.ui.wigets

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.zhpan.bannerview.provider.ViewStyleSetter

class CornerImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * radius is passed unchanged to ViewStyleSetter.applyRoundCorner.
     */
    fun setRoundCorner(radius: Int) {
        ViewStyleSetter.applyRoundCorner(this, radius)
    }
}
