package com.pax.poscore.internal;

/**
 * Callback type of a call, typed by its response and code.
 */
public interface ICallback<T, C> {
}
