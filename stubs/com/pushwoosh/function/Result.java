// Stand-in for com.pushwoosh.function.Result (Pushwoosh SDK, not served by any registry).
package com.pushwoosh.function;

/** The data of a successful call, or its exception. */
public class Result<T, E extends Exception> {
    private final T mData;
    private final E mException;

    public Result(T data, E exception) {
        mData = data;
        mException = exception;
    }

    public T getData() {
        return mData;
    }

    public E getException() {
        return mException;
    }

    public boolean isSuccess() {
        return mException == null;
    }
}
