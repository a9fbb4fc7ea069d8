// Stand-in for the ShareSDK share and sign-in service: sharing completes; sign-in reports the user set by system properties.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * System properties, read at each authorize():
 * sharesdk.user - the signed-in user's id (also its unionid); unset or empty: the user cancels.
 * sharesdk.nick - the user's nickname (default: the id); sharesdk.icon - the avatar URL (default: "").
 * share() always completes. Every answer goes to the PlatformActionListener on the main thread.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_AUTHORIZING = 1, ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public static class ShareParams {
        /** What was set, by field name. */
        public final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setTitle(String title) { values.put("title", title); }
        public void setText(String text) { values.put("text", text); }
        public void setShareType(int shareType) { values.put("shareType", shareType); }
        public void setUrl(String url) { values.put("url", url); }
        public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }
        public void setImagePath(String imagePath) { values.put("imagePath", imagePath); }
        public void setImageArray(String[] imageArray) { values.put("imageArray", imageArray); }
        public void setImageData(Bitmap imageData) { values.put("imageData", imageData); }
        public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }
    }

    Platform(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public PlatformDb getDb() { return db; }

    public void setPlatformActionListener(PlatformActionListener listener) { this.listener = listener; }

    /** true: no single-sign-on through the platform's own app. */
    public void SSOSetting(boolean disabled) { ssoDisabled = disabled; }

    public void authorize() {
        handler.post(new Runnable() {
            public void run() {
                String user = System.getProperty("sharesdk.user");
                if (user == null || user.length() == 0) {
                    if (listener != null) listener.onCancel(Platform.this, ACTION_AUTHORIZING);
                    return;
                }
                db.put("userID", user);
                db.put("unionid", user);
                db.put("nickname", System.getProperty("sharesdk.nick", user));
                db.put("icon", System.getProperty("sharesdk.icon", ""));
                if (listener != null) listener.onComplete(Platform.this, ACTION_AUTHORIZING, db.copy());
            }
        });
    }

    public void share(final ShareParams params) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>(params.values));
            }
        });
    }
}
