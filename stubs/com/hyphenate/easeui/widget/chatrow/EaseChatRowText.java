// Stand-in for EaseUI (plain in-memory chat on this device): a text message row, built in code (incoming on the left, sent on the right).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseChatRowText extends EaseChatRow {
    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        boolean received = message.direct() == EMMessage.Direct.RECEIVE;
        setOrientation(HORIZONTAL);
        setGravity(received ? Gravity.START : Gravity.END);
        setPadding(pad, pad, pad, pad);
        ImageView avatar = new ImageView(context);
        // Every row shows the system default icon; EaseUI's rows load the sender's avatar through
        // the user provider.
        avatar.setImageResource(android.R.drawable.sym_def_app_icon);
        TextView text = new TextView(context);
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundColor(received ? Color.WHITE : Color.rgb(0xA0, 0xE7, 0x5A));
        LayoutParams avatarParams = new LayoutParams(5 * pad, 5 * pad);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(pad, 0, pad, 0);
        if (received) {
            addView(avatar, avatarParams);
            addView(text, textParams);
        } else {
            addView(text, textParams);
            addView(avatar, avatarParams);
        }
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) getChildAt(message.direct() == EMMessage.Direct.RECEIVE ? 1 : 0);
    }

    @Override
    protected void onSetUpView() {
        // Plain text only; EaseUI's text row also turns emoji codes into spans and shows send and
        // ack status.
        contentView.setText(message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }
}
