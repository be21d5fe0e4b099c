/*
 * Shows a centered popup that lists OCPP display messages in a vertical RecyclerView through
 * DisplayMessageAdapter, using the event list given at construction. Both the close icon and the
 * confirm text only dismiss it.
 */
package com.drarotor.androidtcu.ui.wigets

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageReadyEvent
import com.lxj.xpopup.core.CenterPopupView

class OCPPDisplayMessagePopup(
    context: Context,
    private val messages: List<DisplayMessageReadyEvent>
) : CenterPopupView(context) {

    private var recyclerView: RecyclerView? = null

    override fun getImplLayoutId(): Int {
        return R.layout.layout_popup_ocpp_display_message
    }

    override fun onCreate() {
        super.onCreate()
        
        recyclerView = findViewById(R.id.rvDisplayMessages)

        // 绑定关闭按钮
        findViewById<View>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }

        // These lookups use safe calls, so a layout lacking either view simply gets no handler.
        findViewById<View>(R.id.tvConfirm)?.setOnClickListener {
            dismiss()
        }

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter reads the same list that was passed to this popup's constructor.
            adapter = DisplayMessageAdapter(messages)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
    }
}
