// Stand-in for com.pushwoosh.function.Callback (Pushwoosh SDK, not served by any registry).
package com.pushwoosh.function;

/** Receives the result of an asynchronous Pushwoosh call. */
public interface Callback<T, E extends Exception> {
    void process(Result<T, E> result);
}
