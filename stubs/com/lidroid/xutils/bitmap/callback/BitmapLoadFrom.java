// Stand-in for xUtils 2's BitmapLoadFrom: a small working replacement (a callback parameter type only).
package com.lidroid.xutils.bitmap.callback;

/** Where a bitmap came from; nothing reads it. */
public enum BitmapLoadFrom {
}
