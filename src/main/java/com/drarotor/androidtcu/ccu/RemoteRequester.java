/*
 * Runs one request-and-wait exchange. sendRequest starts a one-thread scheduler that calls send at
 * once and then every timeout milliseconds. The returned future finishes with the reply passed to
 * complete, or with null once maxTryCount sends are used up. Subclasses override send, since the
 * base version sends nothing. The wait flag, checked under the object lock in setComplete, lets
 * only the first completion count and shuts the scheduler down.
 */
package com.drarotor.androidtcu.ccu;

import android.annotation.SuppressLint;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class RemoteRequester<T, R> {
    public final int maxTryCount;
    public final int timeout;

    /**
     * True from sendRequest until the first setComplete; complete and busy read it.
     */
    public volatile boolean wait = false;

    public CompletableFuture<R> completableFuture;
    public ScheduledExecutorService scheduler;

    public int tryCount;

    public RemoteRequester(int timeoutMs, int maxTryCount) {
        this.timeout = timeoutMs;
        this.maxTryCount = maxTryCount;
    }

    public boolean send(T t) {
        return false;
    }

    public CompletableFuture<R> sendRequest(T t) {
        synchronized (this) {
            this.tryCount = 0;
            this.completableFuture = new CompletableFuture<>();
            this.scheduler = Executors.newScheduledThreadPool(1);
            this.wait = true;
            // 按超时间隔重发，达到最大次数后以 null 结束
            this.scheduler.scheduleWithFixedDelay(() -> {
                // With maxTryCount 3 and timeout 500, sends go out at 0, 500 and 1000 ms, and the
                // run at 1500 ms finishes the future with null.
                if (this.tryCount >= maxTryCount) {
                    setComplete(null);
                    return;
                }

                ++this.tryCount;
                send(t);
            }, 0, this.timeout, TimeUnit.MILLISECONDS);
        }
        return this.completableFuture;
    }

    public void complete(R r) {
        // A reply arriving when no request is pending is ignored; setComplete checks wait again
        // under the lock, so a reply racing the final timeout finishes the future only once.
        if (this.wait)
            setComplete(r);
    }

    public boolean busy() {
        return this.wait;
    }

    public final void setComplete(R r) {
        synchronized (this) {
            if (this.wait) {
                this.scheduler.shutdown();
                this.completableFuture.complete(r);
                this.wait = false;
            }
        }
    }
}
