/*
 * Transport contract: send a message and expose the underlying interface object.
 */
package com.drarotor.androidtcu.ccu.message;

public interface MessagerInterface {
    Object getIface();
    boolean sendMessage(MessageData messageData);
}
