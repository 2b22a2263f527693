/*
 * Part of the small working replacement for xUtils 2 (see HttpUtils): a request that failed.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    /**
     * No exception code is kept, unlike xUtils 2's HttpException, which carries the HTTP status as
     * its code.
     */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
