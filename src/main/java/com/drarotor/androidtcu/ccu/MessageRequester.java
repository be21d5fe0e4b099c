/*
 * Specialises the retrying requester so that MessageData goes both ways, with each send attempt
 * handed to the supplied sender function.
 */
package com.drarotor.androidtcu.ccu;

import android.annotation.SuppressLint;

import com.drarotor.androidtcu.ccu.message.MessageData;

import java.util.function.Function;

@SuppressLint("NewApi")
public class MessageRequester extends RemoteRequester<MessageData, MessageData> {
    public Function<MessageData, Boolean> sender;

    public MessageRequester(int timeoutMs, int maxTryCount, Function<MessageData, Boolean> sender /*消息发送者*/) {
        super(timeoutMs, maxTryCount);
        this.sender = sender;
    }

    @Override
    public boolean send(MessageData message) {
        // The sender's boolean is returned, but the retry loop in RemoteRequester ignores it.
        return sender.apply(message);
    }
}
