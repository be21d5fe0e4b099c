package com.pax.poscore.internal;

/**
 * One request to a terminal, run by execute.
 */
public interface ICall<R, C> {
    R execute();
}
