/*
 * Hosts a one-to-one chat screen. On first creation it adds a MyEaseChatFragment over the whole
 * content area and passes it the intent extras unchanged. On every creation it clears the
 * notification for this conversation.
 */
package com.android.superdrive.ui.carsquare;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.superdrive.hx.NotificationUtils;

/**
 * 单聊界面，聊天内容由MyEaseChatFragment负责。
 * extras: userId(环信ID), name, Goods, GoodsDetailsDto，原样作为fragment的参数
 */
public class NewChatActivity extends FragmentActivity {

    private String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toChatUsername = getIntent().getStringExtra("userId");
        // The fragment is added only on a fresh start: after recreation the fragment manager
        // restores the existing one, and adding it again would stack a second chat fragment.
        if (savedInstanceState == null) {
            MyEaseChatFragment chatFragment = new MyEaseChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, chatFragment).commit();
        }
        // 清除该会话的通知
        NotificationUtils.getInstance().clearNotication(toChatUsername);
    }

    public String getToChatUsername() {
        return toChatUsername;
    }
}
