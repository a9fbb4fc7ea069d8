// Stand-in for xUtils 2's HttpRequest: a small working replacement (only the method names).
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /** The HTTP method HttpUtils.send uses. */
    public enum HttpMethod {
        POST
    }
}
