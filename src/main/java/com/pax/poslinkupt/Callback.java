/*
 * Callback for a response of type T, with failures reported as ExecutionCode.
 */
package com.pax.poslinkupt;

import androidx.annotation.Keep;

import com.pax.poscore.internal.ExecutionCode;
import com.pax.poscore.internal.ICallback;

@Keep
public interface Callback<T extends Response>
        extends ICallback<T, ExecutionCode> {
}
