/*
 * Receives each decoded message handed up from the CAN messager.
 */
package com.drarotor.androidtcu.ccu.message;

public interface MessageReceivedCallback {
    boolean pushMessageData(MessageData messageData);
}
