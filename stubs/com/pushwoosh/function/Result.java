// Stand-in for com.pushwoosh.function.Result (Pushwoosh SDK, not served by any registry).
package com.pushwoosh.function;

/** The data that a call gave. */
public class Result<T, E extends Exception> {
    private final T mData;

    public Result(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }
}
