/*
 * Binds a list of DisplayMessageReadyEvent items into a RecyclerView, inflating one row layout per
 * holder and filling four TextViews from each event's messageInfo. The ViewHolder looks up its
 * views once, so binding only has to set text.
 */
package com.drarotor.androidtcu.ui.wigets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarotor.androidtcu.R
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageReadyEvent

/**
 * OCPP显示消息适配器
 */
class DisplayMessageAdapter(
    private val messages: List<DisplayMessageReadyEvent>
) : RecyclerView.Adapter<DisplayMessageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ocpp_display_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = messages[position]
        val messageInfo = event.messageInfo

        // A null messageInfo or id still renders, because the template prints "ID: null". Priority
        // and state instead fall back to fixed names.
        holder.tvMessageId.text = "ID: ${messageInfo?.id}"
        holder.tvPriority.text = "Priority: ${messageInfo?.priority?.name ?: "NormalCycle"}"
        // Content falls back to a placeholder when messageInfo, message or content is null.
        holder.tvContent.text = messageInfo?.message?.content ?: "(No content)"
        holder.tvState.text = "State: ${messageInfo?.state?.name ?: "Active"}"
    }

    override fun getItemCount(): Int = messages.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMessageId: TextView = itemView.findViewById(R.id.tvMessageId)
        val tvPriority: TextView = itemView.findViewById(R.id.tvPriority)
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val tvState: TextView = itemView.findViewById(R.id.tvState)
    }
}
