/*
 * Stand-in for Google Play services' Status: the outcome of a call as a status code, 0 being
 * success. A Status is a Result of its own.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {

    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int getStatusCode() {
        return code;
    }

    public boolean isSuccess() {
        // Only 0 succeeds; real Status also accepts negatives.
        return code == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
