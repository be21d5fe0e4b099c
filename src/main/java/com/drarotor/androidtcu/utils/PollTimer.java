package com.drarotor.androidtcu.utils;

/**
 * A non-blocking timer for poll loops: it starts (and restarts on reset) at the current time and
 * reports whether a period has passed since. Uses the monotonic System.nanoTime clock.
 */
public class PollTimer {
    private volatile long period;
    private volatile long start;

    public PollTimer(long periodMs) {
        this.period = periodMs;
        this.start = now();
    }

    private static long now() {
        return System.nanoTime() / 1_000_000L;
    }

    public void reset() {
        start = now();
    }

    public void setPeriod(long periodMs) {
        this.period = periodMs;
    }

    /** True once the period has passed since the last reset. */
    public boolean timeout() {
        return timeout(period);
    }

    /** True once [ms] have passed since the last reset. */
    public boolean timeout(long ms) {
        return now() - start >= ms;
    }

    public boolean timeout(int ms) {
        return timeout((long) ms);
    }

    /** Like timeout(), and restarts the timer when it fires. */
    public boolean timeoutReload() {
        if (timeout()) {
            reset();
            return true;
        }
        return false;
    }
}
