// Stand-in for the unserved com.littlegreens.netty TCP client library (send result callback); written from the app's callers.
package com.littlegreens.netty.client.listener;

public interface MessageStateListener {
    void isSendSuccess(boolean isSuccess);
}
