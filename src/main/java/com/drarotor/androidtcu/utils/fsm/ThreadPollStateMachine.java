/*
 * Runs a polling state machine with no threads of its own: the caller must call `poll` repeatedly,
 * and handlers run on that thread. A handler runs when the state has just changed, when
 * `pollTimer` has expired, or on every call when the last period read was 0. Each run reloads the
 * current state's period into the timer. `nextState` only records the change; the new state's
 * handler runs at the next `poll`.
 */
package com.drarotor.androidtcu.utils.fsm;

import com.drarotor.androidtcu.utils.PollTimer;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadPollStateMachine<S> {
    public final PollTimer pollTimer;
    public final Map<S, PollStateTransaction> stateTransactionMap;
    public S currentState;
    public boolean started = false;
    public long count;
    public int period = -1;
    public boolean stateChanged = false;
    public final Logger logger = LoggerFactory.getLogger("ThreadPollStateMachine");

    public ThreadPollStateMachine(S initialState) {
        this.pollTimer = new PollTimer(1000);
        this.count = 0;
        this.currentState = initialState;
        this.stateTransactionMap = new HashMap<>();
    }

    public PollStateTransaction addone(S state) {
        PollStateTransaction PollStateTransaction = new PollStateTransaction();
        stateTransactionMap.put(state, PollStateTransaction);
        return PollStateTransaction;
    }

    public final PollStateTransaction getTransaction(S state) {
        if (stateTransactionMap.containsKey(state)) {
            return stateTransactionMap.get(state);
        }
        return null;
    }

    // 更新状态方法
    public void nextState(S newState) {
        // Count resets so the new state's first run gets 0, and the flag forces that run at the
        // next `poll`.
        this.currentState = newState;
        this.count = 0;
        this.stateChanged = true;
    }


    public void poll() {
        if (!started) {
            return;
        }
        // With a period of 0, the handler runs on every `poll`; for example, polling every 10 ms
        // runs it every 10 ms.
        if (this.period == 0 || stateChanged || this.pollTimer.timeout()) {
            // Cleared before the handler runs, so a `nextState` call made inside the handler sets
            // the flag again and the next `poll` runs the new state's handler.
            stateChanged = false;
            this.pollTimer.reset();
            // If the state has no transaction, nothing runs, but the timer has already been reset,
            // so the next attempt waits for a timeout.
            PollStateTransaction PollStateTransaction = getTransaction(currentState);
            if (PollStateTransaction != null) {
                this.period = PollStateTransaction.getPeriod();
                // A negative period leaves the timer with the period it already had, starting from
                // the value given in the constructor.
                if (this.period >= 0) {
                    this.pollTimer.setPeriod(this.period);
                    this.pollTimer.reset();
                }
                try {
                    // Passes the current count and then increments it.
                    PollStateTransaction.getHandler().handle(count++);
                } catch (Exception e) {
                    logger.error("doHandler error", e);
                }
            }
        }
    }
    /**
     * Goes through `nextState`, so the first `poll` after starting runs the handler immediately.
     */
    public void start(S initial) {
        if (started) {
            return;
        }
        started = true;
        this.currentState = initial;
        nextState(initial);
    }

    public void start() {
        start(this.currentState);
    }

    /**
     * Only clears the flag, so `poll` does nothing; the state and count are left as they are until
     * the next `start`.
     */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
    }
}
