// Stand-in for the Hyphenate chat SDK (plain in-memory chat on this device): a text body.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    /** Also read as the JSON property "message" when the app serialises a body with fastjson. */
    public String getMessage() {
        return message;
    }
}
