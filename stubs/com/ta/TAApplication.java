// Stand-in for ThinkAndroid's TAApplication: a small working replacement.
package com.ta;

import android.app.Application;

/** The app's Application base: remembers the running instance. */
public class TAApplication extends Application {

    private static TAApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /** The running application, once onCreate has run. */
    public static TAApplication getApplication() {
        return application;
    }
}
