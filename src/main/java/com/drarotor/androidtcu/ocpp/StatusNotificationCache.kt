/*
 * FIFO queue of StatusNotificationRequest entries capped at 100, where a full queue drops its
 * oldest request before taking a new one; the other overrides simply delegate to
 * ConcurrentLinkedQueue.
 */
package com.drarotor.androidtcu.ocpp

import eu.chargetime.ocpp.model.core.StatusNotificationRequest

import java.util.concurrent.ConcurrentLinkedQueue

class StatusNotificationCache: ConcurrentLinkedQueue<StatusNotificationRequest>() {
    private val MAX_CACHE_SIZE = 100
    override fun contains(element: StatusNotificationRequest?): Boolean {
        return super.contains(element)
    }
    override val size: Int
        get() = super.size

    override fun remove(element: StatusNotificationRequest?): Boolean {
        return super.remove(element)
    }
    // Drops the oldest entry once the cache is full
    override fun offer(e: StatusNotificationRequest): Boolean {
        // With 100 entries queued, poll removes the head, leaving 99, and the new request then
        // brings the count back to 100.
        if(size >= MAX_CACHE_SIZE){
            poll()
        }
        return super.offer(e)
    }
}
