/*
 * Wraps a request failure with a numeric code; the cause stays reachable through getCause.
 */
package com.melvilor.basemodel.mvp.utils;

public class ExceptionHandle {

    /**
     * A failed request with its code.
     */
    public static class ResponeThrowable extends Exception {

        public int code;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
