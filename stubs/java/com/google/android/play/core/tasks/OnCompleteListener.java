/*
 * Stand-in for Play Core's listener of a task's completion.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
