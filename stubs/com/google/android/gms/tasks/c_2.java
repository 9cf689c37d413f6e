package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' success listener under its generated name.
 */
public interface c_2<T> {
    void a(T result);
}
