/*
 * Stand-in for Play Core's task, as the asset pack stand-in uses it: every task is done when it is
 * made, with a result or with the exception that failed it, so listeners are called at once.
 */
package com.google.android.play.core.tasks;

public class Task<T> {

    private final T result;
    private final RuntimeExecutionException exception;

    public Task(T result, RuntimeExecutionException exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    /**
     * Throws the exception of a failed task.
     */
    public T getResult() {
        if (exception != null) {
            throw exception;
        }
        return result;
    }
}
