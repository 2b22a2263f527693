/*
 * Part of the small working replacement for xUtils 2 (see HttpUtils): an answer's body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /**
     * Only the body is kept, unlike xUtils 2's ResponseInfo, which also carries the status code
     * and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
