// Stand-in for xUtils 2's HttpException: a small working replacement.
package com.lidroid.xutils.exception;

/** Why a request of HttpUtils failed. */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
