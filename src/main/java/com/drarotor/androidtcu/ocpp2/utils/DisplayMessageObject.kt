/*
 * Answers a GetDisplayMessages request by fetching matching stored display messages and splitting
 * them into NotifyDisplayMessages requests that share one requestId.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.drarotor.androidtcu.ocpp2.bean.OCPP2ConfigBean
import eu.chargetime.ocpp.v201.model.messages.GetDisplayMessagesRequest
import eu.chargetime.ocpp.v201.model.messages.NotifyDisplayMessagesRequest
import eu.chargetime.ocpp.v201.model.types.MessageInfo

object DisplayMessageObject {
    /**
     * 构造 NotifyDisplayMessagesRequest，根据 GetDisplayMessagesRequest 查询并分页
     */
    fun generateNotifyDisplayMessagesRequest(
        config: OCPP2ConfigBean,
        requestId: Int,
        getRequest: GetDisplayMessagesRequest?
    ): List<NotifyDisplayMessagesRequest> {
        // With a null request, every filter passed to DisplayMessageStorage is null.
        val messageIds = getRequest?.id?.toList()
        val filtered = DisplayMessageStorage.getMessages(
            ids = messageIds,
            priority = getRequest?.priority,
            state = getRequest?.state
        )

        // Clamped to at least 1 because chunked throws for a size below 1.
        val maxItems = config.itemsPerMessageGetReport.coerceAtLeast(1)
        // One request per page. For example, 25 matches at 10 per message gives pages of 10, 10
        // and 5, with tbc=true on all but the last.
        val pages = filtered.chunked(maxItems)

        // No matches give no pages, so an empty list is returned.
        return pages.mapIndexed { index, page ->
            NotifyDisplayMessagesRequest(requestId).apply {
                messageInfo = page.toTypedArray<MessageInfo>()
                tbc = index < pages.lastIndex
                customData = null
            }
        }
    }
}
