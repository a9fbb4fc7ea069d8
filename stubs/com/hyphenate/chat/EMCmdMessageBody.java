// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): a command (pass-through) body.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
