/*
 * Shows one chat message with a fixed layout inside the EaseUI chat list. The base class calls the
 * inflate, view-lookup, set-up, update and bubble-click hooks, and only inflation and update do
 * any work here.
 */
package com.android.superdrive.hx.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.superdrive.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class MGoodChatRow extends EaseChatRow {

    public MGoodChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(R.layout.mrow_good_msg, this);
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole owning adapter rather than only this row, so every visible row is
        // bound again.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
    }

    @Override
    protected void onBubbleClick() {
    }

}
