package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' Task under its generated names: a task already finished with a
 * result or an exception, whose listeners run on the main thread as Play services runs them.
 */
public class d<T> {

    private final T result;
    private final Exception exception;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public d(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Adds a failure listener. */
    public d<T> c(final b_2 listener) {
        if (exception != null) {
            mainHandler.post(() -> listener.a(exception));
        }
        return this;
    }

    /** Adds a success listener. */
    public d<T> e(final c_2<? super T> listener) {
        if (exception == null) {
            mainHandler.post(() -> listener.a(result));
        }
        return this;
    }
}
