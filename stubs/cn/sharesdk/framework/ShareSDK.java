// Stand-in for the ShareSDK share and sign-in service: hands out the stand-in platforms.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    /** Nothing to set up: the stand-in talks to no server. */
    public static void initSDK(Context context, String appKey) {
    }

    /** One platform object per name, as the stand-in keeps its sign-in in it. */
    public static synchronized Platform getPlatform(Context context, String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            p = new Platform(name);
            platforms.put(name, p);
        }
        return p;
    }
}
