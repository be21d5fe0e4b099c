/*
 * Shows a centered yes/no popup with the given title. Either button runs its optional callback and
 * then dismisses the popup.
 */
package com.drarotor.androidtcu.ui.wigets

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import com.drarotor.androidtcu.R
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class ConfirmPopup(context: Context, private val title: String) : CenterPopupView(context) {
    /**
     * Both callbacks are read at click time, so the setters work before or after the popup is
     * shown; if one is unset, its button only dismisses.
     */
    private var confirmListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    /**
     * 在这里使用代码为xml中的控件设置数据
     */
    @SuppressLint("DefaultLocale")
    override fun onCreate() {
        super.onCreate()
        val textView = findViewById<TextView>(R.id.tvTitle)
        val btConfirm = findViewById<TextView>(R.id.btConfirm)
        val btCancel = findViewById<TextView>(R.id.btCancel)
        textView.text = title
        btConfirm.setOnClickListener {
            // The callback runs before dismiss(), while the popup is still showing.
            confirmListener?.invoke()
            dismiss()
        }
        btCancel.setOnClickListener {
            cancelListener?.invoke()
            dismiss()
        }
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    fun setOnCancelListener(listener: () -> Unit) {
        cancelListener = listener
    }


    override fun getImplLayoutId(): Int {
        return R.layout.layout_popup_confirm
    }
}
