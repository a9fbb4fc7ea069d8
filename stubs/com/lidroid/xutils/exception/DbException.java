// Stand-in for xUtils 2's DbException: a small working replacement.
package com.lidroid.xutils.exception;

/** Why a DbUtils call failed. */
public class DbException extends Exception {

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
