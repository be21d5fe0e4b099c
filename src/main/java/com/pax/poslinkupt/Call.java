/*
 * Call handle whose result is ExecutionResult<T> and whose callback is Callback<T>.
 */
package com.pax.poslinkupt;

import androidx.annotation.Keep;

import com.pax.poscore.internal.ICall;

@Keep
public interface Call<T extends Response> extends ICall<ExecutionResult<T>, Callback<T>> {
}
