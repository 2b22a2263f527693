/*
 * Part of the small working replacement for xUtils 2 (see HttpUtils): the request methods it sends.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only POST here; xUtils 2's HttpMethod also has GET, PUT, DELETE and others.
         */
        POST
    }
}
