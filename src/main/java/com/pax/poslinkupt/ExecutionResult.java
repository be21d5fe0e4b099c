/*
 * Execution result for a Response type, built through its nested Builder.
 */
package com.pax.poslinkupt;

import androidx.annotation.Keep;

import com.pax.poscore.BaseExecutionResult;
import com.pax.poscore.internal.ExecutionCode;

@Keep
public class ExecutionResult<T extends Response>
        extends BaseExecutionResult<T, ExecutionCode> {
    public ExecutionResult(Builder<T> builder) {
        super(builder);
    }

    @Override
    public boolean isSuccessful() {
        // Success depends only on the execution code being OK, not on the response's own
        // responseCode.
        return code() == ExecutionCode.OK;
    }

    @Keep
    public static class Builder<T extends Response>
            extends BaseExecutionResult.Builder<T, ExecutionCode> {
        public ExecutionResult<T> build() {
            return new ExecutionResult<>(this);
        }
    }
}
