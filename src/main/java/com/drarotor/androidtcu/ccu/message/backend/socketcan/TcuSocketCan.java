/*
 * Wraps a SocketCAN bus for frame reading and writing. start brings the link up and opens the
 * socket, then a named thread reads frames and passes each to every registered callback. A null
 * read outside stop triggers a reset: close, link down, a two-second wait, then reconfigure. write
 * sends only while started, after showing the frame to each callback.
 */
package com.drarotor.androidtcu.ccu.message.backend.socketcan;

import com.drarotor.androidtcu.ccu.Log;
import com.drarotor.androidtcu.utils.canbus.CanFilter;
import com.drarotor.androidtcu.utils.canbus.CanFrame;
import com.drarotor.androidtcu.utils.canbus.CanUtils;
import com.drarotor.androidtcu.utils.canbus.SocketCan;

import java.util.ArrayList;
import java.util.List;

public class TcuSocketCan {
    public final SocketCan socketCan;
    public final int baudRate;
    public List<CanFilter> canFilters;
    public final List<CanFrameCallback> callbacks = new ArrayList<>();
    /**
     * Gates write; false during a reset and after stop().
     */
    public volatile boolean started = false;
    private volatile boolean stopped = false;
    private Thread reader;

    public TcuSocketCan(SocketCan socketCan, int baudRate, List<CanFilter> canFilters) {
        this.socketCan = socketCan;
        this.baudRate = baudRate;
        this.canFilters = canFilters;
    }

    public void start() {
        configCanBus();
        started = true;
        reader = new Thread(() -> {
            // The loop ends only after stop(); a failed read causes a reset, not an exit.
            while (!stopped) {
                CanFrame canFrame = socketCan.read();
                if (null == canFrame) {
                    // A null read after stop() is the normal exit, so no reset is tried.
                    if (stopped) break;
                    started = false;
                    Log.logger.error("ccu can bus read failed, reset can bus");
                    socketCan.close();
                    CanUtils.linkDown(socketCan.getName());
                    try {
                        // An interrupt here, as stop() sends, skips the reconfigure and
                        // started=true; the loop then sees stopped.
                        Thread.sleep(2000);
                        configCanBus();
                        started = true;
                    } catch (InterruptedException ignored) {}
                } else {
                    // Callbacks run on the reader thread, in registration order.
                    for (CanFrameCallback callback : callbacks) callback.read(canFrame);
                }
            }
            // A reset running when stop() closed the bus may have opened it again.
            socketCan.close();
        }, socketCan.getName() + "-reader");
        reader.start();
    }

    /** Ends the reader thread and closes the bus. */
    public void stop() {
        stopped = true;
        started = false;
        // Cuts short a reset sleep so the reader exits promptly.
        reader.interrupt();
        socketCan.close();
    }

    public void callBackRegister(CanFrameCallback callback) {
        callbacks.add(callback);
    }

    public boolean write(CanFrame frame) {
        if (started) {
            for (CanFrameCallback callback : callbacks) callback.write(frame);
            return socketCan.write(frame);
        }
        return false;
    }

    public final void configCanBus() {
        CanUtils.linkUp(socketCan.getName(), baudRate, 128);
        // A failed open is only logged, so start() still sets started to true.
        if (!socketCan.open(canFilters, 0, 100)) {
            Log.logger.error("open ccu can bus({}) failed", socketCan.getName());
        }
    }
}
