/*
 * Routes each event to the handler registered for the current state, and arms an optional one-shot
 * timeout whenever a state is entered. Callers register states with addone and configure the
 * returned transaction; start enters the initial state, nextState switches states and replaces any
 * pending timer, and execute dispatches events.
 */
package com.drarotor.androidtcu.utils.fsm;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventStateMachine<S, E> {
    public final Map<S, EventStateTransaction<E>> stateTransactionMap;
    public S currentState;
    public ScheduledExecutorService scheduler;

    public EventStateMachine(S initialState) {
        this.currentState = initialState;
        this.stateTransactionMap = new HashMap<>();
    }

    /**
     * Registering the same state twice replaces its earlier transaction.
     */
    public EventStateTransaction<E> addone(S state) {
        EventStateTransaction<E> eventStateTransaction = new  EventStateTransaction<E>();
        stateTransactionMap.put(state, eventStateTransaction);
        return eventStateTransaction;
    }

    public final EventStateTransaction<E> getTransaction(S state) {
        if (stateTransactionMap.containsKey(state)) {
            return stateTransactionMap.get(state);
        }
        return null;
    }

    synchronized public void nextState(S newState) {
        this.currentState = newState;
        ExecutorService previous = this.scheduler;
        if (previous != null) {
            previous.shutdown();
            scheduler = null;
        }
        EventStateTransaction<E> eventStateTransaction = getTransaction(newState);
        if (eventStateTransaction != null) {
            int timeout = eventStateTransaction.getTimeout();
            // Timeout is in milliseconds, so 500 fires the handler 500 ms after entry; zero or
            // negative arms nothing.
            if (timeout > 0) {
                ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
                executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
                scheduler = executor;
                // The handler runs on the executor thread, without holding this object's lock.
                scheduler.schedule(() -> {
                    eventStateTransaction.getTimeoutHandler().handle();
                }, timeout, TimeUnit.MILLISECONDS);
            }
        }
    }
    synchronized public void execute(E event) {
        // Events in states without a transaction are ignored.
        EventStateTransaction<E> eventStateTransaction = stateTransactionMap.get(currentState);
        if (eventStateTransaction != null) {
            eventStateTransaction.getEventHandler().handle(event);
        }
    }

    /**
     * Re-enters the initial state so its timeout gets armed.
     */
    public void start() {
        nextState(currentState);
    }
}
