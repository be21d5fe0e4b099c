/*
 * Runs a polling state machine in which each state has a handler that takes a run count. On entry
 * to a state with a period above zero, the handler runs at once and then repeatedly on a
 * single-thread scheduler; otherwise it runs once on the caller's thread. The count restarts at
 * zero on each state entry. The `started` flag makes repeated `start` and `stop` calls do nothing.
 */
package com.drarotor.androidtcu.utils.fsm;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PollStateMachine<S> {
    public final Map<S, PollStateTransaction> stateTransactionMap;
    public S currentState;
    public ScheduledExecutorService scheduler;
    public boolean started = false;
    public long count;
    public final Logger logger = LoggerFactory.getLogger("PollStateMachine");

    public PollStateMachine(S initialState) {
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
        // Shuts down the previous state's scheduler before the new state's polling is set up.
        this.currentState = newState;
        ExecutorService previous = this.scheduler;
        if (previous != null) {
            previous.shutdown();
            scheduler = null;
        }
        PollStateTransaction PollStateTransaction = getTransaction(newState);
        if (PollStateTransaction != null) {
            int period = PollStateTransaction.getPeriod();
            if (period > 0) {
                // Reset here so the first run in the new state gets 0.
                count = 0;
                scheduler = Executors.newScheduledThreadPool(1);
                // An initial delay of 0 starts the first run right away. Fixed delay measures from
                // the end of one run to the start of the next, so with a period of 1000 and a
                // handler that takes 200 ms, runs start about 1200 ms apart.
                scheduler.scheduleWithFixedDelay(() -> {
                    // Passes the current count and then increments it, giving 0, 1, 2 and so on.
                    doHandler(PollStateTransaction, count++);
                }, 0, period, TimeUnit.MILLISECONDS);
            } else {
                // A period of zero or less runs the handler once, synchronously, with count 0.
                doHandler(PollStateTransaction, 0);
            }
        }
    }

    /**
     * Catching the exception keeps the repeated schedule alive, because `scheduleWithFixedDelay`
     * suppresses all later runs once a task throws.
     */
    public final void doHandler(PollStateTransaction PollStateTransaction, long count) {
        try {
            PollStateTransaction.getHandler().handle(count);
        } catch (Exception e) {
            logger.error("doHandler error", e);
        }
    }
    /**
     * Ignored while already started; otherwise enters `initial` so its handler runs or its polling
     * begins.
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
     * Shuts down polling but keeps `currentState`, so a later `start()` resumes in the same state.
     */
    public void stop() {
        if (!started) {
            return;
        }
        ExecutorService previous = this.scheduler;
        if (previous != null) {
            previous.shutdown();
            scheduler = null;
        }
        started = false;
    }
}
