/*
 * Holds one state's polling configuration through chained setters. The period defaults to -1,
 * which `PollStateMachine` treats as run once on entry.
 */
package com.drarotor.androidtcu.utils.fsm;

public class PollStateTransaction {
    public int period;
    public StageHandler handler;
    public PollStateTransaction(){
       this.period = -1;
    }

    public StageHandler getHandler() {
        return handler;
    }

    public int getPeriod()  {
        return period;
    }

    public PollStateTransaction period(int period_) {
        this.period = period_;
        return this;
    }
    public PollStateTransaction handler(StageHandler handler_) {
        this.handler = handler_;
        return this;
    }

    /**
     * Receives how many times the handler has run since the state was entered, starting at 0.
     */
    public interface StageHandler{
        void handle(long count);
    }
}
