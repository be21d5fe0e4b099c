/*
 * Holds one state's configuration through chained setters. The timeout starts at -1, and
 * `EventStateMachine` arms a timer only when the timeout is above zero, so by default nothing is
 * scheduled.
 */
package com.drarotor.androidtcu.utils.fsm;

public class EventStateTransaction<E> {
    public int timeout;
    public EventHandler<E> eventHandler;
    public TimeoutHandler timeoutHandler;
    public EventStateTransaction(){
        this.timeout = -1;
    }
    public EventHandler<E> getEventHandler() {
        return eventHandler;
    }
    public TimeoutHandler getTimeoutHandler() { return timeoutHandler; }
    public int getTimeout()  {
        return timeout;
    }

    /**
     * Milliseconds; zero or a negative value turns the timer off for this state.
     */
    public EventStateTransaction<E> timeout(int timeout_) {
        this.timeout = timeout_;
        return this;
    }
    public EventStateTransaction<E> handler(EventHandler<E> eventHandler_) {
        this.eventHandler = eventHandler_;
        return this;
    }
    public EventStateTransaction<E> timeoutHandler(TimeoutHandler timeoutHandler_) {
        this.timeoutHandler = timeoutHandler_;
        return this;
    }

    /**
     * Called with every event dispatched while this state is current.
     */
    public interface EventHandler<T>{
        void handle(T event);
    }
    /**
     * Runs on the scheduler thread when the state's timeout expires.
     */
    public interface TimeoutHandler{
        void handle();
    }
}
