// Stand-in for xUtils 2's ResponseInfo: a small working replacement.
package com.lidroid.xutils.http;

/** What a successful request answered. */
public class ResponseInfo<T> {

    /** The response body. */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
