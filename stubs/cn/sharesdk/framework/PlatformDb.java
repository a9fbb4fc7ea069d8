// Stand-in for the ShareSDK share and sign-in service: what a platform knows of its signed-in user.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
    private final HashMap<String, String> data = new HashMap<String, String>();

    PlatformDb() {
    }

    public String get(String key) { return data.get(key); }

    public String getUserId() { return data.get("userID"); }

    public String getUserName() { return data.get("nickname"); }

    public String getUserIcon() { return data.get("icon"); }

    void put(String key, String value) { data.put(key, value); }

    HashMap<String, Object> copy() { return new HashMap<String, Object>(data); }
}
