/*
 * Per-frame hooks: read for received frames, and optionally write for outgoing ones.
 */
package com.drarotor.androidtcu.ccu.message.backend.socketcan;

import com.drarotor.androidtcu.utils.canbus.CanFrame;

public interface CanFrameCallback {
    void read(CanFrame canFrame);
    default void write(CanFrame canFrame){};
}
