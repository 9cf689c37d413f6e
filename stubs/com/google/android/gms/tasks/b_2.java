package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' failure listener under its generated name.
 */
public interface b_2 {
    void a(Exception e);
}
