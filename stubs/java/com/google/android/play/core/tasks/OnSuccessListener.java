/*
 * Stand-in for Play Core's listener of a task's success.
 */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
