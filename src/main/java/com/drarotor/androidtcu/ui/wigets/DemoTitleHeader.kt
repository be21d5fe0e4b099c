/*
 * Builds a header bar by inflating a layout into this FrameLayout and keeping references to its
 * date, wifi, title and logo views. Click handling is two-step: fixed view listeners call whatever
 * handler the setters last stored, so handlers can be set or replaced at any time. The logo is
 * chosen from the language stored in MmkvUtils, once at inflation and again whenever callers ask
 * for a refresh.
 */
package com.drarotor.androidtcu.ui.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.utils.MmkvUtils

class DemoTitleHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var tvDate: TextView? = null
    private var ivWifi: ImageView? = null
    var tvTitle: TextView? = null
    private var ivDemoLogo: ImageView? = null
    private var dateClickListener: View.OnClickListener? = null
    private var ivWifiClickLister: View.OnClickListener? = null
    private var ivTitleClickLister: View.OnClickListener? = null

    /**
     * initViews must run first, because setOnEvents dereferences the view fields with !! and would
     * throw if they were still null.
     */
    init {
        initViews()
        setOnEvents()
        setAttrs(context, attrs)
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_demo_title_header, this)
        tvDate = view.findViewById(R.id.tvDemoDate)
        ivWifi = view.findViewById(R.id.ivDemoWifi)
        tvTitle = view.findViewById(R.id.tvDemoTitle)
        ivDemoLogo = view.findViewById(R.id.ivDemoLogo)

        // 根据当前语言设置logo
        updateLogoByLanguage()
    }

    private fun setOnEvents() {
        // The lambda reads the stored handler on every click, so a later setter call takes effect
        // at once, and a null handler makes the click do nothing.
        tvDate!!.setOnClickListener { dateClickListener?.onClick(it) }
        ivWifi!!.setOnClickListener { ivWifiClickLister?.onClick(it) }
        tvTitle!!.setOnClickListener { ivTitleClickLister?.onClick(it) }
    }

    private fun setAttrs(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MyHeader)
        ta.recycle()
    }

    fun setOnDateClickListener(listener: View.OnClickListener?) {
        dateClickListener = listener
    }

    fun setOnIvWifiClickListener(listener: View.OnClickListener?) {
        ivWifiClickLister = listener
    }

    /**
     * 设置点击标题事件
     */
    fun setOnIvTitleClickListener(listener: View.OnClickListener?) {
        ivTitleClickLister = listener
    }

    /**
     * 根据当前语言动态更新logo
     */
    fun updateLogoByLanguage() {
        // For example, a stored "LANGUAGE_EN_EN" or "LANGUAGE_FOLLOW_SYSTEM" gives ic_logo_hg_01;
        // any other value, including an unrecognised one, gives ic_logo_01.
        val logoRes = if (MmkvUtils.getAppLanguage() == "LANGUAGE_EN_EN" || 
                         MmkvUtils.getAppLanguage() == "LANGUAGE_FOLLOW_SYSTEM") {
            R.mipmap.ic_logo_hg_01  // 英语或跟随系统时使用ic_logo_hg_01.png
        } else {
            R.mipmap.ic_logo_01     // 默认使用ic_logo_01.png
        }
        
        // The safe call skips the update if the layout had no ivDemoLogo view.
        ivDemoLogo?.setImageResource(logoRes)
        println("DemoTitleHeader: 语言=${MmkvUtils.getAppLanguage()}, Logo=${resources.getResourceEntryName(logoRes)}")
    }
    
    /**
     * 强制刷新logo（用于语言变化时）
     */
    fun refreshLogo() {
        updateLogoByLanguage()
    }

}
