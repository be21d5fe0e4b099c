package com.drarotor.androidtcu.ui.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextClock
import android.widget.TextView

import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.databinding.LayoutTitleHeaderBinding

/**
 * The title bar of the main screens: title (the device number), date, signal, network-type and
 * charge icons. Each click goes to a listener field read at click time.
 */
class TitleHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val headerBinding = LayoutTitleHeaderBinding.inflate(LayoutInflater.from(context), this, true)
    val title: TextView = headerBinding.title
    val tvDate: TextClock = headerBinding.tvDate
    val ivSignal: ImageView = headerBinding.ivSignal
    val ivNetType: ImageView = headerBinding.ivNetType
    val ivCharge: ImageView = headerBinding.ivCharge

    private var signalClickListener: View.OnClickListener? = null
    private var dateClickListener: View.OnClickListener? = null
    private var netTypeClickListener: View.OnClickListener? = null
    private var titleClickListener: View.OnClickListener? = null

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MyHeader)
        ta.getString(R.styleable.MyHeader_header_title)?.let { title.text = it }
        ta.recycle()
        ivSignal.setOnClickListener { signalClickListener?.onClick(it) }
        tvDate.setOnClickListener { dateClickListener?.onClick(it) }
        ivNetType.setOnClickListener { netTypeClickListener?.onClick(it) }
        title.setOnClickListener { titleClickListener?.onClick(it) }
    }

    fun setOnIvSignalClickLister(listener: View.OnClickListener?) {
        signalClickListener = listener
    }

    fun setOnDateClickListener(listener: View.OnClickListener?) {
        dateClickListener = listener
    }

    fun setOnIvNetTypeClickLister(listener: View.OnClickListener?) {
        netTypeClickListener = listener
    }

    fun setOnTitleTextClickLister(listener: View.OnClickListener?) {
        titleClickListener = listener
    }
}
