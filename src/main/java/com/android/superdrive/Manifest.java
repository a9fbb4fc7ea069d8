/*
 * Holds the custom permission name strings, each prefixed with the app's package id, for code that
 * needs one of these names.
 */
package com.android.superdrive;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.android.superdrive.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.android.superdrive.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.android.superdrive.permission.MIPUSH_RECEIVE";
    public static final String RECEIVE_MSG = "com.android.superdrive.permission.RECEIVE_MSG";
  }
}
