/*
 * A centered XPopup dialog that lets the user pick an integer on a BubbleSeekBar and passes it to
 * onValueSelected, or calls onCancel when cancelled. The range and the starting value are held in
 * max, min and defaultProgress. onCreate reads them once to configure the bar, so setSeekBarParams
 * must be called before the dialog is created.
 */
package com.drarotor.androidtcu.ui.wigets

import android.content.Context
import android.widget.Button
import android.widget.TextView

import com.drarotor.androidtcu.R
import com.lxj.xpopup.core.CenterPopupView
import com.xw.repo.BubbleSeekBar
import kotlin.math.roundToInt

class SeekBarDialog(
    context: Context,
    private val onValueSelected: (Int) -> Unit,
    private val onCancel: (() -> Unit)? = null
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.layout_seekbar_dialog
    }
    /**
     * Without a call to setSeekBarParams, the bar runs from 1 to 30 and starts at 1.
     */
    var max = 30F
    var min = 1F
    var defaultProgress = 1F
    fun setSeekBarParams(maxValue:Float,minValue:Float,defaultValue:Float){
        this.max = maxValue
        this.min = minValue
        this.defaultProgress = defaultValue
    }

    override fun onCreate() {
        super.onCreate()
        val tv_value : TextView = findViewById(R.id.tvSeekBarValue)
        val bubbleSeekBar : BubbleSeekBar = findViewById(R.id.bubbleSeekBar)
        val btnCancel : Button =  findViewById(R.id.btnCancel)
        val btnConfirm : Button =  findViewById(R.id.btnConfirm)
        // The label is set here once from defaultProgress, rounded, so 2.6F shows 3. After that,
        // the progress listener below keeps it in step.
        tv_value.text = context.getString(R.string.text_seekBar_title,defaultProgress.roundToInt())
        // With the defaults, sectionCount gets 30 - 1 = 29. A fractional span is truncated by
        // toInt, so a span of 10.5 - 1 gives 9 sections.
        bubbleSeekBar.configBuilder.apply {
            max(this@SeekBarDialog.max)
            min(this@SeekBarDialog.min)
            progress(this@SeekBarDialog.defaultProgress)
            // 添加分段，每段代表一个整数
            sectionCount((max - min).toInt())
        }.build()

        bubbleSeekBar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter(){
            override fun onProgressChanged(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                tv_value.text = context.getString(R.string.text_seekBar_title,progress)
            }
        })

         btnCancel.setOnClickListener {
             // A null onCancel is skipped, and the dialog still closes.
             onCancel?.invoke()
             dismiss()
         }
         btnConfirm.setOnClickListener {
             // The bar's integer progress at the moment of the click is passed on, and then the
             // dialog is dismissed. onCancel is not called on this path.
             onValueSelected(bubbleSeekBar.progress)
             dismiss()
         }
    }


}
