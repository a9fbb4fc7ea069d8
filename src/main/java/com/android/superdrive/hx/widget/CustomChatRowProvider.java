/*
 * Tells the chat list how to draw text messages in its own style. getCustomChatRowType sorts a
 * text message into a received or sent type by its direction, and first gives big-expression
 * messages a placeholder text body so that they render as text. getCustomChatRow then builds a
 * MEaseChatRowText for any text message.
 */
package com.android.superdrive.hx.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.superdrive.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class CustomChatRowProvider implements EaseCustomChatRowProvider {

    /**
     * Only the two TXT values are returned by getCustomChatRowType.
     */
    private static final int MESSAGE_TYPE_RECV_EXPRESSION = 13;
    private static final int MESSAGE_TYPE_SENT_EXPRESSION = 12;
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    private Context context;

    public CustomChatRowProvider(Context context) {
        this.context = context;
    }

    /**
     * Four, one per declared type constant.
     */
    @Override
    public int getCustomChatRowTypeCount() {
        //number of custom chat row types
        return 4;
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {
        if (message.getType() == EMMessage.Type.TXT) {
            //big expressions are shown as a text placeholder
            if (message.getBooleanAttribute("em_is_big_expression", false)) {
                message.getStringAttribute("em_expression_id", null);
                // Adds a text body holding the dynamic_expression string, so a text row has
                // something to show for a big expression.
                message.addBody(new EMTextMessageBody(context.getResources().getString(R.string.dynamic_expression)));
            }
            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;

        }
        // Non-text messages also return 0, the same value as a received text message.
        return 0;
    }

    @Override
    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        EaseChatRow row = null;
        // Only TXT has a case; any other type returns a null row.
        switch (message.getType()) {
            case TXT: {
                // Both branches currently build the same row class.
                if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    //big expression
                    row = new MEaseChatRowText(context, message, position, adapter);
                } else {
                    //normal text message
                    row = new MEaseChatRowText(context, message, position, adapter);
                }
                break;
            }
        }

        return row;
    }

}
