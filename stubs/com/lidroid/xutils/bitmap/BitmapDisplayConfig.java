// Stand-in for xUtils 2's BitmapDisplayConfig: a small working replacement (a callback parameter type only).
package com.lidroid.xutils.bitmap;

/** How a bitmap was shown; nothing in it is read. */
public class BitmapDisplayConfig {
}
