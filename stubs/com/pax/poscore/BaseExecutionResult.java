/*
 * Stand-in for the PAX POSLink core's BaseExecutionResult (com.pax.poscore, not served): the
 * outcome of one call, its code, its message and the terminal's response.
 */
package com.pax.poscore;

public abstract class BaseExecutionResult<T, C> {
    private final T response;
    private final C code;
    private final String message;

    public BaseExecutionResult(Builder<T, C> builder) {
        response = builder.response;
        code = builder.code;
        message = builder.message;
    }

    public T response() {
        return response;
    }

    public C code() {
        return code;
    }

    public String message() {
        return message;
    }

    public abstract boolean isSuccessful();

    public abstract static class Builder<T, C> {
        public T response;
        public C code;
        public String message;

        public Builder<T, C> response(T response) {
            this.response = response;
            return this;
        }

        public Builder<T, C> code(C code) {
            this.code = code;
            return this;
        }

        public Builder<T, C> message(String message) {
            this.message = message;
            return this;
        }
    }
}
