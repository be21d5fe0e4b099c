/*
 * Shows a centred popup with the current fault list from FaultUtils and keeps it in step with
 * WarningEvent posts on EventBus. The popup registers for events in onCreate and unregisters in
 * onDismiss, so it reacts only while shown. A warning event reloads the list, an event without a
 * warning closes the popup, and the clean button clears CCU events before reloading.
 */
package com.drarotor.androidtcu.ui.wigets

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.bean.event.WarningEvent
import com.drarotor.androidtcu.ui.adapt.WarningAdapter
import com.drarotor.androidtcu.utils.FaultInfo
import com.drarotor.androidtcu.utils.FaultUtils
import com.lxj.xpopup.core.CenterPopupView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WarningPopup(context: Context) : CenterPopupView(context) {
    private val waringAdapter by lazy {
        WarningAdapter(context, R.layout.item_waring)
    }

    /**
     * Replaced wholesale on each refresh and handed to the adapter again, not edited in place.
     */
    var waringList = mutableListOf<FaultInfo>()

    override fun onCreate() {
        super.onCreate()

       // The check keeps a repeated onCreate from registering twice, which EventBus rejects with
       // an exception.
       if(!EventBus.getDefault().isRegistered(this)){
           EventBus.getDefault().register(this)
       }

        waringList = FaultUtils.getWarningList()

        val rvWarning = findViewById<RecyclerView>(R.id.rvWarning)
        rvWarning.layoutManager = LinearLayoutManager(context)
        rvWarning.adapter = waringAdapter
        waringAdapter.setNewInstance(waringList)

        // After clearing, the list is read again from FaultUtils rather than emptied here, so any
        // warnings still reported remain visible.
        findViewById<LinearLayout>(R.id.linWarningClean).setOnClickListener {
            FaultUtils.clearCcuEvent()
            waringList = FaultUtils.getWarningList()
            waringAdapter.setNewInstance(waringList)

        }
    }


    /**
     * MAIN mode delivers events on the UI thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showWarningImage(event: WarningEvent) {
        if (event.isWarning) {
            waringList = FaultUtils.getWarningList()
            waringAdapter.setNewInstance(waringList)
            waringAdapter.notifyDataSetChanged()
        } else {
            dismiss()
        }
    }

    /**
     * Unregistering here stops a closed popup from receiving events or being dismissed again.
     */
    override fun onDismiss() {
        super.onDismiss()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * Uses the same sizing as the version popup: 70% of the height in portrait and 98% otherwise.
     */
    override fun getMaxHeight(): Int {
        return if (context.resources!!.displayMetrics.heightPixels > context.resources!!.displayMetrics.widthPixels) {
            (context.resources!!.displayMetrics.heightPixels * 0.7).toInt()
        } else (context.resources!!.displayMetrics.heightPixels * 0.98).toInt()
    }

    override fun getMaxWidth(): Int {

        return if (context.resources!!.displayMetrics.heightPixels > context.resources!!.displayMetrics.widthPixels) {
            (context.resources!!.displayMetrics.widthPixels * 0.8).toInt()
        } else (context.resources!!.displayMetrics.widthPixels * 0.6).toInt()

    }


    /**
     * This layout must provide rvWarning and linWarningClean.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.layout_popup_waring
    }


}
