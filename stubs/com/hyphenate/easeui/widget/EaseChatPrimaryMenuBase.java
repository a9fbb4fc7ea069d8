// Stand-in for EaseUI (plain in-memory chat on this device): the base of the text bar of the chat input menu.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class EaseChatPrimaryMenuBase extends RelativeLayout {

    public EaseChatPrimaryMenuBase(Context context) {
        super(context);
    }

    public abstract void onEmojiconInputEvent(CharSequence emojiContent);

    public abstract void onEmojiconDeleteEvent();

    public abstract void onExtendMenuContainerHide();
}
