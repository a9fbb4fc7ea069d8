// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): client settings.
package com.hyphenate.chat;

public class EMOptions {
    boolean acceptInvitationAlways = true;
    boolean autoLogin = true;
    String appKey;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
