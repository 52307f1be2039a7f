/*
 * Stand-in for the exception of a failed Play Core task, with the error code of the failure.
 */
package com.google.android.play.core.tasks;

public class RuntimeExecutionException extends RuntimeException {

    private final int errorCode;

    public RuntimeExecutionException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
