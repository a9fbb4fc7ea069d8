/*
 * Chat row for text messages that keeps the base text-row behaviour. The constructor looks up the
 * sender's user info once. After the base class finds its views, the row also keeps a reference to
 * the sender's avatar ImageView. The other overrides only delegate to the base class.
 */
package com.android.superdrive.hx.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.superdrive.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

public class MEaseChatRowText extends EaseChatRowText {
    private Context context;
    private EaseUser easeUser;
    private ImageView iv_userhead;

    public MEaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        this.context = context;
        // Looked up once, when the row is constructed, from the message's sender.
        easeUser = EaseUserUtils.getUserInfo(message.getFrom());
    }

    @Override
    protected void onInflatView() {
        super.onInflatView();
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        // Runs after the base lookup, once the row's layout has been inflated.
        iv_userhead = (ImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    public void onSetUpView() {
        super.onSetUpView();
    }
}
